/*
 * Runnable that drives a RecyclerView's fling and smooth-scroll animations frame by frame from an
 * OverScroller. fling and startScroll restart the scroller from (0,0), put the list into the
 * settling scroll state 2 and call postOnAnimation. Each run reads the scroller's new position,
 * scrolls the list by the change and hands leftover distance to nested scrolling and overscroll
 * handling, then reposts itself until the scroll is done. The running and repostPending flags
 * defer any repost asked for during run to the end of that frame. The scroll state goes back to 0
 * only when no repost is pending.
 */
package unnamed;

import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Arrays;

public final class ViewFlinger implements Runnable {
    /**
     * Scroller position at the previous frame; each run scrolls by the difference from it.
     */
    public int lastFlingX;
    public int lastFlingY;
    /**
     * True only while run executes.
     */
    public boolean running;
    /**
     * Set when postOnAnimation is called during run, so the frame is reposted once run finishes.
     */
    public boolean repostPending;
    public final RecyclerView recyclerView;
    /**
     * Interpolator the current overScroller was built with; a different one forces a new scroller.
     */
    public Interpolator sQuinticInterpolator;
    public OverScroller overScroller;

    public ViewFlinger(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.sQuinticInterpolator = RecyclerView.G0;
        this.running = false;
        this.repostPending = false;
        this.overScroller = new OverScroller(recyclerView.getContext(), RecyclerView.G0);
    }

    public final void fling(int velocityX, int velocityY) {
        final RecyclerView recyclerViewInstance = recyclerView;
        recyclerViewInstance.setScrollState(2);
        // The scroller starts at (0,0), so later positions are offsets from this call.
        lastFlingY = 0;
        lastFlingX = 0;
        Interpolator interpolator = this.sQuinticInterpolator;

        I7 quinticInterpolator = RecyclerView.G0;

        // The scroller is rebuilt only when an earlier startScroll left a different interpolator
        // in place.
        if (interpolator != quinticInterpolator) {
            this.sQuinticInterpolator = quinticInterpolator;
            this.overScroller = new OverScroller(recyclerViewInstance.getContext(), quinticInterpolator);
        }
        // The scroller applies no bounds; run ends the fling once it finishes or each axis reaches
        // its end or leaves distance unconsumed.
        this.overScroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        postOnAnimation();
    }

    public final void postOnAnimation() {
        // a request made while run() executes is deferred until it finishes
        if (this.running) {
            this.repostPending = true;
            return;
        }
        final RecyclerView recyclerViewInstance = recyclerView;
        // Queued callbacks of this runnable are removed before it is posted again through K9.m.
        recyclerViewInstance.removeCallbacks(this);
        Field compatField = W9.a;
        K9.m(recyclerViewInstance, this);
    }

    public final void startScroll(int dx, int dy, int duration, Interpolator interpolator) {
        final RecyclerView recyclerViewInstance = recyclerView;
        // Integer.MIN_VALUE asks for a computed duration: 300 ms plus 300 ms per view length along
        // the longer axis, capped at 2000; e.g. dy 1500 on a 1000 px tall list gives (1.5 + 1) *
        // 300 = 750 ms.
        if (duration == Integer.MIN_VALUE) {
            int abs = Math.abs(dx);
            int abs2 = Math.abs(dy);
            int i = abs > abs2 ? 1 : 0;
            duration = Math.min(
                    (int) (((((float) (i != 0 ? abs : abs2)) / (i != 0 ? (float) recyclerViewInstance.getWidth() : (float) recyclerViewInstance.getHeight())) + 1.0f) * 300.0f),
                    2000);
        }
        // A null interpolator falls back to RecyclerView.G0, the same default fling uses.
        if (interpolator == null) {
            interpolator = RecyclerView.G0;
        }
        if (this.sQuinticInterpolator != interpolator) {
            this.sQuinticInterpolator = interpolator;
            this.overScroller = new OverScroller(recyclerViewInstance.getContext(), interpolator);
        }
        this.lastFlingY = 0;
        this.lastFlingX = 0;
        recyclerViewInstance.setScrollState(2);
        this.overScroller.startScroll(0, 0, dx, dy, duration);
        if (Build.VERSION.SDK_INT < 23) {
            this.overScroller.computeScrollOffset();
        }
        postOnAnimation();
    }

