/*
 * Checks LightStatusBarController on a real activity window that starts translucent with
 * SYSTEM_UI_FLAG_LAYOUT_STABLE set. Turning the light bar on clears FLAG_TRANSLUCENT_STATUS, sets
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. Turning it off
 * removes only the light flag.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightStatusBarControllerTest {
  @Test
  public void setsAndClearsOnlyTheLightFlag() {
    Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    View decor = window.getDecorView();
    // A bit set in advance so the test can see that the controller keeps other system UI flags.
    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    LightStatusBarController controller = new LightStatusBarController(window);

    controller.setLightStatusBar(true);
    int windowFlags = window.getAttributes().flags;
    assertEquals(0, windowFlags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    assertNotEquals(0, windowFlags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // The expected value is 0x100 | 0x2000 = 0x2100: the light bit is added and the stable bit
    // kept.
    assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());

    controller.setLightStatusBar(false);
    // Only 0x2000 goes; 0x100 stays.
    assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
  }
}
