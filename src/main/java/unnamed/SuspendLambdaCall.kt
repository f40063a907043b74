package unnamed

/** Two-argument suspend lambda: case 0 runs the captured job runner, case 1 runs the emitter it receives. */
class SuspendLambdaCall(private val receiver: Any?, private val caseIndex: Int) {
    suspend fun invoke(first: Any?, second: Any?): Any? = when (caseIndex) {
        // Case 0 ignores both arguments and reuses the captured receiver.
        0 -> SuspendLambdaCall(receiver, 0).invokeSuspend()
        else -> SuspendLambdaCall(first, 1).invokeSuspend()
    }

    suspend fun invokeSuspend(): Any? = when (caseIndex) {
        0 -> {
            // Case 0 returns Unit whatever the runner produces.
            JobRunner.run(receiver as JobRunner)
            Unit
        }
        else -> Emitter.emit(receiver as Emitter)
    }
}
