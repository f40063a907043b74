/*
 * A StateHolder whose store is a new DefaultStateStore created with each instance.
 */
package unnamed;

public final class KvHolder extends StateHolder {
  public final StateStore store = new DefaultStateStore();
}
