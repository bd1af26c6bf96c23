/*
 * Processes one bitmap for MainActivity according to tag, then posts follow-up work to the
 * activity's mainHandler. Work chains through the handler: a tag 2 task posts a new task of this
 * same class with tag 3, so its result is shown in a later run rather than the current one.
 */
package unnamed;

import android.graphics.Bitmap;

import com.elsano.tvos.MainActivity;

public final class BitmapTask3 implements Runnable {
    /**
     * Tags 0 and 1 build blur levels and post an ActivityRefreshTask, passing it tag 1 and 0
     * respectively. Tag 2 decodes, and any other tag applies a bitmap.
     */
    public final int tag;

    public final MainActivity activity;

    public final Bitmap bitmap;

    public BitmapTask3(MainActivity activity, Bitmap bitmap, int tag) {
        this.tag = tag;

        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (tag) {
            case 0: {
                MainActivity mainActivity = activity;
                Bitmap source = bitmap;
                Bitmap[] blurLevels = MainActivity.createBlurLevels(source);
                // Cases 0 and 1 differ only in the tag handed to ActivityRefreshTask. Both compute
                // the blur levels here, before posting, so the posted task only does the refresh.
                ActivityRefreshTask task = new ActivityRefreshTask(mainActivity, source, blurLevels, 1);
                mainActivity.mainHandler.post(task);
                return;
            }

            case 1: {
                final MainActivity mainActivity = activity;
                final Bitmap bitmap = this.bitmap;
                Bitmap[] blurLevels = MainActivity.createBlurLevels(bitmap);
                ActivityRefreshTask task = new ActivityRefreshTask(mainActivity, bitmap, blurLevels, 0);
                mainActivity.mainHandler.post(task);
                return;
            }

            case 2: {
                Bitmap colorizedBitmap;
                MainActivity mainActivity = activity;

                Bitmap bitmap2 = this.bitmap;

                // Any failure while blurring, including an Error, ends the task quietly and
                // nothing is posted.
                try {
                    colorizedBitmap = BitmapBlurer.blur(bitmap2);
                } catch (Throwable ignored) {
                    return;
                }
                // Tag 3 has no case of its own, so the reposted task falls into the default
                // branch.
                mainActivity.mainHandler.post(new BitmapTask3(mainActivity, colorizedBitmap, 3));
                return;
            }

            default: {
                MainActivity mainActivity = activity;
                Bitmap source = bitmap;
                // The bitmap is shown only while MainActivity.pendingAction is set; otherwise it
                // is dropped.
                if (MainActivity.pendingAction != null) {
                    mainActivity.backgroundView2.setImageBitmap(source);
                    return;
                }
                return;
            }
        }
    }
}
