/*
 * Immutable holder pairing a MainActivity with a row and column index; it has no behaviour of its
 * own.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class LaunchRequest {

    public final MainActivity activity;
    public final int row;
    public final int column;

    public LaunchRequest(MainActivity activity, int row, int column) {
        this.activity = activity;
        this.row = row;
        this.column = column;
    }
}
