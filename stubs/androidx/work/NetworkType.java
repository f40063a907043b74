// Stand-in for WorkManager's NetworkType: the network a worker needs.
package androidx.work;

/**
 * Only CONNECTED here, while WorkManager also has NOT_REQUIRED, UNMETERED and others.
 */
public enum NetworkType { CONNECTED }
