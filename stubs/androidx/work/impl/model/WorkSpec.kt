// Stands in for WorkManager's WorkSpec: the work whose constraints are tracked.
package androidx.work.impl.model

/**
 * Empty here, whereas WorkManager's WorkSpec is a class with the work's id, state and worker class
 * name.
 */
interface WorkSpec
