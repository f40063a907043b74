/*
 * Runs one of eight suspending jobs through a single lambda type: caseIndex picks the job and
 * argument holds the object it acts on. invoke asks create for a fresh instance of the same case,
 * which casts argument to the type that case needs, and then runs that instance's invokeSuspend
 * with Unit. invokeSuspend is a small state machine keyed on label. In state 0 it checks the
 * incoming result, sets label to 1 and calls the job with this as the continuation; if the job
 * suspends, the resume comes back in state 1, which only checks the resumed result.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MonotonicFrameClock
import androidx.work.impl.workers.ConstraintTrackingWorker
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// Suspend lambda whose body is selected by caseIndex; argument holds the captured value.
class DispatchingSuspendLambda(
    @JvmField val argument: Any?, completion: Continuation<Any?>?, @JvmField val caseIndex: Int
) : ContinuationImpl(2, completion), (Any?, Any?) -> Any? {
    /**
     * 0 before the job starts and 1 once it has been started. It is set before each suspending
     * call, so a resume always lands in state 1; any other value is treated as a resume before
     * invoke.
     */
    @JvmField
    var label: Int = 0

    /**
     * Every case does the same thing: the receiver is only a template, and all state lives in the
     * new instance from create. The scope goes to create as value, which does not read it.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val coroutineScope = scope as CoroutineScope?
        val continuation = completion as Continuation<Any?>?
        return when (caseIndex) {
            0 -> (create(continuation, coroutineScope) as DispatchingSuspendLambda).invokeSuspend(Unit)
            1 -> (create(continuation, coroutineScope) as DispatchingSuspendLambda).invokeSuspend(Unit)
            2 -> (create(continuation, coroutineScope) as DispatchingSuspendLambda).invokeSuspend(Unit)
            3 -> (create(continuation, coroutineScope) as DispatchingSuspendLambda).invokeSuspend(Unit)
            4 -> (create(continuation, coroutineScope) as DispatchingSuspendLambda).invokeSuspend(Unit)
            5 -> (create(continuation, coroutineScope) as DispatchingSuspendLambda).invokeSuspend(Unit)
            6 -> (create(continuation, coroutineScope) as DispatchingSuspendLambda).invokeSuspend(Unit)
            else -> (create(continuation, coroutineScope) as DispatchingSuspendLambda).invokeSuspend(Unit)
        }
    }

    /**
     * Casting here makes an argument of the wrong type fail with ClassCastException before any job
     * starts. Any caseIndex outside 0..6 is treated as a SuspendRunnable and stored as 7, so
     * caseIndex 9 becomes 7.
     */
    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        return when (caseIndex) {
            0 -> DispatchingSuspendLambda(argument as FrameClockHolder, completion, 0)
            1 -> DispatchingSuspendLambda(argument as ConstraintTrackingWorker, completion, 1)
            2 -> DispatchingSuspendLambda(argument as SuspendAction, completion, 2)
            3 -> DispatchingSuspendLambda(argument as SessionStarter, completion, 3)
            4 -> DispatchingSuspendLambda(argument as ListItemsLoader, completion, 4)
            5 -> DispatchingSuspendLambda(argument as Context, completion, 5)
            6 -> DispatchingSuspendLambda(argument as SuspendTask, completion, 6)
            else -> DispatchingSuspendLambda(argument as SuspendRunnable, completion, 7)
        }
    }

    /**
     * result is the value this step was resumed with. unitValue starts as Unit and is the return
     * value for jobs whose own result is dropped; it becomes COROUTINE_SUSPENDED when the call
     * suspends.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val arg = argument
        var result = result
        var unitValue: Any? = Unit
        val coroutineSuspendState = COROUTINE_SUSPENDED

        when (caseIndex) {
            0 -> {
                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        val frameClockHolder = arg as FrameClockHolder
                        label = 1
                        val block = FrameAwaitBlock(frameClockHolder)
                        // The frame clock comes from this coroutine's own context, not from the
                        // holder's coroutineContext, which is used only as the context to switch
                        // into.
                        val frameClock = context[MonotonicFrameClock.Key]
                        if (frameClock != null) {
                            // The FrameBlock runs inside the holder's context and gets both the
                            // await block and the clock found above.
                            var calledInPlace = ContextSwitcher.withContext(
                                frameClockHolder.coroutineContext,
                                FrameBlock(frameClockHolder, block, frameClock),
                                this
                            )
                            // Taken together, these two steps return COROUTINE_SUSPENDED if
                            // withContext suspended, and Unit in every other case, whatever
                            // withContext produced.
                            if (calledInPlace !== coroutineSuspendState) calledInPlace = unitValue
                            if ((if (calledInPlace !== coroutineSuspendState) unitValue else calledInPlace) === coroutineSuspendState) unitValue =
                                coroutineSuspendState
                            return unitValue
                        }
                        // With no clock, the report is made; if it returns, the branch falls
                        // through to the null return below.
                        IllegalStateReporter.report("A MonotonicFrameClock is not available in this CoroutineContext. Callers should supply an appropriate MonotonicFrameClock using withContext.")
                    }

                    1 -> {
                        ResultUtils.throwOnFailure(result)


                        // The resumed withContext result is not used; a successful resume yields
                        // Unit.
                        return unitValue
                    }

                    else -> IllegalStateReporter.report("call to 'resume' before 'invoke' with coroutine")
                }

                return null
            }

            1 -> {


                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        label = 1
                        // Unlike the Unit-returning cases, this one passes the awaited value
                        // through: it is returned at once if there was no suspension, and
                        // otherwise the resumed result is returned after the check.
                        result = ConstraintTrackingWorker.awaitConstraintsNotMet(arg as ConstraintTrackingWorker, this)
                        if (result !== coroutineSuspendState) return result
                    }

                    1 -> ResultUtils.throwOnFailure(result)
                    else -> {
                        IllegalStateReporter.report("call to 'resume' before 'invoke' with coroutine")
                        result = null
                    }
                }

                return result
            }

            2 -> {


                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        label = 1
                        // The action is given Dispatchers.Default. Any value other than
                        // COROUTINE_SUSPENDED is replaced by Unit.
                        unitValue = (arg as SuspendAction).execute(Dispatchers.Default, this)
                        if (unitValue !== coroutineSuspendState) unitValue = Unit
                    }

                    1 -> ResultUtils.throwOnFailure(result)
                    else -> {
                        IllegalStateReporter.report("call to 'resume' before 'invoke' with coroutine")
                        unitValue = null
                    }
                }

                return unitValue
            }

            3 -> {


                // Both states return directly on success. error is whatever was thrown either by
                // startSession in state 0 or by the failure check in state 1.
                val error: Throwable = when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        val sessionStarter = arg as SessionStarter

                        try {
                            label = 1
                            if (SessionStarter.startSession(sessionStarter, this) === coroutineSuspendState) unitValue =
                                coroutineSuspendState
                            return unitValue
                        } catch (e: Throwable) {
                            e
                        }
                    }

                    1 -> try {
                        ResultUtils.throwOnFailure(result)
                        return unitValue
                    } catch (e: Throwable) {
                        e
                    }

                    else -> {
                        IllegalStateReporter.report("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }

                // A failure is logged here rather than rethrown, so this coroutine completes
                // normally, with Log.e's Int result as its value instead of Unit.
                return Log.e(
                    "GlanceRemoteViewService",
                    "Error when trying to start session for list items",
                    error
                )
            }

            4 -> {


                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        label = 1
                        // The loader's result is dropped: only a suspension changes unitValue;
                        // otherwise Unit is returned.
                        if ((arg as ListItemsLoader).load(this) === coroutineSuspendState) unitValue =
                            coroutineSuspendState
                    }

                    1 -> ResultUtils.throwOnFailure(result)
                    else -> {
                        IllegalStateReporter.report("call to 'resume' before 'invoke' with coroutine")
                        unitValue = null
                    }
                }

                return unitValue
            }

            5 -> {


                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        // A new RemoteListLoader is built from the Context each time state 0 runs,
                        // so no loader is shared between invocations.
                        val remoteListLoader = RemoteListLoader(arg as Context)
                        label = 1
                        if (remoteListLoader.load(this) === coroutineSuspendState) unitValue =
                            coroutineSuspendState
                    }

                    1 -> ResultUtils.throwOnFailure(result)
                    else -> {
                        IllegalStateReporter.report("call to 'resume' before 'invoke' with coroutine")
                        unitValue = null
                    }
                }

                return unitValue
            }

            6 -> {


                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        label = 1
                        // As in the worker case, the task's own result is returned when it does
                        // not suspend, and a resumed value is returned after the check.
                        result = (arg as SuspendTask).run(this)
                        if (result !== coroutineSuspendState) return result
                    }

                    1 -> ResultUtils.throwOnFailure(result)
                    else -> {
                        IllegalStateReporter.report("call to 'resume' before 'invoke' with coroutine")
                        result = null
                    }
                }

                return result
            }

            else -> {


                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        label = 1
                        // The runnable's result is used only to detect suspension; a completed
                        // call returns Unit.
                        if ((arg as SuspendRunnable).run(this) === coroutineSuspendState) unitValue =
                            coroutineSuspendState
                    }

                    1 -> ResultUtils.throwOnFailure(result)
                    else -> {
                        IllegalStateReporter.report("call to 'resume' before 'invoke' with coroutine")
                        unitValue = null
                    }
                }

                return unitValue
            }
        }
    }
}
