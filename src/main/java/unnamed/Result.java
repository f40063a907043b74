package unnamed;

/** WorkManager's ListenableWorker.Result: the outcome a worker's doWork returns. */
public abstract class Result {}
