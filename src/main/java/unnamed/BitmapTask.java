/*
 * Runnable that either blurs a bitmap for a BlurTarget (kind 0) or hands a bitmap to the target's
 * apply (kind 1). The two constructors take the same types in swapped order, and that order alone
 * sets the kind.
 */
package unnamed;

import android.graphics.Bitmap;

import com.elsano.tvos.MainActivity;

public final class BitmapTask implements Runnable {
    public final int kind;
    public final BlurTarget owner;
    public final Bitmap bitmap;

    public static final void blurInto(Bitmap bitmap, BlurTarget blurTarget) {
        BitmapBlurer.blur(bitmap, blurTarget);
    }

    public static final void applyTo(BlurTarget blurTarget, Bitmap bitmap) {
        blurTarget.apply(bitmap);
    }

    /**
     * Bitmap first selects blurring.
     */
    public BitmapTask(Bitmap bitmap, BlurTarget blurTarget) {
        this.kind = 0;
        this.bitmap = bitmap;
        this.owner = blurTarget;
    }

    /**
     * Target first selects applying.
     */
    public BitmapTask(BlurTarget blurTarget, Bitmap bitmap) {
        this.kind = 1;
        this.owner = blurTarget;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BitmapTask.blurInto(this.bitmap, this.owner);
                break;
            default:
                BitmapTask.applyTo(this.owner, this.bitmap);
                break;
        }
    }
}
