/*
 * Abstract hook that sets whether the status bar uses its light appearance.
 */
package unnamed;

public abstract class StatusBarAppearance {
  public abstract void setLightStatusBar(boolean light);
}
