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
    /** LongSparseMap's marker for a removed entry. */
    public static final Object DELETED = new Object();

    private PrefsStore() {}

    public static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(Context c) { return prefs(c); }

    public static List<StationEntry> loadMerkliste(Context c) { return loadList(c, "merkliste"); }

    public static List<StationEntry> getStations(Context c) { return loadMerkliste(c); }

    /** Reads the JSON array of stations stored under the key named; missing or broken gives an empty list. */
    public static List<StationEntry> loadList(Context c, String key) {
        List<StationEntry> out = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(prefs(c).getString(key, "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                out.add(new StationEntry(o.getString("id"), o.optString("name"), o.optString("subtitle")));
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return out;
    }

    public static List<StationEntry> getStationsByFilter(Context c, String key) { return loadList(c, key); }

    /** Prices by station id from "preise": e5, e10, diesel; a missing fuel is null. */
    public static Map<String, StationPrices> getPrices(Context c) {
        Map<String, StationPrices> out = new HashMap<>();
        try {
            JSONObject all = new JSONObject(prefs(c).getString("preise", "{}"));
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
        double d = p.optDouble(fuel);
        return Double.isNaN(d) ? null : d;
    }
}
