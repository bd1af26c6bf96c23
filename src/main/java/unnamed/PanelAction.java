package unnamed;

import com.elsano.tvos.MainActivity;

/**
 * The rows of a Control Center sub-page (MainActivity.showCcSubpage), by kind: 4 is the back
 * header; 5 and 6 are the Wi-Fi page's "Scan" and "Wi-Fi settings", 7 and 8 the Bluetooth page's
 * "Scan" and "Pair new device". The last four close the Control Center first, then open their page.
 */
public final class PanelAction implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public PanelAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (kind) {
            case 4:
                // Back to the tile grid, with focus on the tile that opened the sub-page.
                activity.exitCompact();
                return;
            case 5:
                // The networks to join (over ADB), or the system Wi-Fi screen without it.
                activity.hideSidePanelAnimated(new ActivityUiTask(activity, 4));
                return;
            case 6:
                activity.hideSidePanelAnimated(new ActivityUiTask(activity, 1));
                return;
            case 7:
                // The Add Device page, which scans for Bluetooth devices.
                activity.hideSidePanelAnimated(new ActivityUiTask(activity, 2));
                return;
            default:
                // The system Bluetooth screen, where a new device is paired.
                activity.hideSidePanelAnimated(new ActivityTask(activity, 7));
                return;
        }
    }
}
