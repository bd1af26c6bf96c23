/*
 * Background jobs for settings media picked by Uri, chosen by mode. Mode 0 installs a custom font,
 * 1 reads a backup's bytes, 2 saves a downscaled settings background, 3 restarts itself as mode 4
 * on a new thread, and any other mode saves a theme background through ThemeBackground. Each mode
 * that finishes the work posts its result back through mainHandler, as MainActivityActionRunnable
 * or BackupTask.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;

import com.elsano.tvos.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

public final class SettingsMediaTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Uri uri;

    public SettingsMediaTask(MainActivity activity, Uri uri, int i) {
        mode = i;
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity mainActivity = activity;
                Uri uri = this.uri;
                // The font is copied to a temp file and checked there first, so the installed font
                // is only deleted once Typeface has accepted the new one.
                File tmp = new File(mainActivity.getFilesDir(), "custom_font.tmp");
                boolean ok = false;
                try {
                    try (InputStream in = mainActivity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[16384];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                        out.flush();
                        Typeface tf = Typeface.createFromFile(tmp);
                        // A null typeface is turned into an exception so it takes the same failure
                        // path: the temp file is deleted and false is reported.
                        if (tf == null) throw new IllegalStateException("bad font");
                        File dest = LauncherUtils.getCustomFontFile(mainActivity);
                        dest.delete();
                        // A failed rename is reported as failure.
                        if (!tmp.renameTo(dest)) throw new IOException("rename");
                        LauncherUtils.customTypeface = Typeface.createFromFile(dest);
                        // The pref is written only after the new typeface has loaded, so any
                        // earlier failure leaves the previous setting in place.
                        LauncherUtils.getUiPrefs(mainActivity).edit().putInt("ui_font_v2", 3).apply();
                    }
                    // ok is set only after both streams close, so an error while closing also
                    // counts as failure.
                    ok = true;
                } catch (Exception ignored) {
                    tmp.delete();
                }
                boolean success = ok;
                mainActivity.mainHandler.post(new MainActivityActionRunnable(3, mainActivity, success));
                break;
            case 1:
                MainActivity mainActivity2 = activity;
                // data stays null on any read error, and BackupTask is still posted with it.
                byte[] data = null;
                try {
                    HashSet excludedPrefs = BackupManager.excludedPrefs;
                    byte[] read;
                    try (InputStream in = mainActivity2.getContentResolver().openInputStream(this.uri)) {
                        read = BackupManager.readAllBytes(in);
                    }
                    data = read;
                } catch (Exception e) {
                    Log.w("TvHome", "Backup read failed: " + e);
                }
                mainActivity2.mainHandler.post(new BackupTask(mainActivity2, data, 0));
                break;
            case 2:
                MainActivity mainActivity3 = activity;
                Uri uri2 = this.uri;
                boolean success2 = false;
                try {
                    android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
                    // The first pass decodes only the dimensions, so the sample size is chosen
                    // without decoding any pixels; the image is then opened again because the
                    // first stream has been consumed.
                    bounds.inJustDecodeBounds = true;
                    try (InputStream in = mainActivity3.getContentResolver().openInputStream(uri2)) {
                        BitmapFactory.decodeStream(in, null, bounds);
                    }
                    int sample = 1;
                    while (bounds.outWidth / sample / 2 >= 1280) sample *= 2;
                    android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
                    opts.inSampleSize = sample;
                    Bitmap bmp = null;
                    try (InputStream in = mainActivity3.getContentResolver().openInputStream(uri2)) {
                        bmp = BitmapFactory.decodeStream(in, null, opts);
                    }
                    // A null decode leaves success2 false and the sb_mode pref unchanged.
                    if (bmp != null) {
                        // Each save overwrites the previous settings_bg.jpg, and sb_mode switches
                        // to 4 only after the write has finished.
                        try (FileOutputStream out = new FileOutputStream(new File(mainActivity3.getFilesDir(), "settings_bg.jpg"))) {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 88, out);
                        }
                        bmp.recycle();
                        SettingsPages.prefs(mainActivity3).edit().putInt("sb_mode", 4).apply();
                        success2 = true;
                    }
                } catch (Exception ignored) {
                }
                mainActivity3.mainHandler.post(new MainActivityActionRunnable(1, mainActivity3, success2));
                break;
            case 3:
                MainActivity mainActivity4 = activity;
                // Mode 3 only moves the work onto a new thread that runs mode 4.
                new Thread(new SettingsMediaTask(mainActivity4, this.uri, 4)).start();
                break;
            default:
                MainActivity mainActivity5 = activity;
                Uri backgroundUri = this.uri;
                // The value returned by saveScaledBackground is what gets reported back with code
                // 11.
                boolean applied = ThemeBackground.saveScaledBackground(mainActivity5, new ActivityCallbacks(mainActivity5, backgroundUri));
                mainActivity5.mainHandler.post(new MainActivityActionRunnable(11, mainActivity5, applied));
                break;
        }
    }
}
