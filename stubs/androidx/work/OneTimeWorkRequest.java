// Stand-in for WorkManager's androidx.work.OneTimeWorkRequest: work that runs once.
package androidx.work;

public final class OneTimeWorkRequest extends WorkRequest {
    OneTimeWorkRequest(Builder b) { super(b, 0); }

    public static final class Builder extends WorkRequest.Builder<Builder, OneTimeWorkRequest> {
        /**
         * Takes only Worker subclasses, whereas WorkManager accepts any ListenableWorker.
         */
        public Builder(Class<? extends Worker> workerClass) { super(workerClass); }

        @Override public OneTimeWorkRequest build() { return new OneTimeWorkRequest(this); }
    }
}
