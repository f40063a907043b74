/*
 * Runs as a WorkManager job that refreshes fuel prices for the home screen widgets. doWork gathers
 * station ids from the Merkliste and from the keys "mittel_<id>" of placed WidgetMittel instances,
 * then decides whether a fetch is due. If so, it calls fetchPrices once per chunk of ids and
 * merges every answer into one JSONObject. Only when all chunks succeed are the prices written to
 * "preise", with the time in "preise_am" that later runs use to judge staleness. Every exit path
 * redraws the widgets through WidgetUpdater.updateAllWidgets.
 */
package de.belnovex.tanken;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import androidx.work.Constraints;
import androidx.work.ListenableWorker.Result;
import androidx.work.ListenableWorker.Result.Failure;
import androidx.work.ListenableWorker.Result.Success;
import androidx.work.NetworkType;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.NetworkRequestCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ListUtils;
import unnamed.LongParser;
import unnamed.PrefsStore;
import unnamed.StationEntry;
import unnamed.WidgetUpdater;
import unnamed.WidgetUtils;

public final class PreisWorker extends Worker {
    /** Der Worker laeuft nur mit Netzverbindung. */
    public static final Constraints CONSTRAINTS = new Constraints(new NetworkRequestCompat(null), NetworkType.CONNECTED,
            false, false, false, false, -1L, -1L, Collections.emptySet());

    public PreisWorker(Context c, WorkerParameters p) { super(c, p); }

    /** Abfrage-Intervall aus der Einstellung "w_intervall" (Minuten) in Millisekunden. */
    private static long abfrageIntervallMs(Context c) {
        // The multiplication converts minutes to milliseconds; a result of 30 gives 30 × 60,000 =
        // 1,800,000 ms, and the L suffix keeps the product a long.
        return WidgetUtils.readIntSetting(c, "w_intervall", 30, 15, 240) * 60_000L;
    }

