/*
 * Drives the large widget: every update gives each instance the same views from
 * WidgetUpdater.buildGrossViews, which takes no widget id, and calls ResultUtils.patrouille. A
 * fetch through ResultUtils.startJetzt follows on enable or when prices are stale, and
 * ResultUtils.stoppe runs on disable only if WidgetUpdater.hasWidgets reports none left.
 */
package de.belnovex.tanken;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

import unnamed.ResultUtils;
import unnamed.WidgetUpdater;

public final class WidgetGross extends AppWidgetProvider {
    @Override public void onUpdate(Context c, AppWidgetManager mgr, int[] ids) {
        for (int id : ids) mgr.updateAppWidget(id, WidgetUpdater.buildGrossViews(c));
        ResultUtils.patrouille(c);
        // Veraltete Preise gleich nachladen.
        if (WidgetUpdater.isPriceStale(c)) ResultUtils.startJetzt(c);
    }
    @Override public void onEnabled(Context c) { ResultUtils.patrouille(c); ResultUtils.startJetzt(c); }
    @Override public void onAppWidgetOptionsChanged(Context c, AppWidgetManager mgr, int id, Bundle o) {
        mgr.updateAppWidget(id, WidgetUpdater.buildGrossViews(c));
    }
    @Override public void onDisabled(Context c) { if (!WidgetUpdater.hasWidgets(c)) ResultUtils.stoppe(c); }
}
