// Stand-in for WorkManager's androidx.work.Worker: work that WorkManager runs on a background thread.
package androidx.work;

import android.content.Context;

/**
 * This stub has no isStopped or onStopped, unlike WorkManager's Worker.
 */
public abstract class Worker extends ListenableWorker {
    private final Context context;
    private final WorkerParameters params;

    public Worker(Context context, WorkerParameters params) {
        this.context = context;
        this.params = params;
    }

    public final Context getApplicationContext() { return context.getApplicationContext(); }

    public final Data getInputData() { return params.getInputData(); }

    public abstract Result doWork();
}
