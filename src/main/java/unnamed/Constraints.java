package unnamed;

import java.util.Set;

/** WorkManager's Constraints: the conditions a worker waits for before it runs; here only the network is read. */
public final class Constraints {
    public final NetworkType requiredNetworkType;

    public Constraints(ContentTriggers networkRequest, NetworkType requiredNetworkType, boolean requiresCharging,
            boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow,
            long contentTriggerUpdateDelayMillis, long contentTriggerMaxDelayMillis, Set<?> contentUriTriggers) {
        this.requiredNetworkType = requiredNetworkType;
    }
}
