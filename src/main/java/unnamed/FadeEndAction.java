package unnamed;

import android.view.View;

/**
 * Ends a crossfade on the view that went away. Kind 0, the aerial slide that the new photo now
 * covers: its zoom stops and it turns transparent, ready to take the next photo. Any other kind,
 * a backdrop that slid out: transparent again and back in place for its next slide-in.
 */
public final class FadeEndAction implements Runnable {
    public final View view;
    public final int kind;

    public FadeEndAction(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        View view = this.view;
        switch (this.kind) {
            case 0:
                view.animate().cancel();
                view.setAlpha(0.0f);
                return;
            default:
                view.setAlpha(0.0f);
                view.setTranslationX(0.0f);
                return;
        }
    }
}
