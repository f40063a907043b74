/*
 * Robolectric tests of PreisWorker against a local PriceServer, run both through ResultUtils
 * scheduling and through direct doWork calls. They check three things: a direct fetch stores and
 * shows the prices with decimal commas, a run without sofort fetches only when prices are due, and
 * a failed fetch leaves the stored prices and zeile_n untouched. Time of day is set by shifting
 * the default time zone.
 */
package de.belnovex.tanken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.ListenableWorker.Result.Failure;
import androidx.work.WorkerParameters;

import java.time.ZoneOffset;
import java.util.Collections;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.PriceServer;
import unnamed.ResultUtils;

@RunWith(RobolectricTestRunner.class)
public class PreisWorkerTest {
    private static final String MERKLISTE =
            "[{\"id\":\"a\",\"name\":\"Aral Nord\",\"subtitle\":\"Hauptstr. 1\"},"
                    + "{\"id\":\"b\",\"name\":\"Esso Markt\",\"subtitle\":\"Marktplatz 3\"}]";
    /**
     * Replaces the list's only closing bracket, so ALLE holds a, b and a third station c.
     */
    private static final String ALLE = MERKLISTE.replace("]",
            ",{\"id\":\"c\",\"name\":\"Shell Ring\",\"subtitle\":\"Ring 9\"}]");
    private static final long MIN = 60_000L;

