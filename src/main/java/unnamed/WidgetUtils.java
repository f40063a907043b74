/*
 * Small widget helpers: int settings clamped from the app's preferences, the daily 05:00 reference
 * time, and keeping the periodic fetch scheduled.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;

public final class WidgetUtils {
    private WidgetUtils() {}

    /** The int setting under key, clamped to min..max; def when missing. */
    public static int readIntSetting(Context c, String key, int def, int min, int max) {
        // The default goes through the same clamp. Example: with def 30, min 15 and max 240, a
        // stored 5 reads as 15 and 500 reads as 240.
        return Math.max(min, Math.min(max, PrefsStore.getPrefs(c).getInt(key, def)));
    }

    /** Stichzeit: 05:00 local time on the day of the given time. */
    public static long stichzeit(Context c, long time) {
        // Calendar.getInstance uses the default time zone, so 05:00 is local time. A time of 03:00
        // gives 05:00 later that same day, and 14:30 gives 05:00 earlier that day.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 5);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** Keeps the periodic fetch scheduled. */
    public static void vorbereiten(Context c) { ResultUtils.patrouille(c); }
}
