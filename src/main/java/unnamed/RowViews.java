/*
 * Holder pairing a row's title text with its TextView.
 */
package unnamed;

import android.widget.TextView;

public final class RowViews {
    public String title;
    public TextView titleView;
}
