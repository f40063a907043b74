/*
 * Bundles what foreground work updates need: the work-spec DAO taken from the given database, the
 * foreground processor and the task executor. All three are final fields set once in the
 * constructor.
 */
package unnamed;

import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public final class WorkForegroundUpdater {

  static {
    Logger.tagWithPrefix("WMFgUpdater");
  }

  public final WorkSpecDao workSpecDao;
  public final ForegroundProcessor foregroundProcessor;
  public final TaskExecutor taskExecutor;

  public WorkForegroundUpdater(
      WorkDatabase workDatabase,
      TaskExecutor taskExecutor,
      ForegroundProcessor foregroundProcessor) {
    this.taskExecutor = taskExecutor;
    this.foregroundProcessor = foregroundProcessor;
    // The DAO is fetched once here, so the database must already be usable at construction.
    this.workSpecDao = workDatabase.workSpecDao();
  }
}
