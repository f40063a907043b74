/*
 * Holds one static int constant, set to zero in a static initializer.
 */
package unnamed;

public abstract class DefaultHolder {
  public static final int defaultValue;

  static {
    defaultValue = 0;
  }
}
