/*
 * Runs one of 30 MainActivity UI actions, chosen by the action code given at construction; codes 0
 * to 28 have their own branches, and every other code opens the profile page. Many codes open a
 * fresh SettingsPanel with a title and a page binder whose own integer picks its content. Other
 * codes refresh the control center only if it exists, or chain a further ActivityUiTask or
 * MainActivityAction after a side-panel hide or an animation end. Codes 0, 1, 17, 22 and 24 all do
 * the same control-center refresh.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class MainActivityTask2 implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityTask2(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        int i = this.action;
        MainActivity mainActivity = this.activity;
        switch (i) {
            // The refresh does nothing while controlCenterView is null, so posting this code
            // before the view exists has no effect.
            case 0:
                View view = mainActivity.controlCenterView;
                if (view != null) {
                    mainActivity.refreshControlCenter(view);
                    return;
                }
                return;
            case 1:
                View view2 = mainActivity.controlCenterView;
                if (view2 != null) {
                    mainActivity.refreshControlCenter(view2);
                    return;
                }
                return;
            case 2:
                mainActivity.showSettingsMenu();
                return;
            case 3:
                // A new SettingsPanel is built on each run; the title comes from a string
                // resource, and the page binder receives code 17.
                new SettingsPanel(mainActivity).open2(mainActivity.getString(R.string.recent_apps), new TvSettingsPage(mainActivity, 17));
                return;
            case 4:
                mainActivity.showUpdateDialog();
                return;
            case 5:
                // Codes 5 to 8 differ only in the ActivityUiTask code (4, 1, 2, 9) that they pass
                // to hideSidePanelAnimated.
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new ActivityUiTask(mainActivity, 4));
                return;
            case 6:
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new ActivityUiTask(mainActivity, 1));
                return;
            case 7:
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new ActivityUiTask(mainActivity, 2));
                return;
            case 8:
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new ActivityUiTask(mainActivity, 9));
                return;
            case 9:
                mainActivity.updateMemoryInfo();
                return;
            case 10:
                new SettingsPanel(mainActivity).open2("Bluetooth", new TvSettingsPage(mainActivity, 21));
                return;
            case 11:
                new SettingsPanel(mainActivity).open2("Sound", new SettingsPageBinder(mainActivity, 9));
                return;
            case 12:
                new SettingsPanel(mainActivity).open2(mainActivity.getString(R.string.settings_home_screen), new TvSettingsPage(mainActivity, 11));
                return;
            case 13:
                View view3 = mainActivity.listAdapter;
                if (view3 != null) {
                    // Layer type 0 is View.LAYER_TYPE_NONE, which removes any hardware or software
                    // layer from this view.
                    view3.setLayerType(0, null);
                    return;
                }
                return;
            case 14:
                new SettingsPanel(mainActivity).open2("Glass Style", new TvSettingsPage(mainActivity, 26));
                return;
            case 15:
                new SettingsPanel(mainActivity).open2("ADB Tools", new SettingsPageBinder(mainActivity, 4));
                return;
            case 16:
                new SettingsPanel(mainActivity).open2("TV Debloat", new TvSettingsPage(mainActivity, 20));
                return;
            case 17:
                View view4 = mainActivity.controlCenterView;
                if (view4 != null) {
                    mainActivity.refreshControlCenter(view4);
                    return;
                }
                return;
            case 18:
                new SettingsPanel(mainActivity).open2("Display", new TvSettingsPage(mainActivity, 4));
                return;
            case 19:
                View view5 = mainActivity.backdropImage;
                // The blur is captured only if the backdrop exists and either shows above alpha
                // 0.05 or an overlay is visible; alpha 0.03 with no overlay skips the capture, but
                // alpha 0.03 with an overlay still captures.
                if (view5 != null && (!(view5.getAlpha() <= 0.05f) || mainActivity.isOverlayVisible())) {
                    mainActivity.captureBlurBackground(true);
                    return;
                }
                return;
            case 20:
                new SettingsPanel(mainActivity).open2("Top Shelf", new SettingsPageBinder(mainActivity, 3));
                return;
            case 21:
                mainActivity.openStandBy();
                return;
            case 22:
                View view6 = mainActivity.controlCenterView;
                if (view6 != null) {
                    mainActivity.refreshControlCenter(view6);
                    return;
                }
                return;
            case 23:
                // animating2 is a one-shot guard: it is cleared before releaseResources runs, so a
                // second post of this code does nothing.
                if (mainActivity.animating2) {
                    mainActivity.animating2 = false;
                    mainActivity.releaseResources();
                    return;
                }
                return;
            case 24:
                View view7 = mainActivity.controlCenterView;
                if (view7 != null) {
                    mainActivity.refreshControlCenter(view7);
                    return;
                }
                return;
            case 25:
                // The pivots are aligned before the scale animations start, since a scale grows
                // around the view's pivot.
                mainActivity.alignPivotToCenter(mainActivity.contentView);
                mainActivity.alignPivotToCenter(mainActivity.clockText);
                mainActivity.contentFrame.animate().alpha(1.0f).setDuration(200L).setInterpolator(MainActivity.EASE_INTERPOLATOR).start();
                // The content and the clock both scale back to 1 over 300 ms with the same
                // interpolator while the frame fades in over 200 ms; each scale runs its own end
                // action, MainActivityAction 29 and ActivityUiTask 0.
                mainActivity.contentView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).setInterpolator(MainActivity.slideInterp).withEndAction(new MainActivityAction(mainActivity, 29)).start();
                mainActivity.clockText.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).setInterpolator(MainActivity.slideInterp).withEndAction(new ActivityUiTask(mainActivity, 0)).start();
                return;
            case 26:
                // If the holder at adapter position 0 gives a holder whose item view has a card, that card takes
                // focus. Otherwise ActivityUiTask(…, 5) is posted on the list 50 ms later.
                CardViewHolder holder = (CardViewHolder) mainActivity.appsList.findViewHolderForAdapterPosition(0);
                // findViewHolderForAdapterPosition returns null while position 0 is not laid out,
                // and then the delayed ActivityUiTask 5 is used instead.
                if (holder != null) {
                    View view8 = holder.itemView;
                    if (view8.findViewById(R.id.card) != null) {
                        view8.findViewById(R.id.card).requestFocus();
                        return;
                    }
                }
                mainActivity.appsList.postDelayed(new ActivityUiTask(mainActivity, 5), 50L);
                return;
            case 27:
                mainActivity.openVoiceSearch();
                return;
            case 28:
                new SettingsPanel(mainActivity).open2(mainActivity.getString(R.string.all_settings), new TvSettingsPage(mainActivity, 2));
                return;
            default:
                // Codes 29 and above, and any negative code, all open the profile page.
                new SettingsPanel(mainActivity).open2(mainActivity.getString(R.string.profile), new TvSettingsPage(mainActivity, 12));
                return;
        }
    }
}
