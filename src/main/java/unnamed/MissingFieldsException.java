/*
 * Unchecked exception whose message always reports missing required fields.
 */
package unnamed;

public final class MissingFieldsException extends RuntimeException {
  public MissingFieldsException() {
    super("Message was missing required fields.");
  }
}
