/*
 * Renders the home-screen price widgets as RemoteViews. It builds them from values stored in
 * shared preferences: saved station lists, a price map keyed by station id, a fetch timestamp and
 * display settings. updateAllWidgets is the entry point: each single-station widget is drawn for
 * its own assigned station, and each list widget from the saved list. Both renderers decide
 * staleness once and pass that one flag to the status line and to every price cell, then finish
 * with the tab strip. Every tap target opens MainActivity through a deep-link PendingIntent from
 * buildLaunchIntent.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.SizeF;
import android.view.View;
import android.widget.RemoteViews;

import de.belnovex.tanken.MainActivity;
import de.belnovex.tanken.R;
import de.belnovex.tanken.WidgetGross;
import de.belnovex.tanken.WidgetMittel;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rendert die Preis-Widgets auf dem Home-Screen.
 */
public abstract class WidgetUpdater {

    /**
     * GREEN, CYAN and AMBER colour the three price columns in that order and GREEN also marks the
     * live status; SLATE is for missing or stale prices and the live timestamp, ROSE for the
     * timestamp once stale.
     */
    public static final int GREEN = Color.parseColor("#8AB529");
    public static final int CYAN = Color.parseColor("#06B6D4");
    public static final int AMBER = Color.parseColor("#F59E0B");
    public static final int SLATE = Color.parseColor("#64748B");
    public static final int ROSE = Color.parseColor("#E11D48");

