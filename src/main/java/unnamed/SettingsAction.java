/*
 * Carries one deferred settings action for MainActivity and a SettingsPanel, chosen by mType, with
 * mValue as its argument. Type 0 builds the appearance section: a two-column light/dark picker,
 * then an Automatic toggle and, when a schedule is set, a schedule option. Type 1 and the default
 * case store a value and call refreshLevel on the panel. Types 2 to 5 open a text input or colour
 * picker dialog, and a handler object applies the user's result later.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

// Runs one of the settings actions selected by type: the light/dark picker, emoji avatar, ADB port, colour, emoji input or standby wallpaper.
public final class SettingsAction implements Runnable {
    /**
     * 0 is the appearance picker, 1 the emoji avatar, 2 the ADB port, 3 a colour, 4 and 5 emoji
     * input, and anything else the standby wallpaper.
     */
    public final int mType;
    /**
     * Argument for the chosen action: the dark schedule index for type 0, otherwise the avatar
     * index, port, colour, emoji slot or wallpaper value.
     */
    public final int mValue;

    public final MainActivity activity;
    public final SettingsPanel panel;

    /**
     * Always selects type 4, the emoji input dialog.
     */
    public SettingsAction(MainActivity mainActivity, SettingsPanel settingsPanel, int value) {
        this.mType = 4;
        this.activity = mainActivity;
        this.panel = settingsPanel;
        this.mValue = value;
    }

    public SettingsAction(MainActivity mainActivity, int value, SettingsPanel settingsPanel, int type) {
        this.mType = type;
        this.activity = mainActivity;
        this.mValue = value;
        this.panel = settingsPanel;
    }

    /**
     * Always selects type 0; value is the dark schedule, where 0 means the Automatic toggle is
     * off.
     */
    public SettingsAction(MainActivity mainActivity, SettingsPanel settingsPanel, boolean flag, int value) {
        this.mType = 0;
        this.activity = mainActivity;
        this.panel = settingsPanel;
        this.mValue = value;
    }

    @Override
    public final void run() {
        SettingsPanel settingsPanel = this.panel;
        int i = this.mValue;
        MainActivity mainActivity = this.activity;
        switch (this.mType) {
            case 0: {
                mainActivity.getClass();
                // Outer row, horizontal and centred, holding both options side by side; it is also
                // passed to each option's DpadNavigator.
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(0);
                linearLayout.setGravity(17);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(ThemeUtils.resolveColor(mainActivity, 352321535));
                linearLayout.setBackground(gradientDrawable);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                linearLayout.setPadding(0, 0, 0, 0);
                // One option per theme: light on the left, dark on the right.
                for (int column = 0; column < 2; column++) {
                    boolean isDark = column == 1;
                    LinearLayout linearLayout2 = new LinearLayout(mainActivity);
                    linearLayout2.setOrientation(1);
                    linearLayout2.setGravity(1);
                    linearLayout2.setFocusable(true);
                    linearLayout2.setClickable(true);
                    int padding = (int) (16.0f * mainActivity.density);
                    linearLayout2.setPadding(padding, padding, padding, padding);
                    float radius = mainActivity.density * 22.0f;
                    // setCornerRadii takes x/y pairs for the top-left, top-right, bottom-right and
                    // bottom-left corners. Light rounds only its top-left corner and dark only its
                    // top-right, so together the two options read as one card with rounded top
                    // corners.
                    float[] radii = new float[8];
                    if (isDark) {
                        radii[0] = 0.0f;
                        radii[1] = 0.0f;
                        radii[2] = radius;
                        radii[3] = radius;
                        radii[4] = 0.0f;
                        radii[5] = 0.0f;
                        radii[6] = 0.0f;
                        radii[7] = 0.0f;
                    } else {
                        radii[0] = radius;
                        radii[1] = radius;
                        radii[2] = 0.0f;
                        radii[3] = 0.0f;
                        radii[4] = 0.0f;
                        radii[5] = 0.0f;
                        radii[6] = 0.0f;
                        radii[7] = 0.0f;
                    }
                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                    gradientDrawable2.setCornerRadii(radii);
                    // Colour 0 leaves the option transparent, so the outer row's background shows
                    // through.
                    gradientDrawable2.setColor(0);
                    linearLayout2.setBackground(gradientDrawable2);
                    // One-element arrays let the focus handler and the check view share state.
                    // FocusChangeHandler is created before the check view exists and reaches it
                    // through checkHolder once it is stored below.
                    boolean[] focusState = {false};
                    View[] checkHolder = new View[1];
                    linearLayout2.setOnFocusChangeListener(new FocusChangeHandler(focusState, checkHolder, 2));
                    linearLayout2.addView(new GradientPreviewView(mainActivity.density, mainActivity, isDark), new LinearLayout.LayoutParams((int) (150.0f * mainActivity.density), (int) (88.0f * mainActivity.density)));
                    TextView textView = new TextView(mainActivity);
                    textView.setText(isDark ? "Dark" : "Light");
                    textView.setGravity(1);
                    // A base of 14sp, scaled by the user's chosen UI text size entry.
                    textView.setTextSize(LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(mainActivity)] * 14.0f);
                    textView.setTypeface(LauncherUtils.loadUiTypeface(mainActivity, 0));
                    textView.setTextColor(ThemeUtils.textColor(mainActivity));
                    textView.setPadding(0, (int) (6.0f * mainActivity.density), 0, (int) (4.0f * mainActivity.density));
                    linearLayout2.addView(textView);
                    // True for the option that is not the current theme; the value is passed on to
                    // the check view.
                    boolean differsFromTheme = isDark != ThemeUtils.isDark(mainActivity);
                    CheckCircleView checkCircleView = new CheckCircleView(mainActivity, mainActivity, mainActivity.density, focusState, differsFromTheme);
                    checkHolder[0] = checkCircleView;
                    linearLayout2.addView(checkCircleView, new LinearLayout.LayoutParams((int) (26.0f * mainActivity.density), (int) (26.0f * mainActivity.density)));
                    linearLayout2.setOnKeyListener(new DpadNavigator(column, settingsPanel, linearLayout));
                    linearLayout2.setOnClickListener(new AppearanceToggleListener(mainActivity, isDark, settingsPanel));
                    // Width 0 with weight 1 splits the row equally between the two options.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    layoutParams.setMargins(0, 0, 0, 0);
                    linearLayout.addView(linearLayout2, layoutParams);
                }
                settingsPanel.addFullWidthView(linearLayout);
                int schedule = this.mValue;
                // The toggle shows on for any nonzero schedule, and UiTaskRunnable receives the
                // current schedule.
                settingsPanel.addToggleItem(0, "Automatic", schedule != 0, new UiTaskRunnable(schedule, 2, mainActivity));
                // The schedule chooser appears only while Automatic is on, with schedule as the
                // selected index into Off, Sunset and Custom. Example: schedule 2 selects Custom.
                if (schedule != 0) {
                    settingsPanel.addOptionItem(R.drawable.ic_timer, mainActivity.getString(R.string.dark_schedule), new String[]{mainActivity.getString(R.string.state_off), mainActivity.getString(R.string.dark_sunset), mainActivity.getString(R.string.dark_custom)}, schedule, null, new SettingsPageBinder(mainActivity, 10));
                    break;
                }
                break;
            }
            case 1: {
                mainActivity.getClass();
                // Saves the avatar, refreshes the status bar, and records the slot in focusedSlot
                // before refreshLevel rebuilds the panel.
                ProfileAvatar.saveEmojiAvatar(mainActivity, i);
                mainActivity.refreshStatusBar();
                mainActivity.focusedSlot = i;
                settingsPanel.refreshLevel();
                break;
            }
            case 2: {
                mainActivity.getClass();
                // The dialog starts with the current port as text; PrefsActionHandler with code 19
                // receives what the user enters.
                String strValueOf = String.valueOf(i);
                PrefsActionHandler prefsActionHandler = new PrefsActionHandler(mainActivity, settingsPanel, 19);
                mainActivity.showTextInputDialog(mainActivity.getString(R.string.adb_port), strValueOf, null, prefsActionHandler);
                break;
            }
            case 3: {
                mainActivity.getClass();
                // Opens the picker at colour i; SettingsHandler with code 11 applies the chosen
                // colour.
                mainActivity.showColorPicker("Colour 3", i, new SettingsHandler(mainActivity, settingsPanel, 11));
                break;
            }
            case 4: {
                mainActivity.getClass();
                // The same dialog as type 5, starting empty; the handler keeps i and uses code 5.
                mainActivity.showTextInputDialog("Type or paste an emoji", "", "Any emoji", new SettingsChoiceHandler(mainActivity, settingsPanel, i, 5));
                break;
            }
            case 5: {
                mainActivity.getClass();
                // Like type 4, but the handler takes its arguments in a different order and uses
                // code 3.
                mainActivity.showTextInputDialog("Type or paste an emoji", "", "Any emoji", new SettingsChoiceHandler(mainActivity, i, settingsPanel, 3));
                break;
            }
            default: {
                mainActivity.getClass();
                // The value is stored before refreshLevel, so the refresh runs after the new value
                // has been saved.
                AppearancePrefs.setIntPref(mainActivity, "standby_wallpaper", i);
                settingsPanel.refreshLevel();
                break;
            }
        }
    }
}
