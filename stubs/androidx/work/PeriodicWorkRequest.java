// Stand-in for WorkManager's androidx.work.PeriodicWorkRequest: work that runs now and then again at its interval.
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest extends WorkRequest {
    PeriodicWorkRequest(Builder b) { super(b, b.intervalMs); }

    public static final class Builder extends WorkRequest.Builder<Builder, PeriodicWorkRequest> {
        final long intervalMs;

        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit unit) {
            super(workerClass);
            // The interval is used as given, whereas WorkManager raises intervals under 15 minutes
            // to 15.
            intervalMs = unit.toMillis(repeatInterval);
        }

        @Override public PeriodicWorkRequest build() { return new PeriodicWorkRequest(this); }
    }
}
