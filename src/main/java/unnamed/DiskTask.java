package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a rendered tile to the disk tile cache (IconPackUtils.diskExecutor) as PNG. Kind 8 is the
 * tile write, the one kind built. The file is written under a temporary name and renamed, so a
 * reader never sees half a file; a failed write leaves no file.
 */
public final class DiskTask implements Runnable {
    public final File file;
    public final Bitmap bitmap;
    public final int kind;

    public DiskTask(File file, Bitmap bitmap, int kind) {
        this.file = file;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public void run() {
        File part = new File(file.getPath() + ".part");
        try (FileOutputStream out = new FileOutputStream(part)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException();
        } catch (Exception e) {
            part.delete();
            return;
        }
        if (!part.renameTo(file)) part.delete();
    }
}
