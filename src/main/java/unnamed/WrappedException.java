/*
 * A runtime exception pairing an ErrorSource with its cause, which is also passed to the
 * superclass and returned by getCause.
 */
package unnamed;

public final class WrappedException extends RuntimeException {
  public final ErrorSource error;
  public final Throwable cause;

  public WrappedException(ErrorSource error, Throwable cause) {
    super(cause);
    this.error = error;
    this.cause = cause;
  }

  @Override public final Throwable getCause() {
    return cause;
  }
}
