/*
 * Lets the user pick which remembered station a WidgetMittel instance shows, as the widget's
 * configuration screen. onCreate reads the widget id from the launching intent, presets a
 * cancelled result and finishes at once without a valid id. It then builds a scrolling list in
 * code, one card per entry of the list "alle", highlighting the station stored under "mittel_<id>"
 * or, if none is stored, the first Merkliste entry. Taps on a card go to a StationClickListener
 * and taps on "Abbrechen" to a CancelClickListener, both given this activity.
 */
package de.belnovex.tanken;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import unnamed.CancelClickListener;
import unnamed.ListUtils;
import unnamed.PrefsStore;
import unnamed.StationClickListener;
import unnamed.StationEntry;

public final class WidgetAuswahl extends Activity {

    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            appWidgetId = getIntent().getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
        } else {
            appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        }

        // Set before any other work, so that leaving by back or finish without a later RESULT_OK
        // makes the host drop the new widget; the id extra tells the host which widget is meant.
        setResult(RESULT_CANCELED, new Intent().putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId
        ));

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        SharedPreferences prefs = PrefsStore.getPrefs(this);

        String aktuelleId = prefs.getString("mittel_" + appWidgetId, null);

        StationEntry standard = ListUtils.firstOrNull(PrefsStore.loadMerkliste(this));

        // A stored choice wins; with neither a stored choice nor any Merkliste entry, aktuelleId
        // stays null and no card is highlighted.
        if (aktuelleId == null && standard != null) {
            aktuelleId = standard.id;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(12));
        root.setBackgroundColor(Color.WHITE);

        TextView titel = createTextView("Tankstelle fürs Widget", 20f, "#002254", true);
        titel.setPadding(0, 0, 0, dpToPx(4));
        root.addView(titel);

        TextView hinweis = createTextView(
                "Aus deiner Merkliste",
                13f,
                "#475569",
                false
        );

        hinweis.setPadding(0, 0, 0, dpToPx(14));
        root.addView(hinweis);

        // The cards come from loadList(this, "alle"), not from the loadMerkliste call used for the
        // default, so the default is marked only if its id also appears in this list.
        List<StationEntry> liste = PrefsStore.loadList(this, "alle");

        // With an empty list a hint is shown instead, and only the cancel link remains clickable.
        if (liste.isEmpty()) {

            TextView leer = createTextView(
                    "Noch nichts gemerkt. Öffne die App, tippe eine Tankstelle an und dann auf „Merken“.",
                    14f,
                    "#475569",
                    false
            );

            root.addView(leer);

        } else {

            for (StationEntry station : liste) {

                // A selected card gets a light green fill, a green border and a check mark before
                // its name; every other card gets a white fill and a grey border.
                boolean ausgewaehlt =
                        station.id.equals(aktuelleId);

                LinearLayout eintrag = new LinearLayout(this);
                eintrag.setOrientation(LinearLayout.VERTICAL);
                eintrag.setPadding(dpToPx(14), dpToPx(12), dpToPx(14), dpToPx(12));

                GradientDrawable hintergrund = new GradientDrawable();
                hintergrund.setCornerRadius(dpToPx(12));
                hintergrund.setColor(Color.parseColor(
                        ausgewaehlt ? "#F4F9E8" : "#FFFFFF"
                ));

                hintergrund.setStroke(
                        dpToPx(1),
                        Color.parseColor(ausgewaehlt ? "#8AB529" : "#E2E8F0")
                );

                eintrag.setBackground(hintergrund);
                eintrag.setClickable(true);
                eintrag.setOnClickListener(new StationClickListener(this, station));

                TextView name = createTextView(
                        (ausgewaehlt ? "✓  " : "").concat(station.name),
                        15f,
                        "#002254",
                        true
                );

                eintrag.addView(name);

                TextView adresse = createTextView(
                        station.subtitle,
                        12f,
                        "#475569",
                        false
                );

                eintrag.addView(adresse);

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                params.bottomMargin = dpToPx(8);
                root.addView(eintrag, params);
            }
        }

        TextView abbrechen = createTextView("Abbrechen", 14f, "#475569", true);
        abbrechen.setGravity(Gravity.END);
        abbrechen.setPadding(dpToPx(8), dpToPx(12), dpToPx(8), dpToPx(8));
        abbrechen.setOnClickListener(new CancelClickListener(this));
        root.addView(abbrechen);

        // The ScrollView takes root as its single child, so long lists can scroll.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
    }

    public final TextView createTextView(
            String text,
            float textSize,
            String textColor,
            boolean bold
    ) {

        TextView view = new TextView(this);
        view.setText(text);
        // The size is in sp, so it follows the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // parseColor throws IllegalArgumentException on a malformed colour string; every caller
        // here passes a "#RRGGBB" constant.
        view.setTextColor(Color.parseColor(textColor));

        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }

        return view;
    }

    public final int dpToPx(int dp) {
        // Multiplies by the screen density and truncates: at density 2.75, 20 dp gives 55 px and 1
        // dp gives 2 px, while at density 1.0 the value is unchanged.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
