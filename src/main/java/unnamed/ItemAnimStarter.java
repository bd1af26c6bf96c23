/*
 * Runnable that starts one pending batch of SlideItemAnimator animations: kind 0 runs moves, 1
 * runs change crossfades and any other kind fades in added items. Each runner puts every holder
 * into the animator's matching active list before starting and attaches a listener that can later
 * take it out. It then empties the batch and removes it from the matching pending list.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemAnimStarter implements Runnable {
    public final int kind;
    public final SlideItemAnimator animator;
    public final ArrayList items;

    public static final void runMoves(SlideItemAnimator slideItemAnimator, ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            GridCell move = (GridCell) it.next();
            CardViewHolder cardHolder = move.item;
            View view = cardHolder.itemView;
            // Each axis offset is span minus position; only an axis with a nonzero offset is
            // animated back to zero translation.
            int i = move.columnSpan - move.column;
            int i2 = move.rowSpan - move.row;
            if (i != 0) {
                view.animate().translationX(0.0f);
            }
            if (i2 != 0) {
                view.animate().translationY(0.0f);
            }
            ViewPropertyAnimator animate = view.animate();
            // The holder joins moveAnimations before start, and the listener gets both offsets,
            // the view and the animator.
            slideItemAnimator.moveAnimations.add(cardHolder);
            animate.setDuration(slideItemAnimator.moveDuration).setListener(new AnimatorRemoveListener(slideItemAnimator, cardHolder, i, view, i2, animate)).start();
        }
        // The batch is emptied before it is dropped from pendingMoveLists, so running this task
        // again finds nothing left to animate.
        arrayList.clear();
        slideItemAnimator.pendingMoveLists.remove(arrayList);
    }

    public static final void runChanges(SlideItemAnimator slideItemAnimator, ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ItemSlideListener slideListener = (ItemSlideListener) it.next();
            CardViewHolder fromHolder = slideListener.fromHolder;
            // Either side of a change may be missing, and a null holder skips that half.
            View view = fromHolder == null ? null : fromHolder.itemView;
            CardViewHolder toHolder = slideListener.toHolder;
            View view2 = toHolder != null ? toHolder.itemView : null;
            ArrayList arrayList2 = slideItemAnimator.changeAnimations;
            long j = slideItemAnimator.changeDuration;
            if (view != null) {
                ViewPropertyAnimator duration = view.animate().setDuration(j);
                arrayList2.add(slideListener.fromHolder);
                // The old view slides by the to-minus-from offset while fading to 0; going from
                // (0,0) to (100,40) moves it 100 right and 40 down.
                duration.translationX(slideListener.toX - slideListener.fromX);
                duration.translationY(slideListener.toY - slideListener.fromY);
                duration.alpha(0.0f).setListener(new ItemAnimationListener(slideItemAnimator, slideListener, duration, view, 0)).start();
            }
            if (view2 != null) {
                ViewPropertyAnimator animate = view2.animate();
                // The new view returns to zero translation and fades to 1 over the same duration;
                // listener kind 0 tracks the old view and kind 1 the new one.
                arrayList2.add(slideListener.toHolder);
                animate.translationX(0.0f).translationY(0.0f).setDuration(j).alpha(1.0f).setListener(new ItemAnimationListener(slideItemAnimator, slideListener, animate, view2, 1)).start();
            }
        }
        arrayList.clear();
        slideItemAnimator.pendingChangeLists.remove(arrayList);
    }

    public static final void runAdds(SlideItemAnimator slideItemAnimator, ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            CardViewHolder cardHolder = (CardViewHolder) it.next();
            View itemView = cardHolder.itemView;
            ViewPropertyAnimator animate = itemView.animate();
            // Each added view fades to alpha 1 over addDuration while its holder is listed in
            // addAnimations.
            slideItemAnimator.addAnimations.add(cardHolder);
            animate.alpha(1.0f).setDuration(slideItemAnimator.addDuration).setListener(new ItemAnimatorListener(slideItemAnimator, cardHolder, itemView, animate)).start();
        }
        // Clearing before removal means running this task again finds nothing left to animate.
        arrayList.clear();
        slideItemAnimator.pendingAlphaLists.remove(arrayList);
    }

    public ItemAnimStarter(SlideItemAnimator slideItemAnimator, ArrayList arrayList, int i) {
        this.kind = i;
        this.animator = slideItemAnimator;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        int i2 = this.kind;
        SlideItemAnimator animator2 = this.animator;
        ArrayList items2 = this.items;
        switch (i2) {
            case 0:
                ItemAnimStarter.runMoves(animator2, items2);
                return;
            case 1:
                ItemAnimStarter.runChanges(animator2, items2);
                return;
            default:
                ItemAnimStarter.runAdds(animator2, items2);
                return;
        }
    }
}
