package unnamed;

/** WorkManager's Result.Success. */
public final class Success extends Result {}
