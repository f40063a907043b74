package unnamed;

/**
 * Base class for an in-progress builder of a message, working on a mutable copy of the default instance.
 */
public abstract class MessageBuilder implements Cloneable {
  /** The default instance the builder starts from. */
  public final ProtoMessage defaultInstance;

  /** The message that we're building. */
  public ProtoMessage instance;

  /** Constructs a builder with the provided default instance. */
  public MessageBuilder(ProtoMessage defaultInstance) {
    this.defaultInstance = defaultInstance;

    // Builders copy from the default instance, so it must already be frozen. After reporting,
    // `throw null` raises a NullPointerException.
    if (defaultInstance.isMutable()) {
      ErrorReporter.report("Default instance must be immutable.");
      throw null;
    }

    this.instance = defaultInstance.newMutableInstance();
  }

  /** Builds and returns the message. */
  public final ProtoMessage build() {
    ProtoMessage message = buildPartial();

    if (!ProtoMessage.isInitialized(message, true)) {
      throw new MissingFieldsException();
    }

    return message;
  }

  /** Builds and returns the message, but doesn't check that all required fields are set. */
  public final ProtoMessage buildPartial() {
    // Building freezes the current instance in place. Calling again returns that same object.
    if (!instance.isMutable()) {
      return instance;
    }

    SchemaRegistry.INSTANCE.schemaFor(instance.getClass()).makeImmutable(instance);
    instance.markImmutable();

    return instance;
  }

  /** Ensures the message being built is mutable, copying it if it was already built. */
  public final void ensureMutable() {
    if (instance.isMutable()) {
      return;
    }

    // A built instance is never changed again. Its content is merged into a fresh mutable copy
    // instead.
    ProtoMessage newInstance = defaultInstance.newMutableInstance();

    SchemaRegistry.INSTANCE
        .schemaFor(newInstance.getClass())
        .mergeFrom(newInstance, instance);

    instance = newInstance;
  }

  /** Creates a new builder. */
  @Override public final Object clone() {
    MessageBuilder builder = (MessageBuilder) defaultInstance.dynamicMethod(ProtoMessage.NEW_BUILDER);

    // The clone shares the frozen instance. ensureMutable copies it before either builder changes
    // it.
    builder.instance = buildPartial();

    return builder;
  }
}
