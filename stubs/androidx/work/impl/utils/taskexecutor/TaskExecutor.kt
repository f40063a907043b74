// Stands in for WorkManager's TaskExecutor, which the work runner hands in.
package androidx.work.impl.utils.taskexecutor

/**
 * This stub has no methods, whereas WorkManager's offers main-thread and serial task executors.
 */
interface TaskExecutor
