/*
 * Drives the single-station widget: each instance gets views from
 * WidgetUpdater.buildTankstelleViews for its own id. On update it calls ResultUtils.patrouille and
 * starts a fetch when prices are stale, enabling starts a fetch, and disabling stops the work only
 * when no widgets remain.
 */
package de.belnovex.tanken;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import unnamed.ResultUtils;
import unnamed.WidgetUpdater;

/**
 * Widget: eine frei gewählte Tankstelle.
 */
public final class WidgetMittel extends AppWidgetProvider {
    @Override public void onUpdate(Context c, AppWidgetManager mgr, int[] ids) {
        for (int id : ids) mgr.updateAppWidget(id, WidgetUpdater.buildTankstelleViews(c, id));
        ResultUtils.patrouille(c);
        if (WidgetUpdater.isPriceStale(c)) ResultUtils.startJetzt(c);
    }
    @Override public void onEnabled(Context c) { ResultUtils.patrouille(c); ResultUtils.startJetzt(c); }
    @Override public void onDisabled(Context c) { if (!WidgetUpdater.hasWidgets(c)) ResultUtils.stoppe(c); }
    @Override public void onDeleted(Context c, int[] ids) {
        // Removes each deleted widget's station choice, so "mittel_<id>" keys do not outlive their
        // widget.
        for (int id : ids) c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).edit().remove("mittel_" + id).apply();
    }
}
