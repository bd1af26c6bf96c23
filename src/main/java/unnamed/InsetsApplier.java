/*
 * Window-insets listener that converts the platform insets to WindowInsetsCompat2 and keeps the
 * latest value in lastInsets. Below API 30 it also passes them to InsetsHelper for the target
 * view.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsApplier implements View.OnApplyWindowInsetsListener {
	public final View target;
	public WindowInsetsCompat2 lastInsets;

	public InsetsApplier(View view, InsetsHost host) {
		this.target = view;
		this.lastInsets = null;
	}

	@Override
	public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
		WindowInsetsCompat2 wic = WindowInsetsCompat2.toCompat(insets, v);
		if (Build.VERSION.SDK_INT < 30) {
			InsetsHelper.applyInsets(insets, this.target);
			// Both paths return the platform insets unchanged, so this listener never consumes
			// them.
			if (wic.equals(this.lastInsets)) {
				return insets;
			}
		}
		this.lastInsets = wic;
		return insets;
	}
}
