/*
 * A posted task that either swaps an ImageView's image with a spin-in animation or has a
 * MainActivity load a background bitmap. kind picks the branch, and target is cast to match it.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;

public final class DelayedUpdate implements Runnable {
  public final KeyEvent.Callback target;
  public final boolean flag;
  public final int value;
  public final int kind;

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        boolean z = flag;
        int i = value;
        ImageView imageView = (ImageView) target;
        imageView.setImageResource(i);
        // The image starts turned 70 degrees one way or the other, as chosen by flag. Over 200 ms
        // it turns back to 0 while alpha and scale return to 1.
        imageView.setRotation(z ? 70.0f : -70.0f);
        imageView.animate().rotation(0.0f).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(200).setInterpolator(AppListAdapter.sPressInterpolator).start();
        return;
      default:
        boolean z2 = flag;
        int i3 = value;
        MainActivity ctr = (MainActivity) target;
        // Only load if no newer capture has started since this was posted
        if (i3 == ctr.captureGeneration) {
          // value serves both as the generation tag checked above and as the argument passed to
          // loadBackgroundBitmap.
          ctr.loadBackgroundBitmap(i3, z2);
        }
        return;
    }
  }

  public DelayedUpdate(KeyEvent.Callback target, int value, boolean flag, int kind) {
    this.kind = kind;
    this.target = target;
    this.value = value;
    this.flag = flag;
  }
}
