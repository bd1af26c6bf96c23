/*
 * Runnable for two RecyclerView jobs, chosen by kind. Kind 0 applies pending adapter updates once
 * the first layout is done and no layout is requested. It calls requestLayout instead when the
 * view is detached, or marks the layout deferred when layout is suppressed. Any other kind starts
 * the SlideItemAnimator's pending animations in phases: removals at once, then moves and changes
 * after the removal duration. Additions follow the removals plus the longer of moves and changes.
 * A phase with nothing pending before it starts at once. Finally mPostedAnimatorRunner is cleared
 * so that another runner can be posted.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public final class RecyclerLayoutTask implements Runnable
{
    public final int kind;
    public final RecyclerView recyclerView;

    public RecyclerLayoutTask(final RecyclerView recyclerView, final int kind) {
        this.kind = kind;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        final RecyclerView recyclerView = this.recyclerView;
        switch (kind) {
            case 0:
                // If the first layout has not completed or a layout is already requested, nothing
                // is done.
                if (recyclerView.mFirstLayoutComplete && !recyclerView.isLayoutRequested()) {
                    if (!recyclerView.mIsAttached) {
                        recyclerView.requestLayout();
                        break;
                    }
                    if (recyclerView.mLayoutSuppressed) {
                        recyclerView.mLayoutWasDefered = true;
                        break;
                    }
                    // Attached and not suppressed, so the queued adapter updates are applied now.
                    recyclerView.consumePendingUpdateOperations();
                }
                break;
            default:
                final BaseItemAnimator itemAnimator = recyclerView.mItemAnimator;
                if (itemAnimator != null) {
                    // The item animator is assumed to be a SlideItemAnimator; any other
                    // BaseItemAnimator throws ClassCastException here.
                    final SlideItemAnimator slideItemAnimator = (SlideItemAnimator)itemAnimator;
                    final ArrayList removals = slideItemAnimator.pendingRemovals;
                    // Each list's emptiness is recorded before any list is cleared, because the
                    // later delays depend on which phases were pending at the start.
                    final boolean removalsEmpty = removals.isEmpty();
                    final ArrayList moves = slideItemAnimator.pendingMoves;
                    final boolean movesEmpty = moves.isEmpty();
                    final ArrayList changes = slideItemAnimator.pendingChanges;
                    final boolean changesEmpty = changes.isEmpty();
                    final ArrayList additions = slideItemAnimator.pendingAdditions;
                    final boolean additionsEmpty = additions.isEmpty();
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        final Iterator<CardViewHolder> iterator = removals.iterator();
                        while (iterator.hasNext()) {
                            final CardViewHolder cardHolder2 = iterator.next();
                            final View itemView = cardHolder2.itemView;
                            // Each removal fades to alpha 0 over removeDuration, with its holder
                            // added to addAnimations and an ItemAnimatorListener attached.
                            final ViewPropertyAnimator animate = itemView.animate();
                            slideItemAnimator.addAnimations.add(cardHolder2);
                            animate.setDuration(slideItemAnimator.removeDuration).alpha(0.0f).setListener(new ItemAnimatorListener(slideItemAnimator, cardHolder2, animate, itemView)).start();
                        }
                        removals.clear();
                        if (!movesEmpty) {
                            // The pending moves are copied into a batch before being cleared, so
                            // the starter keeps its own items. The first entry's view is used only
                            // as the view to post on.
                            final ArrayList<Object> list = new ArrayList<Object>();
                            list.addAll(moves);
                            slideItemAnimator.pendingMoveLists.add(list);
                            moves.clear();
                            // The starter modes are 0 for moves, 1 for changes and 2 for
                            // additions.
                            final ItemAnimStarter itemAnimStarter = new ItemAnimStarter(slideItemAnimator, list, 0);
                            if (!removalsEmpty) {
                                final View itemView2 = ((GridCell)list.get(0)).item.itemView;
                                final Field accessibilityField = AccessibilityCompat.accessibilityField;
                                RecyclerUtil.postWithDelay(itemView2, itemAnimStarter, slideItemAnimator.removeDuration);
                            }
                            else {
                                itemAnimStarter.run();
                            }
                        }
                        if (!changesEmpty) {
                            final ArrayList<Object> list2 = new ArrayList<Object>();
                            list2.addAll(changes);
                            slideItemAnimator.pendingChangeLists.add(list2);
                            changes.clear();
                            final ItemAnimStarter itemAnimStarter2 = new ItemAnimStarter(slideItemAnimator, list2, 1);
                            if (!removalsEmpty) {
                                final View changedView = ((ChangeEntry)list2.get(0)).holder.itemView;
                                final Field accessibilityField2 = AccessibilityCompat.accessibilityField;
                                RecyclerUtil.postWithDelay(changedView, itemAnimStarter2, slideItemAnimator.removeDuration);
                            }
                            else {
                                itemAnimStarter2.run();
                            }
                        }
                        if (!additionsEmpty) {
                            final ArrayList<Object> list3 = new ArrayList<Object>();
                            list3.addAll(additions);
                            slideItemAnimator.pendingRemovalLists.add(list3);
                            additions.clear();
                            final ItemAnimStarter itemAnimStarter3 = new ItemAnimStarter(slideItemAnimator, list3, 2);
                            // For example, with removeDuration 120, moveDuration 250 and no
                            // changes, moves start at 120 ms and additions at 120 + max(250, 0) =
                            // 370 ms.
                            if (!removalsEmpty || !movesEmpty || !changesEmpty) {
                                final long removeDelay = removalsEmpty ? 0L : slideItemAnimator.removeDuration;
                                // Additions wait for the removals and then the longer of moves and changes
                                final long totalDelay = Math.max(!movesEmpty ? slideItemAnimator.moveDuration : 0L, !changesEmpty ? slideItemAnimator.changeDuration : 0L) + removeDelay;
                                final View itemView3 = ((CardViewHolder)list3.get(0)).itemView;
                                final Field accessibilityField3 = AccessibilityCompat.accessibilityField;
                                RecyclerUtil.postWithDelay(itemView3, itemAnimStarter3, totalDelay);
                            }
                            else {
                                itemAnimStarter3.run();
                            }
                        }
                    }
                }
                // Cleared even when no item animator is set.
                recyclerView.mPostedAnimatorRunner = false;
                break;
        }
    }
}