    private final Context c = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
    /**
     * Kept so tearDown can restore it, because fetches changes the default time zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private JSONObject serverPrices;
    private PriceServer server;

    @Before
    public void setUp() throws Exception {
        // Station b has no diesel price, so its stored object must also lack diesel for the
        // comparison below to hold.
        serverPrices = new JSONObject()
                .put("a", new JSONObject().put("e5", 1.799).put("e10", 1.739).put("diesel", 1.659))
                .put("b", new JSONObject().put("e5", 1.809).put("e10", 1.749))
                .put("c", new JSONObject().put("e5", 1.689).put("e10", 1.629).put("diesel", 1.579));
        server = new PriceServer(serverPrices);
        // The property carries the server's address; the failure test later rewrites it.
        System.setProperty("tanken.api", server.url());
    }

    @After
    public void tearDown() {
        // Runs still scheduled end; "tanken.api" stays on the stopped loopback server, so none reaches further.
        ResultUtils.stoppe(c);
        server.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void startJetztStoresAndShowsPricesOfMerklisteAndChosenStation() throws Exception {
        // Runs wait for the network, so none races the placing.
        NetworkInfo netz = connectivity().getActiveNetworkInfo();
        // The previous NetworkInfo is kept in netz and put back after startJetzt, once only that
        // run is queued.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(c));
        // Each update builds new views, so worker threads never change views being read.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        int gross = host.createWidget(WidgetGross.class, R.layout.widget_mittel);
        int mittel = host.createWidget(WidgetMittel.class, R.layout.widget_tankstelle);
        // commit writes synchronously, so the lists and the choice c for the mittel widget are in
        // place before any run reads them.
        prefs.edit().putString("merkliste", MERKLISTE).putString("alle", ALLE).putString("mittel_" + mittel, "c").commit();
        // Only the run startJetzt enqueues is left.
        ResultUtils.stoppe(c);
        ResultUtils.startJetzt(c);
        shadowOf(connectivity()).setActiveNetworkInfo(netz);

        // Station c's e5 of 1.689 shows as 1,689 in the mittel widget, and station a's 1.799 shows
        // in the gross widget.
        await(() -> text(host, mittel, R.id.w2_b1).equals("1,689") && text(host, gross, R.id.w_b01).equals("1,799"));
        JSONObject preise = new JSONObject(prefs.getString("preise", null));
        // Three entries: a and b from the Merkliste, plus c, the station chosen for the mittel
        // widget.
        assertEquals(3, preise.length());
        for (String id : new String[]{"a", "b", "c"}) {
            assertEquals(serverPrices.getJSONObject(id).toString(), preise.getJSONObject(id).toString());
        }
        // c's diesel price of 1.579 appears in the third price field.
        assertEquals("1,579", text(host, mittel, R.id.w2_b3));
    }

    @Test
    public void fetchesOnlyWhenDue() {
        prefs.edit().putString("merkliste", MERKLISTE).commit();
        // Without network the periodic run that doWork schedules waits, so only the runs below fetch.
        shadowOf(connectivity()).setActiveNetworkInfo(null);

        // A direct run fetches even with prices 5 minutes old. Without sofort, an unlit screen
        // blocks a first fetch and a lit one allows it, while 20-minute-old prices are not yet due
        // at noon.
        assertTrue(fetches(true, false, 12, 0, 5 * MIN));
        assertFalse(fetches(false, false, 12, 0, null));
        assertTrue(fetches(false, true, 12, 0, null));
        assertFalse(fetches(false, true, 12, 0, 20 * MIN));
        // One minute of slack within the 30-minute interval.
        assertTrue(fetches(false, true, 12, 0, 29 * MIN + 30_000));
        // Prices from before 05:00 are due once it has passed.
        assertTrue(fetches(false, true, 5, 10, 15 * MIN));
        // Before 05:00 at most every two hours.
        assertFalse(fetches(false, true, 4, 0, 60 * MIN));
        assertTrue(fetches(false, true, 4, 0, 121 * MIN));
    }

    @Test
    public void failedFetchReturnsFailureAndKeepsOldPrices() throws Exception {
        String alt = "{\"a\":{\"e5\":1.5}}";
        prefs.edit().putString("merkliste", MERKLISTE).putString("preise", alt).commit();

        // Status 404: the stand-in serves only api.php.
        System.setProperty("tanken.api", server.url().replace("api.php", "fehlt.php"));
        assertTrue(run(true) instanceof Failure);
        // ok false: after "#" the query is not sent, so the request carries no ids.
        System.setProperty("tanken.api", server.url() + "#");
        assertTrue(run(true) instanceof Failure);

        // The old prices text must be left exactly as it was.
        assertEquals(alt, prefs.getString("preise", null));
        assertEquals(0, prefs.getInt("zeile_n", 0));
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private Result run(boolean sofort) {
        // Calls doWork directly on the test thread, bypassing WorkManager, with sofort as the only
        // input.
        return new PreisWorker(c, new WorkerParameters(new Data(Collections.singletonMap("sofort", sofort)))).doWork();
    }

    /** Runs the worker with the clock at hour:minute local time and prices fetched `alter` ms ago (null: never). */
    private boolean fetches(boolean sofort, boolean screenOn, int hour, int minute, Long alter) {
        long now = System.currentTimeMillis();
        // Picks the offset that makes local time now equal hour:minute. now / MIN counts minutes
        // since the epoch, and the difference to the wanted minute of day is folded into -720 to
        // 719. Example: at 20:00 UTC, asking for 04:00 gives 240 - 1200 = -960, which folds to
        // 480, so the zone is UTC+8 and local time is 04:00 the next day.
        long offsetMin = Math.floorMod(Math.round((hour * 60 + minute) - now / (double) MIN) + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) offsetMin * 60)));
        shadowOf((PowerManager) c.getSystemService(Context.POWER_SERVICE)).setIsInteractive(screenOn);
        // preise_am holds the last fetch time as epoch milliseconds in text.
        if (alter == null) prefs.edit().remove("preise_am").commit();
        else prefs.edit().putString("preise_am", String.valueOf(now - alter)).commit();
        int n = prefs.getInt("zeile_n", 0);
        run(sofort);
        // A fetch shows as zeile_n rising above its value before the run.
        return prefs.getInt("zeile_n", 0) > n;
    }

    private static String text(ShadowAppWidgetManager host, int widgetId, int viewId) {
        return ((TextView) host.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 10 seconds; the final assertion makes a timeout fail the
        // test.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
