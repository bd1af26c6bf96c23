package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Takes the outline of the provider it wraps. Kind 1 then lowers the outline alpha to 0.6, which
 * lightens the shadow the view casts; other kinds pass the outline through unchanged.
 */
public final class WrappedOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final ViewOutlineProvider inner;

    public WrappedOutlineProvider(int kind, ViewOutlineProvider inner) {
        this.kind = kind;
        this.inner = inner;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        this.inner.getOutline(view, outline);
        if (this.kind == 1) {
            outline.setAlpha(0.6f);
        }
    }
}
