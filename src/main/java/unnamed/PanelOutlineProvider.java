package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The outline of a settings panel: its bounds rounded with the corner radius of the panel's glass
 * background, so the panel clips its rows and casts its shadow along the same rounded edge.
 */
public final class PanelOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final SettingsPanel panel;

    public PanelOutlineProvider(int kind, SettingsPanel panel) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        Anchor background = this.panel.panelBackground;
        float radius = background != null ? background.cornerRadius : 0.0f;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
