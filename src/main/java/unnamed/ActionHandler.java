package unnamed;

import android.media.AudioManager;
import android.widget.Toast;

import com.elsano.tvos.ClockDream;
import com.elsano.tvos.StandByActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One class serving several callback interfaces. act is cast to whatever the invoked interface
 * needs, and kind picks the branch in onWeatherUpdate.
 */
public final class ActionHandler implements ImageSource, PackageHandler, IntCallback, WeatherCallback {
    public final int kind;
    public final Object act;

    public ActionHandler(int i, Object obj) {
        this.kind = i;
        this.act = obj;
    }

    private final void init() {
    }

    private final void clearState() {
    }

    private final void release() {
    }

    private final void reset() {
    }

    @Override
    public InputStream openStream() throws FileNotFoundException {
        // Valid only when act is a File.
        return new FileInputStream((File) this.act);
    }

    /**
     * Stream 3 is STREAM_MUSIC; flags 0 change the volume without showing the system volume UI.
     */
    @Override
    public void onSelected(int i) {
        ((AudioManager) this.act).setStreamVolume(3, i, 0);
    }

    @Override
    public void applyPackageChange(String output, boolean success) {
        MainActivityCallbacks callbacks = (MainActivityCallbacks) this.act;
        if (!success) {
            Toast.makeText(callbacks.activity, "Brightness needs ADB Tools (Settings > ADB Tools)", 0).show();
        }
    }

    @Override
    public void onWeatherUpdate(int temperature, int code, boolean isDay, String place) {
        int i = this.kind;
        Object obj = this.act;
        // Every kind other than 0, 1 and 4 treats act as a StandByActivity.
        switch (i) {
            case 0:
                ((ClockDream) obj).contentView.invalidate();
                return;
            case 1:
                ((ClockDream) ((AnimationTask) obj).target).contentView.invalidate();
                return;
            case 4:
                ((StandbyClockView) obj).invalidate();
                return;
            default:
                ((StandByActivity) obj).currentView.invalidate();
                return;
        }
    }

    // With no weather known the clock keeps what it shows: the weather widget reads the
    // stored weather when it draws.
    @Override
    public void hideWeather() {
    }
}
