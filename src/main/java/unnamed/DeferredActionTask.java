/*
 * Deferred runnable that animates an AnimatedToggleView to the opposite of flag. It hands the
 * toggle a BootToggleAction built from the same activity, flag and panel. The kind only picks the
 * code given to BootToggleAction.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class DeferredActionTask implements Runnable
{
    public final int kind;
    public final MainActivity activity;
    public final AnimatedToggleView callback;
    public final boolean flag;
    public final SettingsPanel button;

    public DeferredActionTask(final MainActivity activity, final AnimatedToggleView callback, final boolean flag, final SettingsPanel button, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
        this.flag = flag;
        this.button = button;
    }

    @Override
    public final void run() {
        // Kind 0 passes 8, kind 1 passes 7 and any other kind passes 9. flag ^ true is simply
        // !flag, so a true flag animates to unchecked.
        switch (kind) {
            case 0:
                final int visibleCardLimit = MainActivity.gridColumns;
                this.callback.setCheckedAnimated(this.flag ^ true, new BootToggleAction(this.activity, this.flag, this.button, 8));
                return;
            case 1:
                final int visibleCardLimit2 = MainActivity.gridColumns;
                this.callback.setCheckedAnimated(this.flag ^ true, new BootToggleAction(this.activity, this.flag, this.button, 7));
                return;
            default:
                final int visibleCardLimit3 = MainActivity.gridColumns;
                this.callback.setCheckedAnimated(this.flag ^ true, new BootToggleAction(this.activity, this.flag, this.button, 9));
                return;
        }
    }
}
