/*
 * Draws a fixed-layout recent-apps preview on a virtual 1920x1080 canvas scaled to the view's
 * width. Its content is filled from outside through the thumbnails and titles arrays, after which
 * a redraw is needed. onDraw places three cards with drawCard, whose save and restore keep each
 * card's scale and clip from leaking, then draws the text and the optional RAM bar on top. One
 * Paint, RectF and Path are reused across all of these draw calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

/** Static recent-apps preview: three app cards, the middle card's title, a heading and an optional RAM bar. */
public final class RecentAppsView extends View {
    /**
     * Fraction of the 1920-unit virtual width taken by each card.
     */
    public final float scale;
    public final boolean showRam;
    /**
     * Indexes 0, 1 and 2 map to the left, middle and right cards; a null entry leaves the dark
     * card background showing.
     */
    public final Bitmap[] thumbnails = new Bitmap[3];
    public final String[] titles = new String[3];
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final RectF cardRect = new RectF();
    public final Path cardPath = new Path();

    public RecentAppsView(float scale, Context context, boolean showRam) {
        super(context);
        this.scale = scale;
        this.showRam = showRam;
        setFocusable(false);
    }

    @Override public final void onDraw(Canvas canvas) {
        // Everything is laid out on a 1920x1080 canvas and scaled to the view's width.
        float unit = getWidth() / 1920f;
        canvas.drawColor(0xff0b0b0f);
        canvas.save();
        canvas.scale(unit, unit);
        float width = 1920f * scale;
        float height = 9f * width / 16f;
        float centerLeft = (1920f - width) / 2f;
        float top = (1080f - height) / 2f + 20f;
        // Cards are drawn left, middle, right, so later ones paint over earlier ones. Example:
        // scale 0.5 gives a 960x540 card, centerLeft 480 and top 290; the left card starts at
        // 349.8 and overlaps the middle card, which covers it.
        drawCard(canvas, 0, centerLeft - width * 0.1356f, top, width, height, 0.972f, 0.3f);
        drawCard(canvas, 1, centerLeft, top, width, height, 1f, 0f);
        drawCard(canvas, 2, centerLeft + width, top, width, height, 1f, 0f);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(40f);
        // Only the middle card's title is drawn, 28 units above its top edge.
        if (titles[1] != null) canvas.drawText(titles[1], centerLeft + 100f, top - 28f, paint);
        paint.setTextSize(52f);
        canvas.drawText("Recent Apps", 110f, 118f, paint);
        if (showRam) {
            paint.setColor(0x40ffffff);
            cardRect.set(1240f, 56f, 1810f, 136f);
            canvas.drawRoundRect(cardRect, 40f, 40f, paint);
            paint.setColor(0xffffffff);
            paint.setTextSize(34f);
            paint.setTypeface(Typeface.DEFAULT);
            canvas.drawText("RAM 1.8 GB used of 2.3 GB", 1270f, 108f, paint);
            paint.setColor(0x40ffffff);
            // A 180-unit track with a 132-unit fill drawn over it; the label and the fill width
            // are constants.
            cardRect.set(1598f, 94f, 1778f, 100f);
            canvas.drawRoundRect(cardRect, 3f, 3f, paint);
            paint.setColor(0xffffffff);
            cardRect.set(1598f, 94f, 1730f, 100f);
            canvas.drawRoundRect(cardRect, 3f, 3f, paint);
        }
        canvas.restore();
    }

    public final void drawCard(Canvas canvas, int index, float left, float top, float width, float height, float scale, float shadow) {
        canvas.save();
        // Scaling about the card's center shrinks it in place; restore undoes this scale and the
        // clip before the next card is drawn.
        canvas.scale(scale, scale, left + width / 2f, top + height / 2f);
        cardRect.set(left, top, left + width, top + height);
        cardPath.reset();
        cardPath.addRoundRect(cardRect, 30f, 30f, Path.Direction.CW);
        canvas.clipPath(cardPath);
        // The opaque background is drawn first, so a missing or transparent thumbnail shows this
        // color.
        paint.setColor(0xff1c1c1e);
        canvas.drawRect(cardRect, paint);
        if (thumbnails[index] != null) canvas.drawBitmap(thumbnails[index], null, cardRect, paint);
        if (shadow > 0f) {
            paint.setColor(0x00e9ecee);
            // setColor leaves alpha at 0, so alpha is set afterward: shadow 0.3 gives 77. It is
            // reset to 255 because the paint is shared with later drawing.
            paint.setAlpha(Math.round(255f * shadow));
            canvas.drawRect(cardRect, paint);
            paint.setAlpha(255);
        }
        canvas.restore();
    }
}
