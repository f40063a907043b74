/*
 * Reads the app's data from the private SharedPreferences file HomeWidgetPreferences, where
 * station lists and prices are kept as JSON text. Station lists are arrays of objects with id,
 * name and subtitle. Prices are one object keyed by station id, each entry holding e5, e10 and
 * diesel. Any JSON error yields an empty result rather than a partial one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Die Daten der App in "HomeWidgetPreferences": Merkliste, Stationslisten und Preise. */
public final class PrefsStore {
    private PrefsStore() {}

    public static SharedPreferences getPrefs(Context c) {
        return c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
    }

    public static List<StationEntry> loadMerkliste(Context c) { return loadList(c, "merkliste"); }

    /** Reads the JSON array of stations stored under the key named; missing or broken gives an empty list. */
    public static List<StationEntry> loadList(Context c, String key) {
        List<StationEntry> out = new ArrayList<>();
        try {
            // A missing key reads as "[]", so an unset list is simply empty.
            JSONArray a = new JSONArray(getPrefs(c).getString(key, "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                // The id is required: an entry without it throws JSONException, and the whole list
                // comes back empty, not just without that entry. The name and subtitle are
                // optional and read as empty text when missing.
                out.add(new StationEntry(o.getString("id"), o.optString("name"), o.optString("subtitle")));
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return out;
    }

    /** Prices by station id from "preise": e5, e10, diesel; a missing fuel is null. */
    public static Map<String, StationPrices> getPrices(Context c) {
        Map<String, StationPrices> out = new HashMap<>();
        try {
            // Example: {"a":{"e5":1.5}} gives station a with e5 1.5, and with e10 and diesel null.
            JSONObject all = new JSONObject(getPrefs(c).getString("preise", "{}"));
            for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject p = all.getJSONObject(id);
                out.put(id, new StationPrices(price(p, "e5"), price(p, "e10"), price(p, "diesel")));
            }
        } catch (JSONException e) {
            return new HashMap<>();
        }
        return out;
    }

    private static Double price(JSONObject p, String fuel) {
        // optDouble gives NaN for a missing fuel, and NaN is then mapped to null.
        double d = p.optDouble(fuel);
        return Double.isNaN(d) ? null : d;
    }
}
