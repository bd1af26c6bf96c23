/*
 * Prefetches items for registered RecyclerViews in the time before the next frame. addPosition
 * stores a view's scroll deltas and posts this runnable, at most once until run resets
 * postedTimeNanos. run takes the newest drawing time among visible views and adds
 * frameIntervalNanos to form a deadline for prefetch. prefetch builds one task per recorded miss,
 * sorts the tasks and fetches each position. When a fetched holder's owner is a RecyclerView,
 * prefetch also fetches that nested view's own missed positions.
 */
package unnamed;

import android.os.Trace;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class RecyclerPrefetcher implements Runnable {
    public static final ThreadLocal threadLocal = new ThreadLocal();
    /**
     * Sorts prefetchTasks at the start of each pass that runs tasks.
     */
    public static final MultiComparator sTaskComparator = new MultiComparator(1);
    public ArrayList recyclerViews;
    /**
     * Zero means no post is pending; run resets it in its finally block.
     */
    public long postedTimeNanos;
    public long frameIntervalNanos;
    /**
     * PrefetchTask objects are reused across passes. Each processed task is reset, and the
     * processing loop stops at the first task whose view is null.
     */
    public ArrayList prefetchTasks;

    /**
     * Returns null if an attached child already holds a valid holder for this position. Otherwise
     * it asks the recycler for a holder within deadlineNs and hands it straight back. A bound,
     * valid holder goes back through recycleView on its itemView, and any other holder through
     * recycleHolder. The possibly null holder is returned so the caller can inspect it.
     */
    public static CardViewHolder prefetchPositionWithDeadline(RecyclerView rv, int position, long deadlineNs) {
        int childCount = rv.f.getRawChildCount();
        CardViewHolder existingHolder;
        CardViewHolder viewHolder;
        int i = 0;
        while (i < childCount) {
            viewHolder = RecyclerView.K(rv.f.getRawChildAt(i));
            // An invalid holder at the same position does not count, so that position is still
            // fetched.
            if (viewHolder.position != position || viewHolder.isInvalid()) {
                i++;
            } else {
                // Layout already contains the position, no prefetch needed
                return null;
            }
        }
        ViewRecycler recycler = rv.c;
        // R() and S(false) bracket the fetch, and the finally block runs S(false) even if the
        // fetch throws.
        try {
            rv.R();
            viewHolder = recycler.tryGetViewHolder(position, deadlineNs);
            if (viewHolder != null) {
                if (!viewHolder.isBound() || viewHolder.isInvalid()) {
                    recycler.recycleHolder(viewHolder, false);
                } else {
                    // Holder is bound and valid, recycle its view
                    recycler.recycleView(viewHolder.itemView);
                }
            }
            existingHolder = viewHolder;
            return existingHolder;
        } finally {
            rv.S(false);
        }
    }

    public final void addPosition(RecyclerView recyclerView, int prefetchDx, int prefetchDy) {
        if (recyclerView.s) {
            // When y0 is set, posting for a view that is not in recyclerViews throws at once.
            if (RecyclerView.y0 && !recyclerViews.contains(recyclerView)) {
                throw new IllegalStateException("attempting to post unregistered view!");
            }
            // Repeated calls before run executes post only once, because postedTimeNanos stays
            // non-zero until then.
            if (postedTimeNanos == 0) {
                postedTimeNanos = recyclerView.getNanoTime();
                recyclerView.post(this);
            }
        }
        PrefetchRegistry registry = recyclerView.e0;
        // The deltas are stored whether or not a post happened, and prefetch reads them later.
        registry.prefetchDx = prefetchDx;
        registry.prefetchDy = prefetchDy;
    }

    public final void prefetch(long frameTimeNs) {
        ArrayList recyclerViews = this.recyclerViews;
        int viewCount = recyclerViews.size();
        int totalTaskCount = 0;
        // The first pass only sums misses over visible views to presize taskList. A window
        // visibility of 0 is View.VISIBLE.
        for (int i = 0; i < viewCount; i++) {
            RecyclerView view = (RecyclerView) recyclerViews.get(i);
            if (view.getWindowVisibility() == 0) {
                PrefetchRegistry registry = view.e0;
                registry.updateLayoutStats(view, false);
                totalTaskCount += registry.misses;
            }
        }

        ArrayList taskList = this.prefetchTasks;
        taskList.ensureCapacity(totalTaskCount);
        int taskIndex = 0;
        for (int i2 = 0; i2 < viewCount; i2++) {
            RecyclerView view = (RecyclerView) recyclerViews.get(i2);
            if (view.getWindowVisibility() == 0) {
                PrefetchRegistry registry = view.e0;
                // The speed is the sum of absolute deltas: dx = -30 and dy = 10 give 40.
                int viewVelocity = Math.abs(registry.prefetchDx) + Math.abs(registry.prefetchDy);
                // prefetchArray holds pairs of position and distance, so j steps by 2 over misses
                // * 2 entries.
                for (int j = 0; j < registry.misses * 2; j += 2) {
                    PrefetchTask task;
                    if (taskIndex >= taskList.size()) {
                        task = new PrefetchTask();
                        taskList.add(task);
                    } else {
                        task = (PrefetchTask) taskList.get(taskIndex);
                    }
                    int[] positions = (int[]) registry.prefetchArray;
                    int dist = positions[j + 1];
                    // An item no farther away than the speed is immediate. With speed 40, a
                    // distance of 25 is immediate and 60 is not.
                    task.immediate = dist <= viewVelocity;
                    task.viewVelocity = viewVelocity;
                    task.distanceToItem = dist;
                    task.view = view;
                    task.position = positions[j];
                    taskIndex++;
                }
            }
        }

        Collections.sort(taskList, sTaskComparator);
        for (int i4 = 0; i4 < taskList.size(); i4++) {
            PrefetchTask task = (PrefetchTask) taskList.get(i4);
            if (task.view == null) {
                break;
            }
            long taskDeadlineNs;
            // Immediate tasks fetch with no deadline; the other tasks must fit before frameTimeNs.
            if (task.immediate) {
                taskDeadlineNs = Long.MAX_VALUE;
            } else {
                taskDeadlineNs = frameTimeNs;
            }
            CardViewHolder holder = prefetchPositionWithDeadline(task.view, task.position, taskDeadlineNs);
            boolean holderValid = holder != null && holder.owner != null && holder.isBound() && !holder.isInvalid();
            if (holderValid) {
                RecyclerView nestedView = (RecyclerView) holder.owner.get();
                if (nestedView != null) {
                    // If C is set and the nested view has children, its animations are ended and
                    // its views scrapped, recycled and cleared before its own stats are taken.
                    if (nestedView.C && nestedView.f.getRawChildCount() != 0) {
                        if (nestedView.L != null) {
                            nestedView.L.endAnimations();
                        }
                        if (nestedView.n != null) {
                            nestedView.n.detachAndScrapAttachedViews(nestedView.c);
                            nestedView.n.removeAndRecycleViews(nestedView.c);
                        }
                        nestedView.c.scrapViews.clear();
                        nestedView.c.updateViewCacheSize();
                    }
                    PrefetchRegistry registry = nestedView.e0;
                    registry.updateLayoutStats(nestedView, true);
                    // Nested positions always use frameTimeNs as the deadline, even when the outer
                    // task was immediate.
                    if (registry.misses != 0) {
                        // RV prefetch inside of RV
                        try {
                            Trace.beginSection("RV Nested Prefetch");
                            nestedView.f0.layoutStep = 1;
                            // itemCount is read from the nested adapter's items, so the cast
                            // requires that adapter to be an AppListAdapter.
                            nestedView.f0.itemCount = ((AppListAdapter) nestedView.m).items.size();
                            nestedView.f0.inPreLayout = false;
                            nestedView.f0.trackOldChangeHolders = false;
                            nestedView.f0.isMeasuring = false;
                            for (int m = 0; m < registry.misses * 2; m += 2) {
                                RecyclerPrefetcher.prefetchPositionWithDeadline(nestedView, ((int[]) registry.prefetchArray)[m], frameTimeNs);
                            }
                        } finally {
                            Trace.endSection();
                        }
                    }
                }
            }
            // reset stray data possibly populated above
            task.immediate = false;
            task.viewVelocity = 0;
            task.distanceToItem = 0;
            // Clearing view also drops the reference to the RecyclerView until the next pass.
            task.view = null;
            task.position = 0;
        }
    }

    @Override
    public final void run() {
        try {
            Trace.beginSection("RV Prefetch");
            if (!this.recyclerViews.isEmpty()) {
                int count = this.recyclerViews.size();
                long nextFrameNanos = 0;
                int i = 0;
                while (i < count) {
                    View view = (RecyclerView) this.recyclerViews.get(i);
                    if (view.getWindowVisibility() == 0) {
                        // getDrawingTime is in milliseconds, hence the conversion below. If no
                        // view is visible the value stays 0 and nothing is prefetched.
                        nextFrameNanos = Math.max(view.getDrawingTime(), nextFrameNanos);
                    }
                    i++;
                }
                if (nextFrameNanos != 0) {
                    this.prefetch(TimeUnit.MILLISECONDS.toNanos(nextFrameNanos) + this.frameIntervalNanos);
                }
            }
        } finally {
            // Reset in the finally block so a later addPosition can post again even if prefetch
            // threw.
            this.postedTimeNanos = 0;
            Trace.endSection();
        }
    }
}
