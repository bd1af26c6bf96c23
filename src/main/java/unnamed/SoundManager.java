/*
 * Plays UI navigation feedback in one of three modes, indexed in the same order as soundModes.
 * Mode 0 plays nothing, and mode 1 asks AudioManager for the platform effect when the system
 * sound-effects setting allows it. Mode 2 plays bundled clips from a shared SoundPool that is
 * created lazily, once per process, under the class lock. The four sample ids live in static
 * fields set by that one load.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.elsano.tvos.R;

public abstract class SoundManager {
    public static SoundPool soundPool;
    public static int moveSound;
    public static int selectSound;
    public static int backSound;
    public static int limitSound;
    public static ActivityTask2 soundListener;
    public static final String[] soundModes = {"Off", "TV Sounds", "tvOS Sounds"};
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static long lastPlayMillis;

    public static synchronized void loadSounds(Context context) {
        // soundPool is assigned only after all four loads are queued, so a non-null pool always
        // has its ids set; any later call returns at once.
        if (soundPool != null) {
            return;
        }
        SoundPool pool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        Context app = context.getApplicationContext();
        // SoundPool.load returns an id before decoding finishes, so a clip played right after the
        // first load may be silent.
        moveSound = pool.load(app, R.raw.ui_move, 1);
        selectSound = pool.load(app, R.raw.ui_select, 1);
        backSound = pool.load(app, R.raw.ui_back, 1);
        limitSound = pool.load(app, R.raw.ui_limit, 1);
        soundPool = pool;
    }

    public static void playSound(Context context, int mode, int androidEffect, int sound) {
        if (mode == 1) {
            try {
                // The setting counts as enabled when absent (default 1), and volume -1 tells
                // AudioManager to use its default effect volume; any exception is swallowed and
                // the call plays nothing.
                boolean enabled = Settings.System.getInt(
                        context.getContentResolver(), "sound_effects_enabled", 1) != 0;
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (enabled && audioManager != null) {
                    audioManager.playSoundEffect(androidEffect, -1f);
                }
                return;
            } catch (Exception ignored) {
                return;
            }
        }
        if (mode == 2) {
            loadSounds(context);
            SoundPool pool = soundPool;
            if (pool == null) return;
            // Sound codes 0, 1 and 2 pick move, select and back, and any other value plays the
            // limit clip; move plays at volume 0.7 and the rest at 0.9.
            int id = sound == 0 ? moveSound
                    : sound == 1 ? selectSound
                    : sound == 2 ? backSound : limitSound;
            float volume = sound == 0 ? 0.7f : 0.9f;
            if (id != 0) {
                pool.play(id, volume, volume, 1, 0, 1.0f);
            }
        }
    }
}
