package unnamed;

import android.os.Parcelable;

/** The request a caller hands to GmsServiceBrokerProxy.getService. */
public interface ServiceRequest extends Parcelable {}
