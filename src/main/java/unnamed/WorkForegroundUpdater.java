package unnamed;

import androidx.work.impl.WorkDatabase;

public final class WorkForegroundUpdater {

  static {
    // Registers the log tag when the class is loaded.
    WorkLog.tag("WMFgUpdater");
  }

  public final WorkSpecStore workSpecDao;
  public final ForegroundHandler foregroundProcessor;
  public final WorkTaskExecutor taskExecutor;

  public WorkForegroundUpdater(
      WorkDatabase workDatabase,
      WorkTaskExecutor taskExecutor,
      ForegroundHandler foregroundProcessor) {
    this.taskExecutor = taskExecutor;
    this.foregroundProcessor = foregroundProcessor;
    // The DAO is taken from the database once, at construction.
    this.workSpecDao = workDatabase.workSpecDao();
  }
}
