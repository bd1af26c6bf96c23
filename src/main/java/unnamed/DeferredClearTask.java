/*
 * Runnable bound to a font callback; in both branches run only calls getClass on the target, which
 * throws NullPointerException when the target is null.
 */
package unnamed;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public final class DeferredClearTask implements Runnable {
    public final int kind;
    public final ResourcesCompat.FontCallback target;

    public DeferredClearTask(ResourcesCompat.FontCallback target, Typeface font) {
        kind = 0;
        this.target = target;
    }

    public DeferredClearTask(ResourcesCompat.FontCallback target, int kind) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                target.getClass();
                break;

            default:
                target.getClass();
                break;
        }
    }
}
