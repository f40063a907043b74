/*
 * Merges per-size RemoteViews into one responsive RemoteViews. The list order is kept, and a
 * repeated size keeps only its last views.
 */
package unnamed;

import android.util.SizeF;
import android.widget.RemoteViews;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ViewsUtils {
    private ViewsUtils() {}

    /** Size-keyed RemoteViews (API 31+): the host picks the largest that fits. */
    public static RemoteViews combine(List<SizedRemoteViews> sized) {
        Map<SizeF, RemoteViews> map = new LinkedHashMap<>();
        for (SizedRemoteViews s : sized) map.put(s.size, s.views);
        return new RemoteViews(map);
    }
}
