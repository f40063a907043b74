/*
 * An empty final subclass of StubBase that adds no members.
 */
package unnamed;

public final class Stub extends StubBase {}
