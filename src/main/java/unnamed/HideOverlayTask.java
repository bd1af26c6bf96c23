/*
 * Runnable that hides the chrome frame on MainActivity and restores focus, focus blocking and the
 * dim layer. Mode 0 hides the frame at once, then restores the saved focus or the selected row,
 * runs the card controller, clears a pending heroLoading flag, and finally runs the optional
 * action. Any other mode runs the action first, always clears animatingOut, resets the frame and
 * control-center offsets and, when no panel is open, fades the dim view back in.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class HideOverlayTask
implements Runnable {
    public final MainActivity activity;
    public final Runnable action;
    public final int mode;

    public HideOverlayTask(MainActivity mainActivity, Runnable runnable, int n) {
        this.mode = n;
        this.activity = mainActivity;
        this.action = runnable;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        Runnable runnable = this.action;
        // Only 0 is a distinct case, so every other mode value takes the default branch.
        switch (this.mode) {
            case 0: {
                mainActivity.chromeFrame.setVisibility(View.GONE);
                // listWasFocusable is reset before the call, so blocking is turned back on once
                // for each time the flag is set.
                if (mainActivity.listWasFocusable) {
                    mainActivity.listWasFocusable = false;
                    mainActivity.setDescendantFocusBlocked(true);
                }
                // focusBeforeControlCenter is cleared before use, so a saved focus target is
                // tried at most once.
                View view = mainActivity.focusBeforeControlCenter;
                mainActivity.focusBeforeControlCenter = null;
                // Fall back to the remembered card when the previous view cannot take focus again
                if (view == null || !view.isAttachedToWindow() || !view.isShown() || !view.isFocusable() || !view.requestFocus()) {
                    AppListAdapter appListAdapter = mainActivity.tileAdapter;
                    // The index is clamped to the last visible item, so selectedIndex 7 with 5
                    // visible items focuses row 4. A negative index or an empty list leaves focus
                    // alone.
                    if (appListAdapter != null && appListAdapter.visibleItems.size() > 0 && MainActivity.selectedIndex >= 0) {
                        mainActivity.focusRow(Math.min(MainActivity.selectedIndex, mainActivity.tileAdapter.visibleItems.size() - 1));
                    }
                }
                if (mainActivity.cardController != null) {
                    mainActivity.cardController.run();
                }
                // onBackStateChanged runs only when heroLoading is set and isBusy is false;
                // otherwise the flag stays for a later pass.
                if (mainActivity.heroLoading && !mainActivity.isBusy()) {
                    mainActivity.heroLoading = false;
                    mainActivity.onBackStateChanged();
                }
                if (runnable == null) return;
                runnable.run();
                return;
            }
            default: {
                // The finally block clears animatingOut even if the action throws, but the resets
                // below are then skipped.
                try {
                    runnable.run();
                } finally {
                    mainActivity.animatingOut = false;
                }
                mainActivity.chromeFrame.setVisibility(View.GONE);
                // Alpha returns to 1 after hiding, so the next show starts from full opacity.
                mainActivity.chromeFrame.setAlpha(1.0f);
                if (mainActivity.controlCenterView != null) {
                    mainActivity.controlCenterView.setTranslationY(0.0f);
                }
                // While a panel is open, only the saved focusability flag is cleared. Focus
                // blocking and the dim fade-in are left alone.
                if (mainActivity.activePanel != null) {
                    mainActivity.listWasFocusable = false;
                } else if (mainActivity.listWasFocusable) {
                    mainActivity.listWasFocusable = false;
                    mainActivity.setDescendantFocusBlocked(true);
                }
                if (mainActivity.activePanel == null && mainActivity.dimView != null) {
                    mainActivity.dimView.animate().cancel();
                    mainActivity.dimView.animate().alpha(1.0f).setDuration(220L).setInterpolator(AppListAdapter.sPressInterpolator).start();
                }
                return;
            }
        }
    }
}
