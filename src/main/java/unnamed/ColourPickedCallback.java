package unnamed;

import com.elsano.tvos.MainActivity;

/**
 * Settings › Wallpaper › Gradient & Solid Colour: the colour picked for "Colour" (solid) or
 * "Colour 1" becomes the first gradient colour; the second stays as it was.
 */
public final class ColourPickedCallback implements IndexCallback {
    public final MainActivity activity;
    public final SettingsPanel panel;
    public final boolean solid;
    public final int secondColour;

    public ColourPickedCallback(MainActivity activity, SettingsPanel panel, boolean solid, int secondColour) {
        this.activity = activity;
        this.panel = panel;
        this.solid = solid;
        this.secondColour = secondColour;
    }

    @Override
    public void onIndex(int colour) {
        activity.saveGradientWallpaper(panel, colour, secondColour, solid);
    }
}
