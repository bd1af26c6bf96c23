package unnamed;

import com.elsano.tvos.MainActivity;

// Stores the picked value under the effect's preference key, then runs the callback.
// 0 / 1 / 2 / other write fg_refraction / fg_facets / fg_blur / fg_chroma respectively.
public final class FxStrengthListener implements IntCallback {
	/**
	 * Any kind other than 0, 1 or 2, including negative values, writes fg_chroma.
	 */
	public final int kind;
	public final MainActivity activity;
	public final Callback2 callback;

	public FxStrengthListener(MainActivity activity, Callback2 callback, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void onSelected(int v) {
		switch (this.kind) {
			case 0:
				// refraction
				WallpaperHelper.setFractalOption(activity, "fg_refraction", v);
				break;
			case 1:
				// facets
				WallpaperHelper.setFractalOption(activity, "fg_facets", v);
				break;
			case 2:
				// blur
				WallpaperHelper.setFractalOption(activity, "fg_blur", v);
				break;
			default:
				// chroma
				WallpaperHelper.setFractalOption(activity, "fg_chroma", v);
				break;
		}
		// The callback runs after every write, even when the stored value did not change.
		callback.run();
	}
}
