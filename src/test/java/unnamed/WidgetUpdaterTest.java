package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.SizeF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.belnovex.tanken.R;
import de.belnovex.tanken.WidgetGross;
import de.belnovex.tanken.WidgetMittel;

import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetUpdaterTest {
    /**
     * One minute in milliseconds, the unit of the ages handed to staleAfter.
     */
    private static final long MIN = 60_000L;
    private final Application c = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(c));
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Without network the fetches the widgets start wait, so the stored prices stay as written.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Two stations: a has all three fuels and b only e5. The fetch time is now, so prices
        // start out fresh.
        prefs.edit().putString("merkliste", "[{\"id\":\"a\",\"name\":\"Aral Nord\",\"subtitle\":\"Hauptstr. 1\"},"
                        + "{\"id\":\"b\",\"name\":\"Esso Markt\",\"subtitle\":\"Marktplatz 3\"}]")
                .putString("preise", "{\"a\":{\"e5\":1.799,\"e10\":1.739,\"diesel\":1.659},\"b\":{\"e5\":1.809}}")
                .putString("preise_am", String.valueOf(System.currentTimeMillis())).commit();
    }

    @After
    public void tearDown() {
        ResultUtils.stoppe(c);
        TimeZone.setDefault(zone);
    }

    @Test
    public void grossShowsMerklisteAndOpensIt() {
        View v = host.getViewFor(host.createWidget(WidgetGross.class, R.layout.widget_mittel));
        assertEquals("Aral Nord", text(v, R.id.w_row0));
        assertEquals("Hauptstr. 1", text(v, R.id.w_name0));
        // The stored 1.799 shows as 1,799, and b01 to b03 hold e5, e10 and diesel in that order.
        assertEquals("1,799 1,739 1,659", text(v, R.id.w_b01) + " " + text(v, R.id.w_b02) + " " + text(v, R.id.w_b03));
        assertEquals("● Live", text(v, R.id.w_status));
        // The host shows the smallest size, one row; at 260 dp three rows fit, two are filled.
        assertEquals(View.GONE, v.findViewById(R.id.row1).getVisibility());
        // Applying with a SizeF makes the RemoteViews pick the layout they map to 250 by 260 dp.
        View big = WidgetUpdater.buildGrossViews(c).apply(c, new FrameLayout(c), null, new SizeF(250f, 260f));
        // Station b has no diesel price, so its third cell shows a dash.
        assertEquals("Esso Markt –", text(big, R.id.w_row1) + " " + text(big, R.id.w_b13));
        assertEquals(View.GONE, big.findViewById(R.id.row2).getVisibility());
        // Each click starts one activity, which opened() takes off the queue, so each check reads
        // its own URI.
        assertEquals("tankwidget://merkliste", opened(v, R.id.w_open));
        assertEquals("tankwidget://tab/jobs", opened(v, R.id.w_tab));
    }

    @Test
    public void mittelShowsFirstMerklisteStationAndOpensIt() {
        int id = host.createWidget(WidgetMittel.class, R.layout.widget_tankstelle);
        View v = host.getViewFor(id);
        // With nothing stored under mittel_ plus the widget id, the widget shows the Merkliste's
        // first station, with its diesel price in w2_b3.
        assertEquals("Aral Nord Hauptstr. 1 1,659", text(v, R.id.w2_name) + " " + text(v, R.id.w2_brand) + " " + text(v, R.id.w2_b3));
        assertEquals("tankwidget://tankstelle/a", opened(v, R.id.w2_open));
        prefs.edit().putString("mittel_" + id, "b").commit();
        host.getAppWidgetProviderFor(id).onDeleted(c, new int[]{id});
        assertFalse(prefs.contains("mittel_" + id));
    }

    @Test
    public void pricesTurnStaleWhenNeverFetchedTooOldOrPastCutOff() {
        prefs.edit().remove("preise_am").commit();
        assertTrue(WidgetUpdater.isPriceStale(c));
        View v = mittel();
        // A price that was never fetched counts as stale, yet the stale marker stays hidden and
        // the time line shows the no-prices text instead.
        assertEquals("Noch keine Preise", text(v, R.id.w2_zeit));
        assertEquals(View.GONE, v.findViewById(R.id.w2_stale).getVisibility());

        // At 12:00, ages of 29 and 31 minutes reach back only to 11:31 and 11:29, so the 05:00
        // cut-off tested below plays no part.
        at(12, 0);
        // The default limit lies between 29 and 31 minutes.
        assertFalse(staleAfter(29 * MIN));
        assertTrue(staleAfter(31 * MIN));
        v = mittel();
        assertTrue(text(v, R.id.w2_zeit).endsWith(" · vor 31 Min."));
        assertEquals("● Veraltet", text(v, R.id.w2_status));
        assertEquals(View.VISIBLE, v.findViewById(R.id.w2_stale).getVisibility());
        prefs.edit().putInt("w_intervall", 60).commit();
        // A w_intervall of 60 moves the limit past 31 minutes.
        assertFalse(staleAfter(31 * MIN));
        // Fetched 04:50: stale once 05:00 has passed, even within the interval.
        at(4, 55);
        assertFalse(staleAfter(5 * MIN));
        at(5, 10);
        // 20 minutes before 05:10 is again 04:50, the same fetch time as in the check above.
        assertTrue(staleAfter(20 * MIN));
    }

    @Test
    public void tabStripShowsJobsOrDeals() {
        assertEquals("Jobs in deiner Nähe · kürzerer Weg, weniger Sprit", tab());
        // Both on: an odd count of fetches shows Deals.
        prefs.edit().putInt("zeile_n", 3).putString("stadt", "Köln").commit();
        assertEquals("Gusto.Rabatte · Deals in deiner Nähe", tab());
        prefs.edit().putString("tab_deals", "0").commit();
        // With Deals off, Jobs shows, now naming the stored city.
        assertEquals("Jobs in Köln · kürzerer Weg, weniger Sprit", tab());
        prefs.edit().putString("tab_jobs", "0").commit();
        assertEquals("", tab());
    }

    private View mittel() { return WidgetUpdater.buildTankstelleViews(c, 1).apply(c, new FrameLayout(c)); }

    private String tab() {
        View v = mittel();
        return v.findViewById(R.id.w2_tab).getVisibility() == View.VISIBLE ? text(v, R.id.w2_tab_hl) : "";
    }

    private boolean staleAfter(long age) {
        prefs.edit().putString("preise_am", String.valueOf(System.currentTimeMillis() - age)).commit();
        return WidgetUpdater.isPriceStale(c);
    }

    /** Moves the default time zone so that the local time now is hour:minute. */
    private static void at(int hour, int minute) {
        // Subtracts the UTC minutes since the epoch from the wanted minute of the day, then wraps
        // the difference into -720 to 719 minutes, which lies within ZoneOffset's range. Example:
        // at UTC 20:00 for 04:55, 295 − 1200 = −905; plus 720 gives −185; floorMod 1440 gives
        // 1255; minus 720 gives 535. That is UTC+08:55, where the time is 04:55 the next day.
        long offsetMin = Math.floorMod(Math.round(hour * 60 + minute - System.currentTimeMillis() / (double) MIN) + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) offsetMin * 60)));
    }

    private String opened(View v, int id) {
        v.findViewById(id).performClick();
        // Returns the data URI of the next started activity and removes that activity from
        // Robolectric's queue.
        return shadowOf(c).getNextStartedActivity().getDataString();
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
}
