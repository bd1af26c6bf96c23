/*
 * Exposes the music stream volume of an AudioManager as an IntValueHolder. count gives the
 * stream's maximum, get the current level, and setValue sets a new level. Mode 0 and every other
 * mode act on the same stream in the same way.
 */
package unnamed;

import android.media.AudioManager;

public final class VolumeController implements IntValueHolder {

    public final int mode;
    public final AudioManager audioManager;

    public VolumeController(AudioManager audioManager, int mode) {
        this.mode = mode;
        this.audioManager = audioManager;
    }

    @Override
    public int count() {
        switch (mode) {
            case 0:
                return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


            default:
                return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        }

    }

    @Override
    public int get() {
        switch (mode) {
            case 0:
                return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            default:
                return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        }
    }

    @Override
    public void setValue(int value) {
        switch (mode) {
            case 0:
                // Flags 0 change the level without showing the system volume UI or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);

                break;

            default:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);

                break;
        }
    }
}
