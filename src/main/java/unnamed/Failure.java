package unnamed;

/** WorkManager's Result.Failure. */
public final class Failure extends Result {}
