/*
 * Prints each message as one line on System.err; nothing is thrown.
 */
package unnamed;

public final class ErrorReporter {
    /** Reports a broken expectation on the error stream; the caller decides what follows. */
    public static void report(String message) {
        System.err.println(message);
    }
}
