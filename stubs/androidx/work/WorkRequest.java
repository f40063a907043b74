// Stand-in for WorkManager's androidx.work.WorkRequest: the worker class, its input, constraints and repeat interval.
package androidx.work;

/**
 * Carries no id or tags, unlike WorkManager's requests.
 */
public abstract class WorkRequest {
    final Class<? extends Worker> workerClass;
    final Data input;
    final Constraints constraints;
    final long intervalMs;

    WorkRequest(Builder<?, ?> b, long intervalMs) {
        workerClass = b.workerClass;
        input = b.input;
        constraints = b.constraints;
        this.intervalMs = intervalMs;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, W>, W extends WorkRequest> {
        final Class<? extends Worker> workerClass;
        Data input = Data.EMPTY;
        /**
         * Null unless set, whereas WorkManager defaults to Constraints.NONE.
         */
        Constraints constraints;

        Builder(Class<? extends Worker> workerClass) { this.workerClass = workerClass; }

        public final B setInputData(Data input) { this.input = input; return (B) this; }

        public final B setConstraints(Constraints constraints) { this.constraints = constraints; return (B) this; }

        public abstract W build();
    }
}
