/*
 * Three-step restore flow driven by kind: 0 asks for confirmation, 1 starts a new thread that runs
 * kind 2, and 2 restores and posts the outcome to the main handler. The same activity and byte
 * array are carried through every step, so the heavy restore stays off the thread that starts it.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;

public final class BackupTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final byte[] bytes;

    public static final void confirmRestore(MainActivity mainActivity, byte[] bArr) {
        // Null bytes mean the file could not be read, so a toast appears instead of the
        // confirmation.
        if (bArr != null) {
            mainActivity.showBackupOptions(mainActivity.activePanel, bArr, "Restore this file?", null);
            return;
        }
        Toast.makeText(mainActivity, "Couldn't read that file", 1).show();
    }

    public static final void startRestore(MainActivity mainActivity, byte[] bArr) {
        new Thread(new BackupTask(mainActivity, bArr, 2)).start();
    }

    public static final void restore(MainActivity mainActivity, byte[] bArr) {
        String message = null;
        // Any exception turns into the fixed message, while success leaves the message null;
        // either way ActionRunnable3 kind 10 is posted.
        try {
            BackupManager.restorePrefsAndFiles(mainActivity, bArr);
        } catch (Exception exc) {
            Log.w("TvHome", "Restore failed: " + exc);
            message = "Could not restore: not a valid backup";
        }
        mainActivity.mainHandler.post(new ActionRunnable3(mainActivity, message, 10));
    }

    /**
     * The last int is the kind; any value other than 0 or 1 runs the restore itself.
     */
    public BackupTask(MainActivity mainActivity, byte[] bArr, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.bytes = bArr;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BackupTask.confirmRestore(this.activity, this.bytes);
                return;
            case 1:
                BackupTask.startRestore(this.activity, this.bytes);
                return;
            default:
                BackupTask.restore(this.activity, this.bytes);
                return;
        }
    }
}
