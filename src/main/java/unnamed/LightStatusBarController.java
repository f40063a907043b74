/*
 * Switches a window's status bar between dark icons and light icons by toggling the
 * light-status-bar system UI flag on the decor view. Turning it on also adjusts the window flags,
 * because the platform ignores the light flag unless the window draws its own bar background and
 * is not translucent.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Drives the status-bar icon brightness: a light status bar gets dark icons, otherwise the icons stay light.
 */
public class LightStatusBarController extends StatusBarAppearance {

  public final Window window;

  public LightStatusBarController(Window window) {
    this.window = window;
  }

  @Override public final void setLightStatusBar(boolean light) {
    if (light) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      View decorView = window.getDecorView();
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    } else {
      View decorView = window.getDecorView();
      // Only the light flag is cleared; the window flags set in the other branch stay as they are.
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }
}
