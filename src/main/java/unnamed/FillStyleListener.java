package unnamed;

import com.elsano.tvos.MainActivity;

/**
 * The Fill choice of the gradient wallpaper page: 0 keeps the gradient of both colours, 1 fills
 * the wallpaper with the first colour alone. Either way the wallpaper is redrawn and applied.
 */
public final class FillStyleListener implements IntCallback {
    public final MainActivity activity;
    public final SettingsPanel panel;
    public final int firstColour;
    public final int secondColour;

    public FillStyleListener(MainActivity activity, SettingsPanel panel, int firstColour, int secondColour) {
        this.activity = activity;
        this.panel = panel;
        this.firstColour = firstColour;
        this.secondColour = secondColour;
    }

    @Override
    public final void onSelected(int value) {
        this.activity.saveGradientWallpaper(this.panel, this.firstColour, this.secondColour, value == 1);
    }
}
