/*
 * Holds the mutable flag and the memoized initialization check shared by message classes.
 * Subclasses answer dynamicMethod with new instances, builders and their required field names.
 * isInitialized asks SchemaRegistry for the class's schema, which checks that every required field
 * is non-null.
 */
package unnamed;

/** Base of a lite message: mutable while a builder works on it, frozen once built. */
public abstract class ProtoMessage {
  /** What dynamicMethod gives: the required field names (String[]), a new instance, a new builder. */
  public static final int REQUIRED_FIELDS = 2, NEW_MUTABLE_INSTANCE = 3, NEW_BUILDER = 5;

  private boolean mutable;
  /**
   * -1 means not yet checked, 0 means a required field is missing, and 1 means all are set.
   */
  private byte memoizedIsInitialized = -1;

  protected abstract Object dynamicMethod(int method);

  public boolean isMutable() {
    return mutable;
  }

  public void markImmutable() {
    mutable = false;
  }

  public ProtoMessage newMutableInstance() {
    ProtoMessage message = (ProtoMessage) dynamicMethod(NEW_MUTABLE_INSTANCE);
    message.mutable = true;
    return message;
  }

  /** Whether every required field is set; the answer is kept in the message when shouldMemoize. */
  public static boolean isInitialized(ProtoMessage message, boolean shouldMemoize) {
    // Once memoized, the stored answer is returned even if fields change afterwards.
    if (message.memoizedIsInitialized >= 0) {
      return message.memoizedIsInitialized == 1;
    }
    boolean initialized = SchemaRegistry.INSTANCE.schemaFor(message.getClass()).isInitialized(message);
    if (shouldMemoize) {
      message.memoizedIsInitialized = (byte) (initialized ? 1 : 0);
    }
    return initialized;
  }
}
