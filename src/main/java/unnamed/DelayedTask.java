/*
 * Runnable with two jobs, each set by its own constructor. Mode 0 animates a bar view's width over
 * 500 ms toward the used share of total memory. Mode 1 crossfades the activity background to a
 * bitmap, but only if the activity's blurSourceMap still pairs that bitmap with the expected
 * second bitmap.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;

import com.elsano.tvos.MainActivity;

import java.util.WeakHashMap;

public final class DelayedTask implements Runnable {
	public final int mode;
	public final KeyEvent.Callback target;
	/**
	 * In mode 0 this is an amount of memory that is scaled against totalMem; in mode 1 it is the
	 * base for lastInteractionTime.
	 */
	public final long time;
	public final Parcelable extra;
	public final Object view;

	public DelayedTask(View view, long time, ActivityManager.MemoryInfo extra, View view2) {
		this.mode = 0;
		this.target = view;
		this.time = time;
		this.extra = extra;
		this.view = view2;
	}

	public DelayedTask(MainActivity activity, Bitmap bitmap, Bitmap bitmap2, long j) {
		this.mode = 1;
		this.target = activity;
		this.view = bitmap;
		this.extra = bitmap2;
		this.time = j;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				// animate the bar to the used share of total memory
				int[] widths = new int[2];
				widths[0] = ((View) view).getWidth();
				// End width is time × target width ÷ totalMem; for example, 1000 of 4000 on an
				// 800-px target gives 200. The Math.max(1, …) guard keeps a zero totalMem from
				// dividing by zero.
				widths[1] = (int) ((double) (this.time * ((View) target).getWidth()) / Math.max(1L, ((ActivityManager.MemoryInfo) extra).totalMem));
				ValueAnimator animator = ValueAnimator.ofInt(widths);
				animator.setDuration(500L);
				animator.addUpdateListener(new ValueAnimatorUpdater(2, (View) view));
				animator.start();
				break;
            default:
				MainActivity mainActivity = (MainActivity) target;
				// Nothing happens while the hero animation flag is set.
				if (!mainActivity.animateHeroIn) {
					WeakHashMap map = mainActivity.blurSourceMap;
					// This is a reference comparison, so a task whose bitmap pairing was replaced
					// in the map before it ran does nothing.
					if (map.get((Bitmap) view) == ((Bitmap) extra)) {
						mainActivity.isDark = false;
						// Stores the passed value plus 60 as the last interaction time.
						mainActivity.lastInteractionTime = this.time + 60;
						mainActivity.crossfadeBackground((Bitmap) view, 0);
					}
				}
				break;
		}
	}
}
