package unnamed;

import android.graphics.Typeface;

/**
 * Both kinds only call getClass() on target, which throws NullPointerException when it is null and
 * does nothing else.
 */
public final class DeferredClearTask implements Runnable {
    public final int kind;
    public final UninitializedValue target;

    public DeferredClearTask(UninitializedValue target, Typeface font) {
        kind = 0;
        this.target = target;
    }

    public DeferredClearTask(UninitializedValue target, int kind) {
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