    /**
     * Preise fuer eine Stationsliste holen und unter der jeweiligen id in `out` eintragen.
     * Liefert false, wenn der Server nicht mit 200 oder nicht mit "ok" antwortet.
     */
    public static boolean fetchPrices(List<String> ids, JSONObject out) throws IOException, JSONException {
        // The ids are comma-joined and then URL-encoded, so each comma is sent as %2C. The address up to
        // ".php" is the setting "tanken.api".
        java.net.URL url = new java.net.URL(
                System.getProperty("tanken.api", "https://www.tankpreise.example/api_tanken_gateway/coole_app_index.php")
                        + "?a=widget&v=1.0.0&os=android&ids="
                        + java.net.URLEncoder.encode(String.join(",", ids), "UTF-8"));
        HttpURLConnection hc = (HttpURLConnection) url.openConnection();
        hc.setConnectTimeout(10000); hc.setReadTimeout(10000);
        hc.setRequestProperty("User-Agent", "TankApp/1.0.0 (android) Widget");
        hc.setRequestProperty("Accept", "application/json");
        // Any status other than 200 returns false before the body is read; getResponseCode itself
        // throws IOException when the connection fails, which doWork turns into Failure.
        if (hc.getResponseCode() != HttpURLConnection.HTTP_OK) {
            hc.disconnect();
            return false;
        }
        String body;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(hc.getInputStream(), Charsets.UTF_8))) {
            StringWriter sw = new StringWriter();
            // The loop reads the whole body as UTF-8 in 8 KB blocks until read returns -1.
            char[] buf = new char[8192]; int n;
            while ((n = br.read(buf)) >= 0) sw.write(buf, 0, n);
            body = sw.toString();
        }
        hc.disconnect();
        JSONObject r = new JSONObject(body);
        // A missing or false "ok" rejects the answer; a missing "daten" array then makes
        // getJSONArray throw JSONException.
        if (!r.optBoolean("ok")) return false;
        JSONArray daten = r.getJSONArray("daten");
        for (int i = 0; i < daten.length(); i++) {
            JSONObject o = daten.getJSONObject(i);
            // Each entry must carry an "id", otherwise getString throws. opt returns null for an
            // absent fuel type, and put with null leaves that key out, so a station without diesel
            // stores only e5 and e10. A repeated id overwrites the earlier entry.
            out.put(o.getString("id"),
                    new JSONObject().put("e5", o.opt("e5")).put("e10", o.opt("e10")).put("diesel", o.opt("diesel")));
        }
        return true;
    }

    @Override
    public Result doWork() {
        Context c = getApplicationContext();
        int[] mittel = AppWidgetManager.getInstance(c).getAppWidgetIds(new ComponentName(c, WidgetMittel.class));

        // Stationen der Merkliste plus die in den Tankstellen-Widgets gewaehlten Stationen.
        List<String> ids = new ArrayList<>();
        for (StationEntry se : PrefsStore.loadMerkliste(c)) ids.add(se.id);
        for (int wid : mittel) {
            String id = c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).getString("mittel_" + wid, null);
            if (id != null) ids.add(id);
        }
        // Removes duplicates, such as a station that is on the Merkliste and also chosen in a
        // widget, so it is requested only once.
        List<String> unique = ListUtils.distinct(ids);
        if (unique.isEmpty()) { WidgetUpdater.updateAllWidgets(c); return new Success(); }

        WidgetUtils.vorbereiten(c);

        // Ohne "sofort" nur bei eingeschaltetem Bildschirm und faelligen Preisen abfragen,
        // sonst die Widgets nur neu zeichnen.
        boolean sofort = getInputData().getBoolean("sofort", false);
        if (!sofort) {
            PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
            boolean abrufen = false;
            if (pm.isInteractive()) {
                long jetzt = System.currentTimeMillis();
                String preiseAmText = c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
                        .getString("preise_am", "0");
                // If LongParser.parse returns null, preiseAm falls back to 0, which forces a fetch
                // as on a first run.
                Long preiseAmWert = preiseAmText != null ? LongParser.parse(preiseAmText) : null;
                long preiseAm = preiseAmWert != null ? preiseAmWert : 0L;
                if (preiseAm == 0L) {
                    abrufen = true;
                } else {
                    long stichzeit = WidgetUtils.stichzeit(c, jetzt);
                    // Example with the setting at 30 minutes, after 05:00: a last fetch 29.5
                    // minutes ago gives seitMs 1,770,000, which reaches 1,800,000 − 60,000 =
                    // 1,740,000, so a run up to a minute early still fetches. The stichzeit term
                    // forces a fetch once that time has passed if the last fetch came before it.
                    long seitMs = jetzt - preiseAm;
                    // Vor 05:00 hoechstens alle zwei Stunden, sonst nach dem eingestellten Intervall.
                    abrufen = (jetzt >= stichzeit && preiseAm < stichzeit)
                            || (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 5
                                    ? seitMs >= 7_200_000L
                                    : seitMs >= abfrageIntervallMs(c) - 60_000L);
                }
            }
            if (!abrufen) { WidgetUpdater.updateAllWidgets(c); return new Success(); }
        }

        try {
            JSONObject prices = new JSONObject();
            // A failed chunk returns Failure and discards prices merged from earlier chunks, so
            // "preise" is never written with only part of the stations.
            for (List<String> chunk : ListUtils.chunk(unique)) {
                if (!fetchPrices(chunk, prices)) { WidgetUpdater.updateAllWidgets(c); return new Failure(); }
            }
            // Prices and timestamp go into one edit, so the stored time always belongs to the
            // stored prices.
            c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
                    .edit()
                    .putString("preise", prices.toString())
                    .putString("preise_am", String.valueOf(System.currentTimeMillis()))
                    .apply();
            // Zaehler der erfolgreichen Preisabrufe.
            c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("zeile_n", c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).getInt("zeile_n", 0) + 1)
                    .apply();
            WidgetUpdater.updateAllWidgets(c);
            return new Success();
        } catch (Exception e) {
            // Network, JSON and parse errors from fetchPrices end here; the widgets still redraw
            // from the prices already stored.
            WidgetUpdater.updateAllWidgets(c);
            return new Failure();
        }
    }

}
