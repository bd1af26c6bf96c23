/*
 * Types 0 to 2, and any other type on API 23 or later, call adjustStreamVolume on stream 3
 * (STREAM_MUSIC) with adjustment 101 (ADJUST_TOGGLE_MUTE).
 */
package unnamed;

import android.media.AudioManager;
import android.os.Build;

import com.elsano.tvos.MainActivity;

// Toggles mute on the music stream.
public final class VolumeNudge implements Runnable {
    public final int mType;

    public final AudioManager audioManager;

    public VolumeNudge(AudioManager audioManager, int type) {
        this.mType = type;
        this.audioManager = audioManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AudioManager audioManager = this.audioManager;
        switch (this.mType) {
            case 0:
                // Flags 0 means no volume panel, sound or vibration comes with the change.
                audioManager.adjustStreamVolume(3, 101, 0);
                break;
            case 1:
                audioManager.adjustStreamVolume(3, 101, 0);
                break;
            case 2: {
                audioManager.adjustStreamVolume(3, 101, 0);
                break;
            }
            default: {
                // ADJUST_TOGGLE_MUTE exists from API 23, so on older versions this case does
                // nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    audioManager.adjustStreamVolume(3, 101, 0);
                    break;
                }
                break;
            }
        }
    }
}
