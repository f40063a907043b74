/*
 * Pairs a widget size with the RemoteViews to show at that size, in the form ViewsUtils.combine
 * takes them.
 */
package unnamed;

import android.util.SizeF;
import android.widget.RemoteViews;

/** RemoteViews for one widget size. */
public final class SizedRemoteViews {
    public final SizeF size;
    public final RemoteViews views;

    public SizedRemoteViews(SizeF size, RemoteViews views) {
        this.size = size;
        this.views = views;
    }
}
