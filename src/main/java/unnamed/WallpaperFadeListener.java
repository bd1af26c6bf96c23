/*
 * Per-frame cross-fade that draws a foreground bitmap over a background bitmap onto a shared
 * canvas. The foreground alpha comes from the animator's current float value. After each frame,
 * cachedBitmap is stored in BitmapBlurer's cache under cacheKey and also set on that key.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import android.util.LruCache;

public final class WallpaperFadeListener implements ValueAnimator.AnimatorUpdateListener {
	public final Canvas canvas;
	public final Anchor cacheKey;
	public final Bitmap backgroundBitmap;
	public final Bitmap foregroundBitmap;
	public final Paint paint;
	public final Bitmap cachedBitmap;
	public final Context context;
	public final ValueAnimator animator;

	public WallpaperFadeListener(
			Context context,
			ValueAnimator animator,
			Canvas canvas,
			Bitmap backgroundBitmap,
			Paint paint,
			Bitmap foregroundBitmap,
			Anchor cacheKey,
			Bitmap cachedBitmap
	) {
		this.context = context;
		this.animator = animator;
		this.canvas = canvas;
		this.backgroundBitmap = backgroundBitmap;
		this.paint = paint;
		this.foregroundBitmap = foregroundBitmap;
		this.cacheKey = cacheKey;
		this.cachedBitmap = cachedBitmap;
	}
	
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// When the liquid glass appearance is on, the animation is cancelled and this frame draws
		// nothing.
		if (AppearancePrefs.isLiquidGlass(this.context)) {
			this.animator.cancel();
			return;
		}
		Canvas canvas = this.canvas;
		// The background is redrawn first on every frame, so the foreground from earlier frames
		// does not pile up.
		canvas.drawBitmap(this.backgroundBitmap, 0.0f, 0.0f, (Paint) null);
		
		// The animated value must be a Float. A value of 0.5 gives alpha 127 after truncation.
		int alpha = (int) (((Float) animation.getAnimatedValue()).floatValue() * 255.0f);
		Paint paint = this.paint;
		paint.setAlpha(alpha);
		canvas.drawBitmap(foregroundBitmap, 0.0f, 0.0f, paint);
		// Repeating the put each frame is harmless.
		LruCache map = BitmapBlurer.cache;
		map.put(this.cacheKey, this.cachedBitmap);
		this.cacheKey.setBitmap(this.cachedBitmap);
	}
}
