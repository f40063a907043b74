/*
 * Runs the whole app flow under Robolectric as one JUnit method. It loads start.json, serves its
 * "preise" object from a local PriceServer whose URL reaches the app through the tanken.api
 * property, and seeds the widget preferences with the Merkliste and the full station list. It then
 * places two widgets and waits for the first fetch to store preise_am. It taps the station named
 * by "tippe" in the picker and waits until the stored prices mention that id. Finally it prints
 * the texts of both widgets and of MainActivity opened from the widget's deep link.
 */
package de.belnovex.tanken;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.PriceServer;

/**
 * The program's start, not a test: `mvn -q test -Dtest=Start`. Does the host's part (stations from start.json,
 * the widget host, a tap in the picker) and prints what the widgets and MainActivity show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        JSONObject daten = new JSONObject(new String(Files.readAllBytes(Paths.get("start.json")), StandardCharsets.UTF_8));
        PriceServer server = new PriceServer(daten.getJSONObject("preise"));
        // Set before any widget is created, so the fetches that creating a widget starts already
        // see this server's URL.
        System.setProperty("tanken.api", server.url());
        SharedPreferences prefs = c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        // commit() writes synchronously, so both lists are stored before the widgets are created
        // below.
        prefs.edit().putString("merkliste", daten.getJSONArray("merkliste").toString())
                .putString("alle", daten.getJSONArray("alle").toString()).commit();

        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(c));
        // Each update builds new views, so the worker's thread never changes views being read.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        // Both ids are kept: tankstelle opens the picker, and both are used at the end to read the
        // widgets' current views.
        int merkliste = host.createWidget(WidgetGross.class, R.layout.widget_mittel);
        int tankstelle = host.createWidget(WidgetMittel.class, R.layout.widget_tankstelle);
        // The fetches the placing started run on the stand-in WorkManager's threads.
        warte(() -> prefs.contains("preise_am"));

        String tippe = daten.getString("tippe");
        JSONArray alle = daten.getJSONArray("alle");
        String name = null;
        // Finds the display name for the id in tippe; the last matching entry wins, and with no
        // match name stays null and the lookup below finds nothing to tap.
        for (int i = 0; i < alle.length(); i++) {
            if (alle.getJSONObject(i).getString("id").equals(tippe)) name = alle.getJSONObject(i).getString("name");
        }
        // The picker gets the tankstelle widget's id, so the tapped station is stored for that
        // widget and not for the Merkliste widget.
        WidgetAuswahl picker = Robolectric.buildActivity(WidgetAuswahl.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, tankstelle)).setup().get();
        ArrayList<View> treffer = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the name, ignoring case; the
        // click goes to the TextView's parent row, and get(0) throws if nothing matched.
        picker.getWindow().getDecorView().findViewsWithText(treffer, name, View.FIND_VIEWS_WITH_TEXT);
        ((View) treffer.get(0).getParent()).performClick();
        System.out.println("Auswahl getippt: " + name);

        // The quoted id in the stored prices JSON shows that the fetch triggered by the choice has
        // finished; if that takes over 10 s, warte returns anyway and the old state is printed.
        warte(() -> prefs.getString("preise", "").contains("\"" + tippe + "\""));
        System.out.println("Merkliste-Widget: " + texte(host.getViewFor(merkliste)));
        System.out.println("Tankstelle-Widget: " + texte(host.getViewFor(tankstelle)));

        // Robolectric records the activity the widget's click starts instead of launching it, and
        // that recorded intent becomes MainActivity's launch intent.
        host.getViewFor(tankstelle).findViewById(R.id.w2_open).performClick();
        Intent deepLink = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity app = Robolectric.buildActivity(MainActivity.class, deepLink).setup().get();
        System.out.println("MainActivity: " + texte(app.getWindow().getDecorView()));
        server.stop();
    }

    /** Waits until done holds (at most 10 s), then half a second for the redraw. */
    private static void warte(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the deadline, so one that already holds skips polling;
        // on timeout the loop just ends without an error.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        // Runs in every case, so each call costs at least 500 ms.
        Thread.sleep(500);
    }

    /** The texts of the visible TextViews, in layout order. */
    private static String texte(View v) {
        // A hidden view drops its whole subtree, even if its children are visible.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        // The instanceof test in the condition makes a view that is neither a TextView nor a
        // ViewGroup yield "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texte(((ViewGroup) v).getChildAt(i));
            // Empty children add no separator, so children "Super", "" and "1,79" give "Super |
            // 1,79".
            if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
        }
        return sb.toString();
    }
}
