/*
 * Low-level coroutine plumbing with three parts: a continuation base that drives a suspend body
 * and hands its outcome to the next continuation, helpers that start suspend blocks directly on a
 * caller's continuation, and holders that run a stored job or emit a stored value. Every call that
 * takes a continuation returns either a value or COROUTINE_SUSPENDED; in the second case that
 * continuation is resumed later.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

/** Base of a suspend lambda: a resume runs invokeSuspend and, unless that suspends again, resumes the completion. */
abstract class ContinuationImpl(arity: Int, private val completion: Continuation<Any?>?) : Continuation<Any?> {
    /**
     * Requires a non-null completion whenever the context is read; a null one makes this throw.
     */
    override val context: CoroutineContext get() = completion!!.context

    abstract fun invokeSuspend(result: Any?): Any?

    abstract fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?>

    override fun resumeWith(result: kotlin.Result<Any?>) {
        // A failed resume is turned into Kotlin's failure value before invokeSuspend sees it, and
        // anything invokeSuspend throws is caught as a failed outcome.
        val outcome = runCatching { invokeSuspend(result.getOrElse(FailureValue::of)) }
        // COROUTINE_SUSPENDED means the body will resume itself later, so the completion is
        // resumed only when a real value or failure came out.
        if (outcome.getOrNull() !== COROUTINE_SUSPENDED) completion!!.resumeWith(outcome)
    }
}

/**
 * Never returns normally: every report throws IllegalStateException carrying the message.
 */
object IllegalStateReporter {
    fun report(message: String) {
        throw IllegalStateException(message)
    }
}

/**
 * kotlinx's withContext and an undispatched start, called with an explicit continuation; an exception the
 * started block throws before suspending always reaches the caller.
 */
object ContextSwitcher {
    /**
     * Starts withContext on the calling thread without dispatching. The return is either the
     * block's value or COROUTINE_SUSPENDED, after which the continuation receives the value.
     */
    fun withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> Any?, continuation: Continuation<Any?>): Any? =
        suspend { kotlinx.coroutines.withContext(context, block) }.startCoroutineUninterceptedOrReturn(continuation)

    fun <R> startUndispatched(scope: ScopedContext, alwaysRethrow: Boolean, receiver: R, block: suspend R.() -> Any?): Any? =
        block.startCoroutineUninterceptedOrReturn(receiver, scope.continuation)
}

/** A scope bound to the caller's continuation. */
class ScopedContext(val continuation: Continuation<Any?>, override val coroutineContext: CoroutineContext) : CoroutineScope

fun interface SuspendTask {
    fun run(continuation: Continuation<Any?>): Any?
}

fun interface SuspendRunnable {
    fun run(continuation: Continuation<Any?>): Any?
}

class JobRunner(private val job: suspend () -> Any?) {
    companion object {
        suspend fun run(runner: JobRunner) = runner.job()
    }
}

/** Emits its value to its collector. */
class Emitter(private val collector: ValueCollector, private val value: Any?) {
    companion object {
        suspend fun emit(emitter: Emitter) = emitter.collector.collect(emitter.value)
    }
}
