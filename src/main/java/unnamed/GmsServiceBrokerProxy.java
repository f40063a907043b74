/*
 * Wraps a remote binder and makes one blocking call on it: getService packs the broker interface
 * token, the callback binder and the request into a parcel and sends them with transaction code
 * 46. Any remote exception is raised to the caller unchecked, and both parcels are recycled
 * whatever happens.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Proxy for the remote IGmsServiceBroker binder interface.
 */
public final class GmsServiceBrokerProxy implements IInterface {

    public final IBinder remote;

    public GmsServiceBrokerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final void getService(GmsCallbacks callback, ServiceRequest request) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callback);
                // By the usual AIDL convention, a 1 written before a parcelable marks it as
                // present, and its fields follow.
                data.writeInt(1);
                ParcelHelper.write(request, data, 0);
                remote.transact(46, data, reply, 0);
                // Throws here if the remote side wrote an exception into the reply.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // Lets the checked exception from transact propagate unchanged, without wrapping it or
            // declaring it.
            throw rethrow(thrown);
        }
    }

    /** Rethrows any throwable, including checked ones, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
