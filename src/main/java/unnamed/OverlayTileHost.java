/*
 * Builds each overlay tile from its key and routes tile events back to the owning
 * ControlCenterOverlay, whose themed context, launcher actions and theme-toggle state it shares.
 * createItemForKey checks the overlay's parallel key, title and icon arrays first, then falls back
 * to a switch over built-in keys. Tiles either get a local action or forward "tile:" plus the key
 * to the launcher. Focus scaling is delegated to FocusScaleListener3, and panel focus updates the
 * owner's theme toggle.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.elsano.tvos.R;

/**
 * The tile host of the Control Center shown over other apps (ControlCenterOverlay). The overlay
 * has no edit mode: a tile either runs here (settings, dark mode, recents, inputs, volume) or
 * opens the launcher with "tile:" plus its key, where MainActivity runs the tile's own action.
 */
public final class OverlayTileHost implements TileHost {
    public final ControlCenterOverlay owner;

    public OverlayTileHost(ControlCenterOverlay owner) {
        this.owner = owner;
    }

    @Override
    public QueuedAction createItemForKey(String key) {
        QueuedAction item = new QueuedAction();
        Context context = owner.themedContext;
        // A key found in TILE_KEYS takes its title and icon from the same index of TILE_TITLES and
        // TILE_ICONS, and the switch below is never reached. For example, a match at index 2 uses
        // TILE_TITLES[2] and TILE_ICONS[2].
        for (int i = 0; i < ControlCenterOverlay.TILE_KEYS.length; i++) {
            if (ControlCenterOverlay.TILE_KEYS[i].equals(key)) {
                item.title = ControlCenterOverlay.TILE_TITLES[i];
                item.iconRes = ControlCenterOverlay.TILE_ICONS[i];
                item.action = owner.createLauncherAction("tile:" + key);
                return item;
            }
        }
        // The launcher action is set before the switch so that cases which only set a title and
        // icon, and unknown keys, still forward to the launcher. The four menu cases overwrite it.
        item.action = owner.createLauncherAction("tile:" + key);
        switch (key) {
            case "settings":
                item.iconRes = R.drawable.ic_settings;
                item.title = context.getString(R.string.settings);
                // Kinds 0 to 3 of InputSourceMenu run these tiles inside the overlay instead of
                // handing them to the launcher.
                item.action = new InputSourceMenu(owner, 0);
                break;
            case "dark":
                item.iconRes = R.drawable.ic_darkmode;
                item.title = context.getString(R.string.dark_mode);
                item.action = new InputSourceMenu(owner, 1);
                break;
            case "recents":
                item.iconRes = R.drawable.ic_recents;
                item.title = context.getString(R.string.recent_apps);
                item.action = new InputSourceMenu(owner, 2);
                break;
            case "inputs":
                item.iconRes = R.drawable.ic_input;
                item.title = context.getString(R.string.inputs);
                item.action = new InputSourceMenu(owner, 3);
                break;
            case "standby":
                item.iconRes = R.drawable.ic_standby;
                item.title = context.getString(R.string.cc_standby);
                break;
            case "wifi":
                item.iconRes = R.drawable.ic_wifi;
                item.title = context.getString(R.string.wifi);
                break;
            case "bluetooth":
                item.iconRes = R.drawable.ic_bluetooth;
                item.title = context.getString(R.string.bluetooth);
                break;
            case "assistant":
                item.iconRes = R.drawable.ic_assistant;
                item.title = context.getString(R.string.assistant);
                break;
            case "cast":
                item.iconRes = R.drawable.ic_cast;
                item.title = context.getString(R.string.cast);
                break;
            case "livetv":
                item.iconRes = R.drawable.ic_livetv;
                item.title = context.getString(R.string.live_tv);
                break;
            case "volume": {
                item.iconRes = R.drawable.ic_sound;
                item.title = "Volume";
                // LEFT and RIGHT on the value tile set the music volume right here.
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Without an AudioManager the tile keeps its launcher action but gets no
                // adjustAction.
                if (audioManager != null) item.adjustAction = new VolumeController(audioManager, 0);
                break;
            }
            case "brightness":
                item.iconRes = R.drawable.ic_lightmode;
                item.title = "Brightness";
                break;
            case "mute":
                item.iconRes = R.drawable.ic_sound;
                item.title = "Mute";
                break;
            case "weather":
                item.iconRes = R.drawable.ic_weather;
                item.title = "Weather";
                break;
            // Any key not matched above becomes a generic sound tile that still forwards its key
            // to the launcher.
            default:
                item.iconRes = R.drawable.ic_sound;
                item.title = "Sound";
                break;
        }
        return item;
    }

    @Override
    public boolean isAddTileEnabled() {
        // The overlay offers no tile for adding more tiles.
        return false;
    }

    @Override
    public int getTileMode() {
        return 1;
    }

    @Override
    public String getCurrentSetting() {
        // The overlay reports no current setting and no remembered focus key to restore.
        return null;
    }

    @Override
    public String getLastFocusKey() {
        return null;
    }

    // Tiles are edited in the launcher: a long press (action 0) opens its Control Center in edit
    // mode.
    @Override
    public void onAction(int action, String key) {
        // Neither action nor key is read, so every call makes the same "cc_edit" launcher request.
        owner.createLauncherAction("cc_edit").run();
    }

    @Override
    public void setupTileView(View view, float focusScale) {
        view.setOnFocusChangeListener(new FocusScaleListener3(this, focusScale, 0));
    }

    @Override
    public void onPanelFocus(View view) {
        // The view is stored before updateThemeToggle runs, so the update acts on the panel that
        // just gained focus.
        owner.themeToggleView = view;
        owner.updateThemeToggle();
    }
}
