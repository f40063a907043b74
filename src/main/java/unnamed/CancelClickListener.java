/*
 * Ends the given activity on any click and does nothing else; the view that was clicked is
 * ignored.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/** Closes the picker; the result set in onCreate stays RESULT_CANCELED. */
public final class CancelClickListener implements View.OnClickListener {
    private final Activity activity;

    public CancelClickListener(Activity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) { activity.finish(); }
}
