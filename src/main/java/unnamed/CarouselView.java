/*
 * Draws one shared rounded backdrop behind the cards of the adapter items below lastPosition.
 * onDraw joins the card rectangles of those children into a single rectangle and pads it. It keeps
 * a cached bitmap drawn by Anchor and rebuilds it only when the size or the dark flag changes. In
 * light mode it first paints the bitmap shader set by updateBitmap inside the rounded rectangle,
 * fading it in over the previous one. setDark makes the next onDraw rebuild the cache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.R;

public final class CarouselView extends RecyclerView.ItemDecoration {
    
    /**
     * Exclusive bound: only adapter positions 0 through lastPosition - 1 get the backdrop.
     */
    public final int lastPosition;
    public final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF cardBounds = new RectF();
    public final float density;
    
    public Bitmap shadowBitmap;
    public boolean dark = true;
    /**
     * Dark value the cached bitmap was built with; a mismatch with dark forces a rebuild.
     */
    public boolean lastDark;
    
    public final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Matrix matrix = new Matrix();
    public BitmapShader activeShader;
    /**
     * Non-null only while a cross-fade from the old bitmap is running.
     */
    public BitmapShader previousShader;
    /**
     * Magnification applied to the shader bitmap, so a small bitmap covers the window: at scale 8,
     * a 240x135 bitmap spans 1920x1080.
     */
    public int currentScale = 8;
    public int previousScale = 8;
    /**
     * Reused buffer for the list's window coordinates, so no array is allocated per frame.
     */
    public final int[] location = new int[2];
    public long animStartTime;
    public long animDuration;
    public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Bitmap lastBitmap;
    
    /**
     * setDark(true) leaves lastDark different from dark, so the first onDraw builds the cache.
     */
    public CarouselView(float density, int lastPosition) {
        this.lastPosition = lastPosition;
        this.density = density;
        setDark(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.0f * density);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Adapter position of the child, -1 when it is not attached to an adapter
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        int pos = -1;
        if (holder != null) {
            pos = holder.getAbsoluteAdapterPosition();
        }
        // Backdrop items get zero top and bottom offsets; left and right keep their incoming
        // values.
        if (pos >= 0 && pos < lastPosition) {
            AppListAdapter.computeIconScale(recyclerView.getContext());
            rect.top = 0;
            rect.bottom = 0;
        }
    }
    
    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        boolean hasBounds = false;
        // Calculate the tight union of all valid cards
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            int position = -1;
            if (holder != null) {
                position = holder.getAbsoluteAdapterPosition();
            }
            if (position >= 0 && position < lastPosition) {
                View card = child.findViewById(R.id.card);
                if (card != null) {
                    // Card position is the child's position plus the card's offset inside it;
                    // translationY is added so vertically moving cards are still covered.
                    float left = child.getLeft() + card.getLeft();
                    float top = child.getTop() + card.getTop() + child.getTranslationY();
                    float right = left + card.getWidth();
                    float bottom = top + card.getHeight();
                    
                    // The first matching card sets the rectangle, so bounds left over from the
                    // last frame never enter the union.
                    if (!hasBounds) {
                        cardBounds.set(left, top, right, bottom);
                        hasBounds = true;
                    } else {
                        cardBounds.union(left, top, right, bottom);
                    }
                }
            }
        }
        
        // With no backdrop card on screen nothing is drawn and the cached bitmap is kept for
        // later.
        if (!hasBounds) return;
        
        AppListAdapter.computeIconScale(recyclerView.getContext());
        // Inflate the union rect to encompass the shadows and borders of all cards
        cardBounds.inset(-22 * density, -20 * density);
        float cr = 28 * density;
        
        // Example at density 2: a 600x200 union grows by 44 on each side and 40 on top and bottom,
        // so it becomes 688x280.
        int width = Math.round(cardBounds.width());
        int height = Math.round(cardBounds.height());
        
        // The old bitmap is recycled before it is replaced, which frees its pixel memory right
        // away rather than at garbage collection.
        if (shadowBitmap == null || shadowBitmap.getWidth() != width || shadowBitmap.getHeight() != height || lastDark != dark) {
            if (shadowBitmap != null) shadowBitmap.recycle();
            shadowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas hw = new Canvas(shadowBitmap);
            RectF rect = new RectF(strokePaint.getStrokeWidth()/2f, strokePaint.getStrokeWidth()/2f, width - strokePaint.getStrokeWidth()/2f, height - strokePaint.getStrokeWidth()/2f);
            gradientPaint.setShader(new LinearGradient(0, 0, 0, height,
                dark ? new int[]{0x2EFFFFFF, 0x05FFFFFF, 0x00FFFFFF, 0x14FFFFFF} : new int[]{0x40FFFFFF, 0x1AFFFFFF, 0x0DFFFFFF, 0x1AFFFFFF},
                new float[]{0f, 0.35f, 0.7f, 1f}, Shader.TileMode.CLAMP));
            strokePaint.setShader(new LinearGradient(0, 0, 0, height,
                dark ? new int[]{0xB3FFFFFF, 0x1AFFFFFF, 0x1AFFFFFF, 0x80FFFFFF} : new int[]{0x80FFFFFF, 0x33FFFFFF, 0x33FFFFFF, 0x59FFFFFF},
                new float[]{0f, 0.25f, 0.75f, 1f}, Shader.TileMode.CLAMP));
            // Anchor paints the cache with the same density and corner radius as the backdrop.
            Anchor s = new Anchor(density, cr);
            s.setDark(dark); s.setBounds(0, 0, width, height); s.draw(hw);
            lastDark = dark;
        }
        
        // Runs only in light mode, and only after updateBitmap has supplied a shader.
        if (!dark && activeShader != null) {
            recyclerView.getLocationInWindow(location);
            float progress = 1f;
            if (previousShader != null) {
                // Math.max(1, ...) prevents division by zero. Example: 150 ms into a 300 ms fade
                // gives 0.5, so alpha 128.
                progress = Math.min(1f, (SystemClock.uptimeMillis() - animStartTime) / (float) Math.max(1, animDuration));
                // A finished fade drops the old shader; an unfinished one asks for another frame
                // so the fade keeps moving.
                if (progress >= 1f) {
                    previousShader = null;
                } else {
                    recyclerView.postInvalidateOnAnimation();
                }
            }
            // The old shader is drawn fully opaque underneath and shares the new paint's color
            // filter, so both layers are dimmed alike.
            if (previousShader != null) {
                matrix.setScale(previousScale, previousScale); matrix.postTranslate(-location[0], -location[1]);
                previousShader.setLocalMatrix(matrix);
                overlayPaint.setShader(previousShader);
                overlayPaint.setColorFilter(shaderPaint.getColorFilter());
                canvas.drawRoundRect(cardBounds, cr, cr, overlayPaint);
            }
            // Scaling first and then translating by minus the window location pins the bitmap to
            // window coordinates, so it stays still while the list scrolls.
            matrix.setScale(currentScale, currentScale); matrix.postTranslate(-location[0], -location[1]);
            // With no fade running, progress stays 1 and the shader is drawn opaque.
            activeShader.setLocalMatrix(matrix); shaderPaint.setAlpha(Math.round(progress * 255f));
            canvas.drawRoundRect(cardBounds, cr, cr, shaderPaint);
        }
        
        // Draw the single pre-composited shadow over the entire region
        canvas.drawBitmap(shadowBitmap, cardBounds.left, cardBounds.top, null);
    }

    public void updateBitmap(Bitmap bitmap, int scale, long fadeDuration) {
        // Passing the same bitmap object again does nothing, so repeated calls never restart a
        // fade.
        if (bitmap == lastBitmap) return;
        lastBitmap = bitmap;
        // A fade happens only for a positive duration when a shader already exists; otherwise the
        // new bitmap replaces the old one at once.
        if (fadeDuration > 0 && activeShader != null) {
            previousShader = activeShader; previousScale = currentScale;
            animStartTime = SystemClock.uptimeMillis(); animDuration = fadeDuration;
        } else previousShader = null;
        // Clamped to at least 1, so a zero or negative scale cannot collapse the matrix.
        currentScale = Math.max(1, scale);
        activeShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderPaint.setShader(activeShader);
        // LightingColorFilter multiplies each color channel by the matching channel of its first
        // argument, which darkens the bitmap.
        shaderPaint.setColorFilter(new LightingColorFilter(0xFFB8B8B8, 0));
    }

    public void setDark(boolean dark) {
        this.dark = dark;
        colorPaint.setColor(dark ? 0x26101012 : 0x47FFFFFF);
        // Setting lastDark to the opposite value makes the next onDraw rebuild the cache, even if
        // the value did not change.
        lastDark = !dark;
    }
}
