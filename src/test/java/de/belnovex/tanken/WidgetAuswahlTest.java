/*
 * Drives the WidgetAuswahl picker under Robolectric with no active network, so only the UI and the
 * stored choice are checked. One test seeds a one-entry Merkliste and a two-entry full list, opens
 * the picker for a freshly created widget and taps the second entry. It then checks that the
 * choice is stored under "mittel_" plus the widget id, that the activity finishes with RESULT_OK
 * and that id, and that the widget shows the chosen name. The other test checks that cancelling on
 * an empty list and opening without a widget id both finish with RESULT_CANCELED.
 */
package de.belnovex.tanken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.ResultUtils;

@RunWith(RobolectricTestRunner.class)
public class WidgetAuswahlTest {
    /**
     * Robolectric gives each test a new application, so preferences and widgets from one test
     * never reach the other.
     */
    private final Application c = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(c));

    @Before
    public void setUp() {
        // Without network the fetches started here wait.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() { ResultUtils.stoppe(c); }

    @Test
    public void tappingStationStoresItAndShowsItInWidget() {
        String a = "{\"id\":\"a\",\"name\":\"Aral Nord\",\"subtitle\":\"Hauptstr. 1\"}";
        prefs.edit().putString("merkliste", "[" + a + "]")
                .putString("alle", "[" + a + ",{\"id\":\"b\",\"name\":\"Esso Markt\",\"subtitle\":\"Marktplatz 3\"}]").commit();
        int id = host.createWidget(WidgetMittel.class, R.layout.widget_tankstelle);
        // Only create() runs, so the checks depend on nothing beyond what onCreate builds.
        Activity act = open(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        ViewGroup list = list(act);
        // Entries follow the title and the hint; the first Merkliste station is marked.
        assertEquals("✓  Aral Nord", ((TextView) ((ViewGroup) list.getChildAt(2)).getChildAt(0)).getText().toString());
        // Child 3 is the entry after Merkliste station a: station b, which is only in the full
        // list.
        list.getChildAt(3).performClick();

        assertEquals("b", prefs.getString("mittel_" + id, null));
        ShadowActivity s = shadowOf(act);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        // The result intent must carry the same widget id that the picker was opened with.
        assertEquals(id, s.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(act.isFinishing());
        // Read right after the tap with no waiting, so the widget must already have been redrawn
        // while the click was handled.
        assertEquals("Esso Markt", ((TextView) host.getViewFor(id).findViewById(R.id.w2_name)).getText().toString());
    }

    @Test
    public void cancelOrMissingIdClosesCancelled() {
        // Widget 7 was never created and no lists are stored, so the picker shows its empty state.
        Activity act = open(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        ViewGroup list = list(act);
        // Empty list: title, hint, the "nothing remembered" text, then "Abbrechen".
        assertTrue(((TextView) list.getChildAt(2)).getText().toString().startsWith("Noch nichts gemerkt."));
        list.getChildAt(3).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        // Cancelling must leave no stored choice for the widget.
        assertFalse(prefs.contains("mittel_7"));

        act = open(new Intent());
        // Without EXTRA_APPWIDGET_ID the activity is already finishing once onCreate returns.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    }

    private static Activity open(Intent i) {
        return Robolectric.buildActivity(WidgetAuswahl.class, i).create().get();
    }

    private static ViewGroup list(Activity act) {
        // The content view's first child must be a ScrollView wrapping the list; any other layout
        // makes these casts throw ClassCastException.
        ScrollView scroll = (ScrollView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) scroll.getChildAt(0);
    }
}
