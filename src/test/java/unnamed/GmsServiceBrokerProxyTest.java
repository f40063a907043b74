/*
 * Checks GmsServiceBrokerProxy.getService against a local Binder that acts as the remote broker.
 * The binder reads the parcel in the order the proxy must write it: interface token, callbacks
 * binder, the int 1, then the request's own fields. It answers with no exception for "location"
 * and a SecurityException otherwise. The proxy must use transaction code 46 and rethrow the
 * exception carried in the reply.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GmsServiceBrokerProxyTest {
  /**
   * enforceInterface throws if the proxy wrote any other descriptor first.
   */
  static final String TOKEN = "com.google.android.gms.common.internal.IGmsServiceBroker";

  static final class Request implements ServiceRequest {
    final String service;

    Request(String service) {
      this.service = service;
    }

    @Override public int describeContents() {
      return 0;
    }

    /**
     * The request writes only its service name, which the binder reads as the last field.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(service);
    }
  }

  @Test
  public void getServiceSendsTransaction46AndRethrows() {
    GmsCallbacks callbacks = new GmsCallbacks();
    List<Object> seen = new ArrayList<>();
    IBinder remote = new Binder() {
      @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(TOKEN);
        seen.add(code);
        // In a single process the binder read back is the callbacks object itself, so the expected
        // list can compare it directly.
        seen.add(data.readStrongBinder());
        seen.add(data.readInt());
        String service = data.readString();
        seen.add(service);
        if (service.equals("location")) {
          reply.writeNoException();
        } else {
          reply.writeException(new SecurityException("not allowed"));
        }
        // Returning true marks the transaction as handled, so the proxy reads the reply that was
        // written.
        return true;
      }
    };
    GmsServiceBrokerProxy proxy = new GmsServiceBrokerProxy(remote);
    proxy.getService(callbacks, new Request("location"));
    assertEquals(List.of(46, callbacks, 1, "location"), seen);

    SecurityException thrown =
        assertThrows(SecurityException.class, () -> proxy.getService(callbacks, new Request("maps")));
    // The message must survive the trip through the reply parcel.
    assertEquals("not allowed", thrown.getMessage());
  }
}
