/*
 * Consumer that passes a picked string, together with its stored activity, panel and position, to
 * one of two handlers. Kind 0, made with activity, panel, position, calls applyCustomEmoji. Kind
 * 1, made with activity, position, panel, saves a custom avatar and then refreshes the status bar
 * and the panel level.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

import java.util.function.Consumer;

public final class ResultConsumer implements Consumer {
    public final int kind;
    public final MainActivity activity;
    public final int position;
    public final SettingsPanel adapter;

    public static final void onWallpaperPicked(MainActivity mainActivity, SettingsPanel settingsPanel, int i, String str) {
        mainActivity.applyCustomEmoji(settingsPanel, str, i);
    }

    public static final void onAvatarPicked(MainActivity mainActivity, int i, SettingsPanel settingsPanel, String str) {
        // The avatar is saved before both refreshes, so they read the new one.
        ProfileAvatar.saveCustomAvatar(mainActivity, str, i);
        mainActivity.refreshStatusBar();
        settingsPanel.refreshLevel();
    }

    public ResultConsumer(MainActivity mainActivity, SettingsPanel settingsPanel, int i) {
        this.kind = 0;
        this.activity = mainActivity;
        this.adapter = settingsPanel;
        this.position = i;
    }

    public ResultConsumer(MainActivity mainActivity, int i, SettingsPanel settingsPanel) {
        this.kind = 1;
        this.activity = mainActivity;
        this.position = i;
        this.adapter = settingsPanel;
    }

    @Override
    public final void accept(Object extra) {
        int i = this.kind;
        int i2 = this.position;
        SettingsPanel adapter2 = this.adapter;
        MainActivity mainActivity = this.activity;
        // The accepted value must be a String or null; anything else throws ClassCastException.
        String str = (String) extra;
        switch (i) {
            case 0:
                ResultConsumer.onWallpaperPicked(mainActivity, adapter2, i2, str);
                break;
            default:
                ResultConsumer.onAvatarPicked(mainActivity, i2, adapter2, str);
                break;
        }
    }
}
