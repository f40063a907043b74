// Stand-in for WorkManager's androidx.work.WorkManager: runs unique one-time and periodic work on background
// threads, each run creating the worker class with its input once the required network is there.
package androidx.work;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Work is kept in memory only, unlike WorkManager, which stores it in a database that outlives the
 * process.
 */
public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final Map<String, Run> unique = new HashMap<>();
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "WorkManager");
        t.setDaemon(true);
        return t;
    });

    private WorkManager(Context context) { this.context = context; }

    /** One instance per application; a new application (as in each Robolectric test) gets a fresh one. */
    public static synchronized WorkManager getInstance(Context c) {
        Context app = c.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) instance.pool.shutdownNow();
            instance = new WorkManager(app);
        }
        return instance;
    }

    public void enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        enqueue(name, policy == ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public void enqueueUniqueWork(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        enqueue(name, policy != ExistingWorkPolicy.REPLACE, request);
    }

    /** Stops further runs; a run already in doWork finishes. */
    public synchronized void cancelUniqueWork(String name) {
        Run r = unique.remove(name);
        if (r != null) r.cancel();
    }

    private synchronized void enqueue(String name, boolean keep, WorkRequest request) {
        if (keep && unique.containsKey(name)) return;
        cancelUniqueWork(name);
        Run r = new Run(name, request);
        unique.put(name, r);
        r.schedule(0);
    }

    private final class Run implements Runnable {
        final String name;
        final WorkRequest request;
        Future<?> next;
        boolean cancelled;

        Run(String name, WorkRequest request) {
            this.name = name;
            this.request = request;
        }

        synchronized void schedule(long delayMs) {
            if (!cancelled) next = pool.schedule(this, delayMs, TimeUnit.MILLISECONDS);
        }

        synchronized void cancel() {
            cancelled = true;
            if (next != null) next.cancel(false);
        }

        @Override public void run() {
            // Without the required network the run is retried every second.
            if (request.constraints != null && request.constraints.requiredNetworkType == NetworkType.CONNECTED) {
                NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // Polls for the network, whereas WorkManager waits to be told that the constraint
                // is met.
                if (ni == null || !ni.isConnected()) { schedule(1000); return; }
            }
            try {
                // The returned Result is ignored, and an exception from doWork ends up in a Future
                // that nothing reads, whereas WorkManager records either one as the work's
                // outcome.
                request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(context, new WorkerParameters(request.input)).doWork();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                if (request.intervalMs > 0) schedule(request.intervalMs);
                else synchronized (WorkManager.this) { unique.remove(name, this); }
            }
        }
    }
}
