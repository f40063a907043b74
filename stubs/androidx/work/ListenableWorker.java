// Stand-in for WorkManager's ListenableWorker: the base of workers, here only its Result, the outcome a worker's
// doWork returns.
package androidx.work;

public abstract class ListenableWorker {
    /**
     * This stub has no Retry and no success() or failure() factories, unlike WorkManager.
     */
    public abstract static class Result {
        public static final class Success extends Result {}

        public static final class Failure extends Result {}
    }
}
