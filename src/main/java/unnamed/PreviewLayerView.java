/*
 * Copies another ViewGroup into this view by drawing its layers by hand in a fixed order. The
 * order is back image, front image, the background view's drawable, visible overlay views, then
 * top views, with each later layer painted over the earlier ones. Each child is placed by mapping
 * it into the parent's coordinates. The whole picture is scaled by one factor taken from the two
 * widths.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

// Draws a scaled-down copy of the parent layout's layers and keeps redrawing while attached.
public final class PreviewLayerView extends View {
    /**
     * Shared by every layer in a frame. Each use resets it to empty, because
     * offsetDescendantRectToMyCoords shifts it in place into the parent's coordinates.
     */
    public final Rect scratchRect = new Rect();
    public final ViewGroup parentGroup;
    public final ImageView backImage;
    public final ImageView frontImage;
    public final View backgroundView;
    public final View[] overlayViews;
    public final View[] topViews;

    public PreviewLayerView(Context context, ViewGroup parentView, ImageView backImageView, ImageView frontImageView, View backgroundLayer, View[] topLayerViews, View... extraViews) {
        super(context);
        parentGroup = parentView;
        backImage = backImageView;
        frontImage = frontImageView;
        backgroundView = backgroundLayer;
        overlayViews = extraViews;
        topViews = topLayerViews;
        // Keeps the preview out of focus navigation.
        setFocusable(false);
    }

    public final void drawImageLayer(Canvas canvas, ImageView imageView, float opacity) {
        Drawable imageDrawable = imageView.getDrawable();
        // Nothing is drawn when there is no drawable, when the view has not been laid out yet, or
        // when opacity is near zero.
        if (imageDrawable == null || imageView.getWidth() == 0 || opacity <= 0.003f) {
            return;
        }

        Rect imageRect = scratchRect;
        imageRect.set(0, 0, 0, 0);
        parentGroup.offsetDescendantRectToMyCoords(imageView, imageRect);
        canvas.save();
        // The steps copy how the view itself is drawn: move to its position plus translation,
        // scale about its pivot, then clip to its bounds, so the image lands where the view shows
        // it.
        canvas.translate(imageRect.left + imageView.getTranslationX(), imageRect.top + imageView.getTranslationY());
        canvas.scale(imageView.getScaleX(), imageView.getScaleY(), imageView.getPivotX(), imageView.getPivotY());
        canvas.clipRect(0, 0, imageView.getWidth(), imageView.getHeight());
        boolean useAlpha = opacity < 1.0f;
        if (useAlpha) {
            // Example: opacity 0.5 gives layer alpha Math.round(127.5) = 128; at opacity 1.0 no
            // layer is created.
            canvas.saveLayerAlpha(0.0f, 0.0f, imageView.getWidth(), imageView.getHeight(), Math.round(255 * opacity));
        }
        // The image matrix is applied inside the clip, so the drawable is scaled and placed as the
        // ImageView would place it.
        canvas.concat(imageView.getImageMatrix());
        imageDrawable.draw(canvas);
        if (useAlpha) {
            // The alpha layer is popped only when one was pushed, which keeps every save paired
            // with a restore.
            canvas.restore();
        }

        canvas.restore();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the redraw loop. onDraw reposts only while the view is attached, so each new
        // attach has to restart the loop here.
        postInvalidateOnAnimation();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        ViewGroup previewParent = parentGroup;
        int previewWidth = previewParent.getWidth();
        int previewHeight = previewParent.getHeight();
        if (previewWidth == 0 || previewHeight == 0 || getWidth() == 0) {
            return;
        }

        // Example: a 1920 px wide parent shown in a 480 px wide preview gives scale 0.25 on both
        // axes, so the preview's height follows the parent's aspect ratio rather than this view's
        // own height.
        float scale = (float) getWidth() / previewWidth;
        canvas.drawColor(Color.BLACK);
        canvas.save();
        canvas.scale(scale, scale);
        // The clip comes after the scale, so it is given in the parent's unscaled coordinates.
        canvas.clipRect(0, 0, previewWidth, previewHeight);

        drawImageLayer(canvas, backImage, backImage.getAlpha());
        drawImageLayer(canvas, frontImage, frontImage.getAlpha());

        View wallpaperLayer = backgroundView;
        Drawable drawable = wallpaperLayer.getBackground();
        if (drawable != null) {
            // The background drawable is drawn at the origin at the background view's size, with
            // no offset for where that view sits.
            drawable.setBounds(0, 0, wallpaperLayer.getWidth(), wallpaperLayer.getHeight());
            drawable.draw(canvas);
        }

        for (View overlayView : overlayViews) {
            // Overlays are skipped when null, not VISIBLE, or not yet laid out; the ones drawn
            // keep their translation and alpha.
            if (overlayView != null && overlayView.getVisibility() == View.VISIBLE && overlayView.getWidth() != 0) {
                Rect overlayRect = scratchRect;
                overlayRect.set(0, 0, 0, 0);
                previewParent.offsetDescendantRectToMyCoords(overlayView, overlayRect);
                canvas.save();
                canvas.translate(overlayRect.left + overlayView.getTranslationX(), overlayRect.top + overlayView.getTranslationY());
                if (overlayView.getAlpha() < 1.0f) {
                    canvas.saveLayerAlpha(0, 0, overlayView.getWidth(), overlayView.getHeight(), Math.round(255 * overlayView.getAlpha()));
                }
                overlayView.draw(canvas);
                if (overlayView.getAlpha() < 1.0f) {
                    canvas.restore();
                }
                canvas.restore();
            }
        }

        for (View topView : topViews) {
            // Top views are drawn with no visibility check, translation or alpha.
            if (topView != null && topView.getWidth() != 0) {
                Rect topRect = scratchRect;
                topRect.set(0, 0, 0, 0);
                previewParent.offsetDescendantRectToMyCoords(topView, topRect);
                canvas.save();
                canvas.translate(topRect.left, topRect.top);
                topView.draw(canvas);
                canvas.restore();
            }
        }

        canvas.restore();
        if (isAttachedToWindow()) {
            // Reposting every 33 ms gives about 30 frames per second while the view is attached.
            postInvalidateDelayed(33);
        }
    }
}
