/*
 * Runs one deferred action for a home item on MainActivity, chosen by mType: opening it, starting
 * a custom-icon image pick, or entering move mode. Move mode records the item's key, shows a hint
 * pill at the top of the root layout, focuses and wobbles the item's view, and posts a follow-up
 * task to whichever list is on screen.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

// Deferred actions for a home item: open it, pick a custom icon for it, or start moving it.
public final class ShowHintTask implements Runnable {
    public final int mType;

    public final MainActivity activity;

    public final HomeItem item;

    public final View view;

    public ShowHintTask(MainActivity mainActivity, HomeItem homeItem, View view, int type) {
        this.mType = type;
        this.activity = mainActivity;
        this.item = homeItem;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view = this.view;
        HomeItem homeItem = this.item;
        MainActivity mainActivity = this.activity;
        switch (this.mType) {
            case 0: {
                mainActivity.getClass();
                if (homeItem.isFolder()) {
                    mainActivity.showFolder(homeItem, true);
                    break;
                } else {
                    mainActivity.onAppLaunch(homeItem, view);
                    break;
                }
            }
            case 1: {
                Toast.makeText(mainActivity, mainActivity.getString(R.string.custom_icon_hint), 1).show();
                // pendingRequest names the package waiting for an icon. It is set before pickImage
                // and cleared again if awaitingPicker is still false after the call, so no request
                // is left behind.
                mainActivity.pendingRequest = homeItem.packageName;
                mainActivity.pickImage(view);
                if (!mainActivity.awaitingPicker) {
                    mainActivity.pendingRequest = null;
                }
                // awaitingPicker is reset on every run, so the next call starts from false.
                mainActivity.awaitingPicker = false;
                break;
            }
            default: {
                mainActivity.getClass();
                mainActivity.pendingTitle = homeItem.getKey();
                // The hint view is built and added to the root layout only once, then reused on
                // later runs.
                if (mainActivity.hintView == null) {
                    TextView textView = new TextView(mainActivity);
                    mainActivity.hintView = textView;
                    textView.setTextColor(-14935010);
                    mainActivity.hintView.setTextSize(14.0f);
                    mainActivity.hintView.setTypeface(FontLoader.getFont(mainActivity, R.font.inter_semibold));
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(mainActivity.density * 100.0f);
                    gradientDrawable.setColor(-218103809);
                    mainActivity.hintView.setBackground(gradientDrawable);
                    mainActivity.hintView.setPadding((int) (18.0f * mainActivity.density), (int) (9.0f * mainActivity.density), (int) (18.0f * mainActivity.density), (int) (9.0f * mainActivity.density));
                    mainActivity.hintView.setElevation(100.0f * mainActivity.density);
                    // Wrap-content, centred at the top (gravity TOP|CENTER_HORIZONTAL), 28dp from
                    // the top edge.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, 49);
                    layoutParams.topMargin = (int) (28.0f * mainActivity.density);
                    mainActivity.rootLayout.addView(mainActivity.hintView, layoutParams);
                }
                mainActivity.hintView.setText(mainActivity.getString(R.string.moving_hint));
                mainActivity.hintView.setVisibility(View.VISIBLE);
                mainActivity.hintView.bringToFront();
                // Resetting alpha and offset and cancelling any running animation makes each run
                // replay the 260 ms fade-in and 12dp slide-down from the start.
                mainActivity.hintView.setAlpha(0.0f);
                mainActivity.hintView.setTranslationY((-12.0f) * mainActivity.density);
                mainActivity.hintView.animate().cancel();
                mainActivity.hintView.animate().alpha(1.0f).translationY(0.0f).setDuration(260L).start();
                // view may be null; focus and wobble are then skipped.
                if (view != null) {
                    view.requestFocus();
                    mainActivity.startFocusWobble(view);
                }
                View contentFrame = mainActivity.contentFrame;
                // When the content frame is visible, follow-up task 19 goes to appsList; otherwise
                // task 20 goes to recyclerView. post queues the task on the UI thread, so it runs
                // after the current work finishes.
                if (contentFrame != null && contentFrame.getVisibility() == View.VISIBLE) {
                    View appsList = mainActivity.appsList;
                    if (appsList != null) {
                        appsList.post(new MainActivityTask(mainActivity, 19));
                    }
                } else {
                    mainActivity.recyclerView.post(new MainActivityTask(mainActivity, 20));
                }
                break;
            }
        }
    }
}
