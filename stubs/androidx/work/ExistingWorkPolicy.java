// Stand-in for WorkManager's androidx.work.ExistingWorkPolicy: what a unique one-time request does to one pending.
package androidx.work;

/**
 * Only REPLACE here, while WorkManager also has KEEP, APPEND and APPEND_OR_REPLACE.
 */
public enum ExistingWorkPolicy { REPLACE }