    @Override
    public final void run() {
        g3 smoothScroller;
        final RecyclerView recyclerViewInstance = recyclerView;
        // If recyclerViewInstance.n is null, pending callbacks are removed and the scroller is
        // aborted without touching the flags.
        if (recyclerViewInstance.n == null) {
            recyclerViewInstance.removeCallbacks(this);
            this.overScroller.abortAnimation();
            return;
        }
        // Flags are set before any scrolling, so postOnAnimation calls made in this frame only
        // mark repostPending.
        this.repostPending = false;
        this.running = true;
        recyclerViewInstance.o();
        final OverScroller scroller = this.overScroller;
        // computeScrollOffset returns false once the animation has ended, which skips the whole
        // scroll step.
        if (scroller.computeScrollOffset()) {
            int scrollX = scroller.getCurrX();
            int scrollY = scroller.getCurrY();
            // Movement since the last frame; e.g. the scroller at 120 after 80 gives 40 px this
            // frame.
            int deltaX = scrollX - this.lastFlingX;
            int deltaY = scrollY - this.lastFlingY;
            this.lastFlingX = scrollX;
            this.lastFlingY = scrollY;
            int unconsumedX = RecyclerView.n(deltaX, recyclerViewInstance.H, recyclerViewInstance.J, recyclerViewInstance.getWidth());
            int unconsumedY = RecyclerView.n(deltaY, recyclerViewInstance.I, recyclerViewInstance.K, recyclerViewInstance.getHeight());
            int[] iArr = recyclerViewInstance.r0;
            iArr[0] = 0;
            iArr[1] = 0;
            // When t reports a pre-scroll and writes amounts into r0, those amounts are taken off
            // what is left.
            if (recyclerViewInstance.t(unconsumedX, unconsumedY, iArr, null, 1)) {
                unconsumedX -= recyclerViewInstance.r0[0];
                unconsumedY -= recyclerViewInstance.r0[1];
            }
            if (recyclerViewInstance.getOverScrollMode() != 2) {
                recyclerViewInstance.m(unconsumedX, unconsumedY);
            }
            int consumedX;
            int consumedY;
            if (recyclerViewInstance.m != null) {
                iArr = recyclerViewInstance.r0;
                iArr[0] = 0;
                iArr[1] = 0;
                // e0 scrolls the list by the rest, and the amounts it writes into r0 count as
                // consumed.
                recyclerViewInstance.e0(unconsumedX, unconsumedY, iArr);
                consumedX = recyclerViewInstance.r0[0];
                consumedY = recyclerViewInstance.r0[1];
                unconsumedX -= consumedX;
                unconsumedY -= consumedY;
                smoothScroller = recyclerViewInstance.n.e;
                // A smooth-scroll target beyond the current item count is pulled back to the last
                // item; with zero items e() is called instead of d.
                if (smoothScroller != null && !smoothScroller.d && smoothScroller.e) {
                    int itemCount = recyclerViewInstance.f0.b();
                    if (itemCount == 0) {
                        smoothScroller.e();
                    } else if (smoothScroller.a >= itemCount) {
                        smoothScroller.a = itemCount - 1;
                        smoothScroller.d(consumedX, consumedY);
                    } else {
                        smoothScroller.d(consumedX, consumedY);
                    }
                }
            } else {
                consumedX = 0;
                consumedY = 0;
            }
            if (!recyclerViewInstance.p.isEmpty()) {
                recyclerViewInstance.invalidate();
            }
            int[] iArr2 = recyclerViewInstance.r0;
            iArr2[0] = 0;
            iArr2[1] = 0;
            // u receives both the consumed and unconsumed amounts; whatever it writes into r0 is
            // taken off the remainder.
            recyclerViewInstance.u(consumedX, consumedY, unconsumedX, unconsumedY, null, 1, iArr2);
            int remainingX = unconsumedX - recyclerViewInstance.r0[0];
            int remainingY = unconsumedY - recyclerViewInstance.r0[1];
            if (consumedX != 0 || consumedY != 0) {
                recyclerViewInstance.v(consumedX, consumedY);
            }
            if (!RecyclerView.c(recyclerViewInstance)) {
                recyclerViewInstance.invalidate();
            }
            // Scrolling counts as done when the scroller has finished, or when each axis has
            // reached its final value or left distance unconsumed.
            boolean finishedX = scroller.getCurrX() == scroller.getFinalX();
            boolean finishedY = scroller.getCurrY() == scroller.getFinalY();
            boolean doneScrolling = scroller.isFinished()
                    || ((finishedX || remainingX != 0) && (finishedY || remainingY != 0));
            smoothScroller = recyclerViewInstance.n.e;
            // Another frame is posted while not done, or while the smooth scroller's d flag is
            // set, and the change is passed to d0 if present.
            if (smoothScroller != null && smoothScroller.d || !doneScrolling) {
                postOnAnimation();
                J2 gapWorker = recyclerViewInstance.d0;
                if (gapWorker != null) {
                    gapWorker.a(recyclerViewInstance, consumedX, consumedY);
                }
            } else {
                if (recyclerViewInstance.getOverScrollMode() != 2) {
                    // The sign of each axis's leftover distance sets the sign of the current
                    // speed; e.g. remainingY -30 with speed 900 gives velocityY -900.
                    int velocity = (int) scroller.getCurrVelocity();
                    int velocityX;
                    if (remainingX < 0) {
                        velocityX = -velocity;
                    } else if (remainingX > 0) {
                        velocityX = velocity;
                    } else {
                        velocityX = 0;
                    }
                    int velocityY;
                    if (remainingY < 0) {
                        velocityY = -velocity;
                    } else if (remainingY > 0) {
                        velocityY = velocity;
                    } else {
                        velocityY = 0;
                    }
                    // Velocity is absorbed only by an effect that is already finished, so a
                    // running one is left as is.
                    if (velocityX < 0) {
                        recyclerViewInstance.x();
                        if (recyclerViewInstance.H.isFinished()) {
                            recyclerViewInstance.H.onAbsorb(-velocityX);
                        }
                    } else if (velocityX > 0) {
                        recyclerViewInstance.y();
                        if (recyclerViewInstance.J.isFinished()) {
                            recyclerViewInstance.J.onAbsorb(velocityX);
                        }
                    }
                    if (velocityY < 0) {
                        recyclerViewInstance.z();
                        if (recyclerViewInstance.I.isFinished()) {
                            recyclerViewInstance.I.onAbsorb(-velocityY);
                        }
                    } else if (velocityY > 0) {
                        recyclerViewInstance.w();
                        if (recyclerViewInstance.K.isFinished()) {
                            recyclerViewInstance.K.onAbsorb(velocityY);
                        }
                    }
                    if (velocityX != 0 || velocityY != 0) {
                        Field compatField = W9.a;
                        K9.k(recyclerViewInstance);
                    }
                }
                // When RecyclerView.E0 is set, the position array in e0 is filled with -1 and its
                // count d is reset to 0.
                if (RecyclerView.E0) {
                    m3 prefetchRegistry = recyclerViewInstance.e0;
                    int[] prefetchPositions = (int[]) prefetchRegistry.e;
                    if (prefetchPositions != null) {
                        Arrays.fill(prefetchPositions, -1);
                    }
                    prefetchRegistry.d = 0;
                }
            }
        }
        smoothScroller = recyclerViewInstance.n.e;
        // A smooth scroller with d set gets a final d(0, 0) even when no scroll happened this
        // frame.
        if (smoothScroller != null && smoothScroller.d) {
            smoothScroller.d(0, 0);
        }
        // running is cleared before the check, so a repost requested in this frame is posted
        // directly here and the scroll state keeps its value.
        this.running = false;
        if (this.repostPending) {
            recyclerViewInstance.removeCallbacks(this);
            Field compatField = W9.a;
            K9.m(recyclerViewInstance, this);
            return;
        }
        // With no repost pending, the list goes back to the idle state 0 and k0(1) is called.
        recyclerViewInstance.setScrollState(0);
        recyclerViewInstance.k0(1);
    }

}
