/*
 * Carries out one action on a backup entry, chosen by an action code. Code 0 deletes the backup,
 * through its File when it has one and otherwise through the content resolver by Uri, shows a
 * toast and posts MenuActionRunnable code 8 to mainHandler 300 ms later. Code 1 starts a new
 * thread running this task with code 2. Any other code reads the backup's bytes and hands them to
 * BackgroundTask2 code 3 through mainHandler.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;

public final class BackupTask2 implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final MediaFileInfo item;
    public final SettingsPanel view;

    public BackupTask2(MainActivity activity, MediaFileInfo item, SettingsPanel view, int action) {
        this.action = action;
        this.activity = activity;
        this.item = item;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                HashSet excludedPrefs = BackupManager.excludedPrefs;
                // Errors from either kind of delete are ignored, and the toast and the delayed
                // post happen regardless.
                try {
                    File backupFile = item.file;
                    if (backupFile != null) {
                        backupFile.delete();
                    } else {
                        // Without a File the entry can only be addressed by its Uri, so the delete
                        // goes through the resolver.
                        activity.getContentResolver().delete(item.uri, null, null);
                    }
                } catch (Exception ignored) {
                }
                Toast.makeText(activity, "Backup deleted", Toast.LENGTH_SHORT).show();
                activity.mainHandler.postDelayed(new MenuActionRunnable(activity, view, 8), 300);
                break;
            case 1:
                // Code 1 only moves the read below onto a new thread, by running code 2 there.
                new Thread(new BackupTask2(activity, item, view, 2)).start();
                break;
            default:
                MediaFileInfo backupItem = item;
                MainActivity mainActivity3 = activity;
                // data stays null when the read throws, and BackgroundTask2 is posted with null in
                // that case.
                byte[] data = null;

                try {
                    HashSet excludedPrefs2 = BackupManager.excludedPrefs;
                    byte[] read;
                    if (backupItem.file != null) {
                        read = BackupManager.readAllBytes(new FileInputStream(backupItem.file));
                    } else {
                        Uri uri = backupItem.uri;
                        try (InputStream in = mainActivity3.getContentResolver().openInputStream(uri)) {
                            read = BackupManager.readAllBytes(in);
                        }
                    }
                    data = read;
                } catch (Exception e) {
                    Log.w("TvHome", "Backup read failed: " + e);
                }

                // The bytes, or null, go back through mainHandler together with the entry and the
                // panel, so the follow-up work runs on that handler's thread.
                mainActivity3.mainHandler.post(new BackgroundTask2(mainActivity3, data, view, backupItem, 3));
                break;
        }
    }
}
