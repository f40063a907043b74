/*
 * Wraps a Throwable into the object that a failed Kotlin Result holds, using the Kotlin runtime.
 */
package unnamed;

/** Kotlin's failure value: what a failed Result is when a continuation is resumed with it. */
final class FailureValue {
    private FailureValue() {}

    static Object of(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