    /**
     * WidgetMittel instances each get their own views because the station depends on the widget
     * id, while every WidgetGross instance gets the list views rebuilt for its id.
     */
    public static void updateAllWidgets(Context ctx) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);

        for (int id : mgr.getAppWidgetIds(new ComponentName(ctx, WidgetMittel.class))) {
            mgr.updateAppWidget(id, buildTankstelleViews(ctx, id));
        }
        for (int id : mgr.getAppWidgetIds(new ComponentName(ctx, WidgetGross.class))) {
            mgr.updateAppWidget(id, buildGrossViews(ctx));
        }
    }

    // ─── Merkliste-Widget (Gross) ──────────────────────────────────────────────

    public static final List<int[]> WIDGET_ROW_IDS = Arrays.asList(new int[][]{
            {R.id.row0, R.id.w_row0, R.id.w_name0, R.id.w_b01, R.id.w_b02, R.id.w_b03},
            {R.id.row1, R.id.w_row1, R.id.w_name1, R.id.w_b11, R.id.w_b12, R.id.w_b13},
            {R.id.row2, R.id.w_row2, R.id.w_name2, R.id.w_b21, R.id.w_b22, R.id.w_b23},
            {R.id.row3, R.id.w_row3, R.id.w_name3, R.id.w_b31, R.id.w_b32, R.id.w_b33}
    });

    /**
     * Shows at most four rows, one per entry of WIDGET_ROW_IDS, filled from the list
     * ListUtils.firstN returns for slots; if that list holds two stations, rows 0 and 1 are filled
     * and rows 2 and 3 hidden.
     */
    public static RemoteViews buildMittelViews(Context ctx, int slots) {
        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.widget_mittel);
        List<StationEntry> stations = ListUtils.firstN(slots, PrefsStore.loadMerkliste(ctx));
        Map<String, StationPrices> prices = PrefsStore.getPrices(ctx);
        // Computed once so the status line and all twelve price cells agree on one flag.
        boolean stale = isPriceStale(ctx);

        setStatusLine(ctx, views, stale, R.id.w_status, R.id.w_zeit, R.id.w_stale, " · Merkliste");
        views.setViewVisibility(R.id.w_empty, stations.isEmpty() ? View.VISIBLE : View.GONE);

        for (int i = 0; i < WIDGET_ROW_IDS.size(); i++) {
            // Each row array holds, in order, the row container toggled for visibility, the view
            // for the station name, the view for its subtitle, and the three price cells.
            int[] ids = WIDGET_ROW_IDS.get(i);
            StationEntry station = (i >= 0 && i < stations.size()) ? stations.get(i) : null;

            if (station == null) {
                views.setViewVisibility(ids[0], View.GONE);
                continue;
            }
            // A station missing from the price map still gets its row, with a dash in each price
            // cell.
            StationPrices sp = prices.get(station.id);
            views.setViewVisibility(ids[0], View.VISIBLE);
            views.setTextViewText(ids[1], station.name);
            views.setTextViewText(ids[2], station.subtitle);
            setPriceText(views, ids[3], sp != null ? sp.firstPrice : null, GREEN, stale);
            setPriceText(views, ids[4], sp != null ? sp.secondPrice : null, CYAN, stale);
            setPriceText(views, ids[5], sp != null ? sp.thirdPrice : null, AMBER, stale);
        }

        views.setOnClickPendingIntent(R.id.w_open, buildLaunchIntent(ctx, "tankwidget://merkliste"));

        // The tab strip is set last, after rows and tap target, in both renderers.
        setTabButtons(ctx, views, R.id.w_tab, R.id.w_tab_hl, R.id.w_tab_sub);

        return views;
    }

    public static RemoteViews buildGrossViews(Context ctx) {
        // Below Android 12 one layout with four slots is returned; from Android 12 four variants
        // with one to four slots are tagged with a width of 250 and heights 150, 205, 260 and 315,
        // rising in steps of 55, and passed to ViewsUtils.combine. Each variant reads the
        // preferences again.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                ? buildMittelViews(ctx, 4)
                : ViewsUtils.combine(Arrays.asList(new SizedRemoteViews[]{
                        new SizedRemoteViews(new SizeF(250f, 150f), buildMittelViews(ctx, 1)),
                        new SizedRemoteViews(new SizeF(250f, 205f), buildMittelViews(ctx, 2)),
                        new SizedRemoteViews(new SizeF(250f, 260f), buildMittelViews(ctx, 3)),
                        new SizedRemoteViews(new SizeF(250f, 315f), buildMittelViews(ctx, 4))
                }));
    }

    // ─── Einzel-Tankstelle-Widget (Mittel) ─────────────────────────────────────

    public static RemoteViews buildTankstelleViews(Context ctx, int widgetId) {
        // The station id is stored under "mittel_" plus the widget id, so widget 17 uses key
        // mittel_17. A missing key yields null, which matches no entry, so the search falls
        // through to the first saved-list entry.
        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.widget_tankstelle);

        // Diesem Widget zugeordnete Tankstelle finden
        String targetId = PrefsStore.getPrefs(ctx).getString("mittel_" + widgetId, null);
        StationEntry station = null;
        for (StationEntry e : PrefsStore.loadList(ctx, "alle")) {
            if (e.id.equals(targetId)) {
                station = e;
                break;
            }
        }
        // Fallback: erster Merklisten-Eintrag
        if (station == null) {
            station = ListUtils.firstOrNull(PrefsStore.loadMerkliste(ctx));
        }

        boolean stale = isPriceStale(ctx);
        setStatusLine(ctx, views, stale, R.id.w2_status, R.id.w2_zeit, R.id.w2_stale, "");

        // With no assigned station and an empty saved list, placeholder text appears and all
        // prices show slate dashes, since a null price ignores the stale flag; tapping opens the
        // saved list.
        if (station == null) {
            views.setTextViewText(R.id.w2_name, "Noch keine Tankstelle gewählt");
            views.setTextViewText(R.id.w2_brand, "In der App merken und Position 1 wählen");
            setPriceText(views, R.id.w2_b1, null, GREEN, false);
            setPriceText(views, R.id.w2_b2, null, CYAN, false);
            setPriceText(views, R.id.w2_b3, null, AMBER, false);
            views.setOnClickPendingIntent(R.id.w2_open, buildLaunchIntent(ctx, "tankwidget://merkliste"));
        } else {
            StationPrices sp = PrefsStore.getPrices(ctx).get(station.id);
            views.setTextViewText(R.id.w2_name, station.name);
            views.setTextViewText(R.id.w2_brand, station.subtitle);
            setPriceText(views, R.id.w2_b1, sp != null ? sp.firstPrice : null, GREEN, stale);
            setPriceText(views, R.id.w2_b2, sp != null ? sp.secondPrice : null, CYAN, stale);
            setPriceText(views, R.id.w2_b3, sp != null ? sp.thirdPrice : null, AMBER, stale);
            // The link carries the station id, so each station gets its own URI and request code.
            views.setOnClickPendingIntent(R.id.w2_open,
                    buildLaunchIntent(ctx, "tankwidget://tankstelle/" + station.id));
        }

        setTabButtons(ctx, views, R.id.w2_tab, R.id.w2_tab_hl, R.id.w2_tab_sub);

        return views;
    }

    // ─── Hilfsfunktionen ───────────────────────────────────────────────────────

    /** Preise nicht mehr live (außerhalb eines Updater-Intervalls) → Ansicht grau dimmen. */
    public static boolean isPriceStale(Context ctx) {
        // Prices count as stale in three cases: they were never fetched, they are older than the
        // interval, or the cut-off has passed since the last fetch.
        long ts = System.currentTimeMillis();
        // The timestamp is stored as a string; a missing key gives "0" and an unparsable value
        // also becomes 0, and both count as never fetched.
        SharedPreferences prefs = ctx.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        String stored = prefs.getString("preise_am", "0");
        Long parsed;
        long lastFetched = stored != null && (parsed = LongParser.parse(stored)) != null
                ? parsed
                : 0L;
        if (lastFetched == 0L) return true;
        // The setting is in minutes, scaled to milliseconds; for 30 the limit is 1,800,000 ms, so
        // a fetch 31 minutes old is stale.
        if (ts - lastFetched > WidgetUtils.readIntSetting(ctx, "w_intervall", 30, 15, 240) * 60_000L)
            return true;

        // Preise von vor dem Stichzeitpunkt gelten als veraltet, sobald dieser erreicht ist.
        long stichzeit = WidgetUtils.stichzeit(ctx, ts);
        // Prices fetched before today's cut-off turn stale once it is reached, even if the interval
        // has not yet run out.
        return ts >= stichzeit && lastFetched < stichzeit;
    }

    /** Status-Zeile (● Live / Veraltet · Stand HH:mm), optional mit Footer-Suffix. */
    public static void setStatusLine(Context ctx, RemoteViews views, boolean stale, int statusId, int zeitId, int staleId, String footerSuffix) {
        SharedPreferences prefs = ctx.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        String stored = prefs.getString("preise_am", "0");
        Long parsed;
        // Parsed the same way as in isPriceStale, with 0 standing for no prices fetched yet.
        long lastFetched = stored != null && (parsed = LongParser.parse(stored)) != null
                ? parsed
                : 0L;

        views.setTextViewText(statusId, stale ? "● Veraltet" : "● Live");
        views.setTextColor(statusId, stale ? SLATE : GREEN);

        String text;
        if (lastFetched == 0L) {
            text = "Noch keine Preise" + footerSuffix;
        } else {
            // The clock time uses the device's default time zone, and the age is rounded down to
            // whole minutes: a fetch at 14:05 seen 47.5 minutes later while stale reads "Stand
            // 14:05 · vor 47 Min.", followed by the suffix.
            String plain = new SimpleDateFormat("HH:mm", Locale.GERMANY).format(new Date(lastFetched));
            long min = (System.currentTimeMillis() - lastFetched) / 60_000L;
            text = stale
                    ? "Stand " + plain + " · vor " + min + " Min." + footerSuffix
                    : "Stand " + plain + footerSuffix;
        }
        views.setTextViewText(zeitId, text);
        views.setTextColor(zeitId, stale ? ROSE : SLATE);
        // isPriceStale reports true when nothing was fetched, but the marker stays hidden then,
        // because the text already says there are no prices.
        views.setViewVisibility(staleId, (stale && lastFetched != 0L) ? View.VISIBLE : View.GONE);
    }

    /** Öffnet die App an einem Deep-Link (Home-Widget-Launch-Schema). */
    public static PendingIntent buildLaunchIntent(Context ctx, String uri) {
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.setAction("es.antonborri.home_widget.action.LAUNCH");
        intent.setData(Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the URI's hash, so each deep link gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes an existing one for the same link, and FLAG_IMMUTABLE
        // stops the receiver from altering the intent.
        return PendingIntent.getActivity(ctx, uri.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Rendert einen Preis mit kleiner, hochgestellter letzter Nachkommastelle, in der Sorten-Farbe. */
    public static void setPriceText(RemoteViews views, int viewId, Double price, int col, boolean stale) {
        // A missing price is always a slate dash, whatever the stale flag.
        if (price == null) {
            views.setTextViewText(viewId, "–");
            views.setTextColor(viewId, SLATE);
            return;
        }
        // Always three decimals with a German comma, rounded; 1.799 becomes "1,799" and 12.3456
        // becomes "12,346", and only the final digit is raised and drawn at 62% size.
        String s = String.format(Locale.GERMANY, "%.3f", price);
        SpannableString styled = new SpannableString(s);
        styled.setSpan(new SuperscriptSpan(), s.length() - 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new RelativeSizeSpan(0.62f), s.length() - 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        views.setTextViewText(viewId, styled);
        // Stale prices keep their digits but lose the fuel colour.
        views.setTextColor(viewId, stale ? SLATE : col);
    }

    /**
     * Blendet den Tab-Streifen ein, sofern der Jobs- oder der Deals-Tab eingeschaltet ist. Sind beide aktiv,
     * entscheidet zeile_n, welcher gezeigt wird.
     */
    public static void setTabButtons(Context ctx, RemoteViews views, int rootId, int hlId, int subId) {
        // Only the exact string "1" counts as on, and both flags default to it, so with nothing
        // stored the strip shows.
        boolean jobsOn = "1".equals(PrefsStore.getPrefs(ctx).getString("tab_jobs", "1"));
        boolean dealsOn = "1".equals(PrefsStore.getPrefs(ctx).getString("tab_deals", "1"));
        if (!jobsOn && !dealsOn) {
            views.setViewVisibility(rootId, View.GONE);
            return;
        }
        views.setViewVisibility(rootId, View.VISIBLE);
        // Jobs only shows jobs and deals only shows deals; with both on, zeile_n decides by
        // parity, so 4 shows jobs while 5 or -3 (remainder -1) shows deals.
        boolean show = jobsOn && (!dealsOn || (PrefsStore.getPrefs(ctx).getInt("zeile_n", 0) % 2) == 0);
        if (show) {
            views.setInt(rootId, "setBackgroundResource", R.drawable.bg_tab);
            String stadt = PrefsStore.getPrefs(ctx).getString("stadt", null);
            // Without a stored city the headline uses the generic phrase.
            String ort = stadt != null ? stadt : "deiner Nähe";
            views.setTextViewText(hlId, "Jobs in " + ort + " · kürzerer Weg, weniger Sprit");
            views.setTextColor(hlId, Color.WHITE);
            views.setTextColor(subId, Color.WHITE);
            views.setOnClickPendingIntent(rootId, buildLaunchIntent(ctx, "tankwidget://tab/jobs"));
        } else {
            views.setInt(rootId, "setBackgroundResource", R.drawable.bg_tab_deals);
            views.setTextViewText(hlId, "Gusto.Rabatte · Deals in deiner Nähe");
            // The deals variant uses a fixed dark colour for both lines instead of white.
            views.setTextColor(hlId, Color.parseColor("#002254"));
            views.setTextColor(subId, Color.parseColor("#002254"));
            views.setOnClickPendingIntent(rootId, buildLaunchIntent(ctx, "tankwidget://tab/deals"));
        }
    }

    /** Mindestens ein Preis-Widget auf dem Home-Screen? */
    public static boolean hasWidgets(Context ctx) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
        // True when either widget provider has at least one placed instance; the second lookup
        // runs only if the first finds none.
        return mgr.getAppWidgetIds(new ComponentName(ctx, WidgetMittel.class)).length != 0
                || mgr.getAppWidgetIds(new ComponentName(ctx, WidgetGross.class)).length != 0;
    }
}
