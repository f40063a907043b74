// Stand-in for WorkManager's Constraints: the conditions a worker waits for before it runs; here only the network
// is read.
package androidx.work;

import androidx.work.impl.utils.NetworkRequestCompat;

import java.util.Set;

public final class Constraints {
    public final NetworkType requiredNetworkType;

    /**
     * Only the network type is kept, whereas WorkManager keeps every argument.
     */
    public Constraints(NetworkRequestCompat networkRequest, NetworkType requiredNetworkType, boolean requiresCharging,
            boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow,
            long contentTriggerUpdateDelayMillis, long contentTriggerMaxDelayMillis, Set<?> contentUriTriggers) {
        this.requiredNetworkType = requiredNetworkType;
    }
}
