/*
 * Handles a tap on one station in the picker. The choice is saved before the widget is redrawn and
 * before the fetch is requested, so both already see the new station.
 */
package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import de.belnovex.tanken.WidgetAuswahl;

/** Stores the tapped station for the picker's widget, redraws it, starts a fetch and closes with RESULT_OK. */
public final class StationClickListener implements View.OnClickListener {
    private final WidgetAuswahl activity;
    private final StationEntry station;

    public StationClickListener(WidgetAuswahl activity, StationEntry station) {
        this.activity = activity;
        this.station = station;
    }

    @Override
    public void onClick(View v) {
        int id = activity.appWidgetId;
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the redraw right after it already reads this station.
        PrefsStore.getPrefs(activity).edit().putString("mittel_" + id, station.id).apply();
        AppWidgetManager.getInstance(activity).updateAppWidget(id, WidgetUpdater.buildTankstelleViews(activity, id));
        ResultUtils.startJetzt(activity);
        // The result carries EXTRA_APPWIDGET_ID, which the widget host expects back from a
        // configuration activity.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        activity.finish();
    }
}
