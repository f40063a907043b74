// Stand-in for WorkManager's androidx.work.ExistingPeriodicWorkPolicy: what a unique periodic request does to one scheduled.
package androidx.work;

/**
 * Only KEEP here, while WorkManager also has UPDATE and CANCEL_AND_REENQUEUE.
 */
public enum ExistingPeriodicWorkPolicy { KEEP }
