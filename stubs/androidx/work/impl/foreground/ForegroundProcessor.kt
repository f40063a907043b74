// Stands in for WorkManager's ForegroundProcessor, which the work runner hands in.
package androidx.work.impl.foreground

/**
 * This stub has no methods, whereas WorkManager's declares startForeground.
 */
interface ForegroundProcessor
