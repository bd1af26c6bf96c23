/*
 * Runnable that holds an activity and two ints and, in run, does one of three things chosen by
 * kind. Kind 0 saves a dock style and schedules a follow-up on the main handler. Kind 1 plays a
 * sound. Any other kind saves a language and moves setup forward. Kinds 0 and 1 need a
 * MainActivity and the others a SetupActivity, because each branch casts the activity to that
 * type.
 */
package unnamed;

import android.app.Activity;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.SetupActivity;

public final class ActivityTask2 implements Runnable {
    public final int kind;
    public final Activity activity;
    public final int oldValue;
    public final int newValue;

    private final void runPlaySound() {
        SoundManager.soundListener = null;
        SoundManager.playSound((MainActivity) this.activity, this.oldValue, this.newValue, 0);
    }

    private final void applyDockStyle() {
        int oldIdx = this.oldValue;
        int newIdx = this.newValue;
        MainActivity mainActivity = (MainActivity) this.activity;
        // Nothing is written or posted when the two values match; otherwise oldValue is stored
        // under "dock_style" and a MainActivityTask of kind 24 follows 250 ms later.
        if (oldIdx != newIdx) {
            float[] fArr = AppearancePrefs.ALPHA_LEVELS;
            mainActivity.getSharedPreferences("appearance", 0).edit().putInt("dock_style", oldIdx).apply();
            mainActivity.mainHandler.postDelayed(new MainActivityTask(mainActivity, 24), 250L);
        }
    }

    private final void applyLanguage() {
        int i = SetupActivity.NO_FLAGS;
        int oldIdx = this.oldValue;
        int newIdx = this.newValue;
        SetupActivity setupActivity = (SetupActivity) this.activity;
        // A changed index saves the language code at oldValue, sets the intent's "step" extra one
        // past the current step and recreates the activity so it reopens on that step; equal
        // values just advance with goToNextStep.
        if (oldIdx != newIdx) {
            setupActivity.getSharedPreferences("lang", 0).edit().putString("code", LanguageSettings.languageCodes[oldIdx]).apply();
            setupActivity.getIntent().putExtra("step", setupActivity.currentStep + 1);
            setupActivity.recreate();
            return;
        }
        setupActivity.goToNextStep();
    }

    /**
     * The last int becomes the kind; the first two become oldValue and newValue in that order.
     */
    public ActivityTask2(Activity activity, int i, int i2, int i3) {
        this.kind = i3;
        this.activity = activity;
        this.oldValue = i;
        this.newValue = i2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                applyDockStyle();
                break;
            case 1:
                runPlaySound();
                break;
            default:
                applyLanguage();
                break;
        }
    }
}
