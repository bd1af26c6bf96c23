/*
 * Two-step fade-out: kind 0 animates the layout to transparent over 350 ms and sets a kind-1
 * instance as the end action, which resets the thread priority, ignoring any failure, and then
 * detaches the layout from its parent.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class FadeOutRemover implements Runnable {
    public final FrameLayout layout;
    public final int kind;
    public FadeOutRemover(FrameLayout layout, int kind) { this.layout = layout; this.kind = kind; }
    @Override public final void run() { switch (kind) {
        case 0: layout.animate().alpha(0f).setDuration(350).withEndAction(new FadeOutRemover(layout, 1)).start(); break;
        default:
            // reset the running thread to default priority before removing the view
            try { android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT); } catch (Throwable ignored) {}
            ((ViewGroup) layout.getParent()).removeView(layout); break;
    } }
}
