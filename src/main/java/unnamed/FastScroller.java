/*
 * Draws and animates vertical and horizontal scrollbars over a RecyclerView as an item decoration.
 * The constructor sizes the drawables, wires showAnimator's listeners and registers with the given
 * view. onDrawOver then paints tracks and thumbs from the cached view size and the thumb size and
 * center fields. setState moves between states 0, 1 and 2: state 2 sets the pressed vertical
 * thumb, any nonzero state fades the bars in through startShowAnimation, and hideRunnable is
 * posted to hide them later. computeScrollDelta and the two hit tests turn drag and touch
 * coordinates into scroll amounts and thumb hits.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class FastScroller extends RecyclerDecoration {
    /**
     * Drawable state applied to the vertical thumb on entering state 2, and swapped for
     * EMPTY_STATE_SET when that state ends.
     */
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] EMPTY_STATE_SET = new int[0];
    public final int horizontalThumbHeight;
    public final int horizontalTrackHeight;
    public final Drawable horizontalTrack;

    public final int minThumbLength;
    public final int minTrackLength;
    public final StateListDrawable verticalThumb;
    public final int verticalThumbWidth;
    public final Drawable verticalTrack;
    public final int verticalTrackWidth;
    public final StateListDrawable horizontalThumb;

    public RecyclerView recyclerView;

    public int verticalThumbHeight;
    public int verticalThumbCenterY;
    public float verticalDragY;
    public int horizontalThumbWidth;
    public int horizontalThumbCenterX;
    public float horizontalDragX;

    /**
     * Zero until the first onDrawOver, so the first draw of a view with a nonzero size always
     * takes the resize branch and drops to state 0.
     */
    public int viewWidthCache = 0;
    public int viewHeightCache = 0;
    public boolean verticalVisible = false;
    public boolean horizontalVisible = false;
    public int scrollState = 0;
    public int hideDelayState = 0;
    public final int[] horizontalRange = new int[2];
    public final int[] verticalRange = new int[2];
    public final ValueAnimator showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    /**
     * 0 means nothing is painted; 3 is the one other value from which startShowAnimation cancels
     * and restarts the fade.
     */
    public int animationState = 0;
    /**
     * Posted with a 1200 ms or 1500 ms delay by setState; each post follows a removeCallbacks, so
     * a new post replaces any pending one.
     */
    public final AnimationTask hideRunnable = new AnimationTask(2, this);

    public FastScroller(RecyclerView recyclerView, StateListDrawable verticalThumb, Drawable verticalTrack, StateListDrawable horizontalThumb, Drawable horizontalTrack, int defaultWidth, int minThumbLength, int minTrackLength) {
        ScrollHandler onScrollListener = new ScrollHandler(2, this);
        this.verticalThumb = verticalThumb;
        this.verticalTrack = verticalTrack;
        this.horizontalThumb = horizontalThumb;
        this.horizontalTrack = horizontalTrack;
        // Each thickness is the larger of defaultWidth and the drawable's intrinsic width, so the
        // hit tests get a band at least defaultWidth wide.
        this.verticalThumbWidth = Math.max(defaultWidth, verticalThumb.getIntrinsicWidth());
        this.verticalTrackWidth = Math.max(defaultWidth, verticalTrack.getIntrinsicWidth());
        this.horizontalThumbHeight = Math.max(defaultWidth, horizontalThumb.getIntrinsicWidth());
        this.horizontalTrackHeight = Math.max(defaultWidth, horizontalTrack.getIntrinsicWidth());
        this.minThumbLength = minThumbLength;
        this.minTrackLength = minTrackLength;
        verticalThumb.setAlpha(255);
        verticalTrack.setAlpha(255);
        this.showAnimator.addListener(new MultiAnimatorListener(this));
        this.showAnimator.addUpdateListener(new AlphaUpdateListener(this));
        // The field is still null during construction, so this early return is taken only when
        // recyclerView is null; otherwise the view is stored and this decoration and
        // onScrollListener are handed to it.
        RecyclerView previous = this.recyclerView;
        if (previous == recyclerView) {
            return;
        }
        if (previous != null) {
            RecyclerLayout layout = previous.n;
            if (layout != null) {
                layout.assertNotInLayoutOrScroll("Cannot remove item decoration during a scroll  or layout");
            }
            previous.p.remove(this);
            if (previous.p.isEmpty()) {
                previous.setWillNotDraw(previous.getOverScrollMode() == 2);
            }
            previous.P();
            previous.requestLayout();
            RecyclerView current = this.recyclerView;
            current.q.remove(this);
            if (current.r == this) {
                current.r = null;
            }
            ArrayList arrayList = this.recyclerView.h0;
            if (arrayList != null) {
                arrayList.remove(onScrollListener);
            }
            this.recyclerView.removeCallbacks(this.hideRunnable);
        }
        this.recyclerView = recyclerView;
        recyclerView.h(this);
        this.recyclerView.q.add(this);
        this.recyclerView.i(onScrollListener);
    }

    /**
     * Scales the drag distance by maxOffset over the track length. Example: range {100, 500},
     * scrollRange 2000 and viewLength 1000 give maxOffset 1000; a drag from 200 to 240 yields 40 /
     * 400 * 1000 = 100, and with scrollOffset 300 the new offset 400 lies in [0, 1000), so 100 is
     * returned. A drag that would land outside that range returns 0, not a clamped amount.
     */
    public static int computeScrollDelta(float oldDragPosition, float newDragPosition, int[] range, int scrollRange, int scrollOffset, int viewLength) {
        int rangeLength = range[1] - range[0];
        // A zero-length track gives no ratio to scale by, so no scroll results.
        if (rangeLength == 0) {
            return 0;
        }
        int maxOffset = scrollRange - viewLength;
        int delta = (int) (((newDragPosition - oldDragPosition) / rangeLength) * maxOffset);
        int newOffset = scrollOffset + delta;
        if (newOffset < maxOffset && newOffset >= 0) {
            return delta;
        }
        return 0;
    }

    public final boolean isPointOnHorizontalThumb(float x, float y) {
        // A hit must fall in the bottom band as tall as the thumb and within half the thumb width
        // of its center; the half uses integer division, so width 81 around center 300 accepts x
        // from 260 to 340.
        if (y >= this.viewHeightCache - this.horizontalThumbHeight) {
            int center = this.horizontalThumbCenterX;
            int thumbWidth = this.horizontalThumbWidth;
            if (x >= center - (thumbWidth / 2) && x <= (thumbWidth / 2) + center) {
                return true;
            }
        }
        return false;
    }

    public final boolean isPointOnVerticalThumb(float x, float y) {
        // Layout direction 1 is right-to-left, where the thumb column is the leftmost
        // verticalThumbWidth pixels instead of the rightmost.
        boolean rtl = ViewLayout.getLayoutDirection(this.recyclerView) == 1;
        int thumbWidth = this.verticalThumbWidth;
        if (rtl ? x <= thumbWidth : x >= this.viewWidthCache - thumbWidth) {
            int center = this.verticalThumbCenterY;
            int half = this.verticalThumbHeight / 2;
            if (y >= center - half && y <= half + center) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onDrawOver(Canvas canvas) {
        int width = this.viewWidthCache;
        RecyclerView recyclerView = this.recyclerView;
        // A size change only updates the cache and resets to state 0, skipping this frame so thumb
        // positions from the old size are not drawn.
        if (width != recyclerView.getWidth() || this.viewHeightCache != recyclerView.getHeight()) {
            this.viewWidthCache = recyclerView.getWidth();
            this.viewHeightCache = recyclerView.getHeight();
            setState(0);
            return;
        }
        if (this.animationState == 0) {
            return;
        }
        if (this.verticalVisible) {
            int thumbWidth = this.verticalThumbWidth;
            int left = this.viewWidthCache - thumbWidth;
            int thumbHeight = this.verticalThumbHeight;
            int top = this.verticalThumbCenterY - (thumbHeight / 2);
            StateListDrawable thumb = this.verticalThumb;
            // Bounds sit at the origin and the canvas is translated instead, so each translate
            // below is undone in reverse to leave the canvas as it was.
            thumb.setBounds(0, 0, thumbWidth, thumbHeight);
            int trackHeight = this.viewHeightCache;
            int trackWidth = this.verticalTrackWidth;
            Drawable track = this.verticalTrack;
            track.setBounds(0, 0, trackWidth, trackHeight);
            if (ViewLayout.getLayoutDirection(recyclerView) == 1) {
                // Right-to-left: the thumb is mirrored onto the left edge.
                track.draw(canvas);
                // The track is drawn untranslated at x 0; for the thumb, translating by thumbWidth
                // and then scaling x by -1 makes it span 0 to thumbWidth, mirrored. The same scale
                // and a negative translate restore the canvas.
                canvas.translate(thumbWidth, top);
                canvas.scale(-1.0f, 1.0f);
                thumb.draw(canvas);
                canvas.scale(-1.0f, 1.0f);
                canvas.translate(-thumbWidth, -top);
            } else {
                canvas.translate(left, 0.0f);
                track.draw(canvas);
                canvas.translate(0.0f, top);
                thumb.draw(canvas);
                canvas.translate(-left, -top);
            }
        }
        // The horizontal bar always lies along the bottom edge and has no right-to-left branch.
        if (this.horizontalVisible) {
            int thumbHeight = this.horizontalThumbHeight;
            int top = this.viewHeightCache - thumbHeight;
            int thumbWidth = this.horizontalThumbWidth;
            int left = this.horizontalThumbCenterX - (thumbWidth / 2);
            StateListDrawable thumb = this.horizontalThumb;
            thumb.setBounds(0, 0, thumbWidth, thumbHeight);
            int trackWidth = this.viewWidthCache;
            int trackHeight = this.horizontalTrackHeight;
            Drawable track = this.horizontalTrack;
            track.setBounds(0, 0, trackWidth, trackHeight);
            canvas.translate(0.0f, top);
            track.draw(canvas);
            canvas.translate(left, 0.0f);
            thumb.draw(canvas);
            canvas.translate(-left, -top);
        }
    }

    public final void setState(int state) {
        AnimationTask animationTask = this.hideRunnable;
        StateListDrawable stateListDrawable = this.verticalThumb;
        // Entering state 2 cancels any pending hide, so the bars stay up for as long as that state
        // lasts.
        if (state == 2 && this.scrollState != 2) {
            stateListDrawable.setState(PRESSED_STATE_SET);
            this.recyclerView.removeCallbacks(animationTask);
        }
        if (state == 0) {
            this.recyclerView.invalidate();
        } else {
            startShowAnimation();
        }
        // Leaving state 2 restores the normal thumb and hides after 1200 ms; otherwise state 1
        // restarts a 1500 ms hide timer. scrollState is written last because both checks compare
        // against the previous state.
        if (this.scrollState == 2 && state != 2) {
            stateListDrawable.setState(EMPTY_STATE_SET);
            this.recyclerView.removeCallbacks(animationTask);
            this.recyclerView.postDelayed(animationTask, 1200);
        } else if (state == 1) {
            this.recyclerView.removeCallbacks(animationTask);
            this.recyclerView.postDelayed(animationTask, 1500);
        }
        this.scrollState = state;
    }

    public final void startShowAnimation() {
        int i = this.animationState;
        ValueAnimator valueAnimator = this.showAnimator;
        // Only a hidden bar (0) or state 3 starts the fade; state 3 is cancelled first, and any
        // other state returns so a running fade is not restarted.
        if (i != 0) {
            if (i != 3) {
                return;
            }
            valueAnimator.cancel();
        }
        this.animationState = 1;
        // Starting from the current animated value rather than 0 lets an interrupted fade resume
        // where it stopped; cancelled at 0.4, it runs from 0.4 to 1 over 500 ms.
        valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 1.0f);
        valueAnimator.setDuration(500L);
        valueAnimator.setStartDelay(0L);
        valueAnimator.start();
    }
}
