/*
 * Item animator for card lists. It records move and change requests as pending entries, and
 * runPendingAnimations then settles every queued entry at its end state instead of running timed
 * animations. animateMove and animateChange offset views with translation so they first keep their
 * old on-screen place. runPendingAnimations and cancelItemAnimations reset translation and alpha
 * and report each holder through onAnimationFinished. preAnimate runs before each new request,
 * because it cancels everything still queued for that holder.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

public final class SlideItemAnimator extends ItemAnimatorBase {
   /**
    * Pending lists hold requests that have not run: removals and additions hold CardViewHolders,
    * moves hold GridCell entries, and changes hold ChangeInfo entries. This class only cancels
    * views in the *Animations lists and removes holders from them. Each *Lists field holds
    * batches, each an ArrayList of the matching entry type.
    */
   public ArrayList pendingRemovals = new ArrayList();
   public ArrayList pendingAdditions = new ArrayList();
   public ArrayList pendingMoves = new ArrayList();
   public ArrayList pendingChanges = new ArrayList();
   public ArrayList addAnimations = new ArrayList();
   public ArrayList moveAnimations = new ArrayList();
   public ArrayList changeAnimations = new ArrayList();
   public ArrayList removeAnimations = new ArrayList();
   public ArrayList pendingMoveLists = new ArrayList();
   public ArrayList pendingAlphaLists = new ArrayList();
   public ArrayList pendingChangeLists = new ArrayList();
   public boolean hasPending;
   /**
    * Shared by all instances and filled lazily on the first preAnimate.
    */
   public static TimeInterpolator DEFAULT_INTERPOLATOR;

   public final void preAnimate(CardViewHolder item) {
      if (DEFAULT_INTERPOLATOR == null) {
         // A fresh ValueAnimator reports the platform default interpolator. Setting it on the
         // view's animator keeps an earlier custom interpolator from carrying over.
         DEFAULT_INTERPOLATOR = (new ValueAnimator()).getInterpolator();
      }

      item.itemView.animate().setInterpolator(DEFAULT_INTERPOLATOR);
      // Cancelling here clears any queued entry for this holder and resets its translation, which
      // is why callers read the current translation first.
      this.cancelItemAnimations(item);
   }

   @Override // unnamed.ItemAnimatorBase
   public final void runPendingAnimations() {
      // Each queued move, addition, removal and change is settled at once. Moves and changes get
      // translation 0, removals and changes get alpha 1, and every holder gets
      // onAnimationFinished. Lists are walked from the end so that removal by index keeps the
      // earlier indexes valid.
      for (int i = this.pendingMoves.size() - 1; i >= 0; --i) {
         GridCell move = (GridCell)this.pendingMoves.get(i);
         View view = move.item.itemView;
         view.setTranslationY(0.0F);
         view.setTranslationX(0.0F);
         this.onAnimationFinished(move.item);
         this.pendingMoves.remove(i);
      }

      for (int i = this.pendingAdditions.size() - 1; i >= 0; --i) {
         this.onAnimationFinished((CardViewHolder)this.pendingAdditions.get(i));
         this.pendingAdditions.remove(i);
      }

      for (int i = this.pendingRemovals.size() - 1; i >= 0; --i) {
         CardViewHolder item = (CardViewHolder)this.pendingRemovals.get(i);
         item.itemView.setAlpha(1.0F);
         this.onAnimationFinished(item);
         this.pendingRemovals.remove(i);
      }

      for (int i = this.pendingChanges.size() - 1; i >= 0; --i) {
         ChangeInfo change = (ChangeInfo)this.pendingChanges.get(i);
         CardViewHolder oldHolder = change.oldHolder;
         if (oldHolder != null) {
            this.endChangeForHolder(change, oldHolder);
         }

         CardViewHolder newHolder = change.newHolder;
         if (newHolder != null) {
            this.endChangeForHolder(change, newHolder);
         }
      }

      this.pendingChanges.clear();
      // When all eleven lists are empty, there is no batch or running animation left to end.
      if (!this.hasPendingAnimations()) {
         return;
      }

      // Batched moves, fades and changes are settled the same way, and an emptied batch is removed
      // from its outer list.
      for (int i = this.pendingMoveLists.size() - 1; i >= 0; --i) {
         ArrayList moves = (ArrayList)this.pendingMoveLists.get(i);

         for (int j = moves.size() - 1; j >= 0; --j) {
            GridCell move = (GridCell)moves.get(j);
            View view = move.item.itemView;
            view.setTranslationY(0.0F);
            view.setTranslationX(0.0F);
            this.onAnimationFinished(move.item);
            moves.remove(j);
            if (moves.isEmpty()) {
               this.pendingMoveLists.remove(moves);
            }
         }
      }

      for (int i = this.pendingAlphaLists.size() - 1; i >= 0; --i) {
         ArrayList items = (ArrayList)this.pendingAlphaLists.get(i);

         for (int j = items.size() - 1; j >= 0; --j) {
            CardViewHolder item = (CardViewHolder)items.get(j);
            item.itemView.setAlpha(1.0F);
            this.onAnimationFinished(item);
            items.remove(j);
            if (items.isEmpty()) {
               this.pendingAlphaLists.remove(items);
            }
         }
      }

      for (int i = this.pendingChangeLists.size() - 1; i >= 0; --i) {
         ArrayList changes = (ArrayList)this.pendingChangeLists.get(i);

         for (int j = changes.size() - 1; j >= 0; --j) {
            ChangeInfo change = (ChangeInfo)changes.get(j);
            CardViewHolder oldHolder = change.oldHolder;
            if (oldHolder != null) {
               this.endChangeForHolder(change, oldHolder);
            }

            CardViewHolder newHolder = change.newHolder;
            if (newHolder != null) {
               this.endChangeForHolder(change, newHolder);
            }

            if (changes.isEmpty()) {
               this.pendingChangeLists.remove(changes);
            }
         }
      }

      // Running animations are cancelled, but the holders stay in their lists.
      cancelAll(this.addAnimations);
      cancelAll(this.moveAnimations);
      cancelAll(this.changeAnimations);
      cancelAll(this.removeAnimations);
      ArrayList recycled = this.recycled;
      // Pending finish listeners are not supported
      if (recycled.size() > 0) {
         recycled.get(0);
         throw new ClassCastException();
      }
      recycled.clear();
   }

   @Override // unnamed.ItemAnimatorBase
   public final boolean hasPendingAnimations() {
      // True while any of the eleven request, batch or running lists is non-empty. x ^ true is the
      // negation of x.
      return
            this.pendingRemovals.isEmpty() ^ true ||
            this.pendingChanges.isEmpty() ^ true ||
            this.pendingMoves.isEmpty() ^ true ||
            this.pendingAdditions.isEmpty() ^ true ||
            this.moveAnimations.isEmpty() ^ true ||
            this.addAnimations.isEmpty() ^ true ||
            this.changeAnimations.isEmpty() ^ true ||
            this.removeAnimations.isEmpty() ^ true ||
            this.pendingMoveLists.isEmpty() ^ true ||
            this.pendingAlphaLists.isEmpty() ^ true ||
             !this.pendingChangeLists.isEmpty();
   }

   /**
    * Ends this holder's side of every change in the list, and drops entries whose old and new
    * holders are then both gone.
    */
   public final void clearOldChangeForList(ArrayList cards, CardViewHolder card) {
      for(int i = cards.size() - 1; i >= 0; --i) {
         ChangeInfo change = (ChangeInfo)cards.get(i);
         if (endChangeForHolder(change, card) && change.oldHolder == null && change.newHolder == null) {
            cards.remove(change);
         }
      }

   }

   public static void cancelAll(ArrayList cards) {
      for(int i = cards.size() - 1; i >= 0; --i) {
         ((CardViewHolder)cards.get(i)).itemView.animate().cancel();
      }

   }

   @Override // unnamed.ItemAnimatorBase
   public final boolean animateChange(CardViewHolder oldHolder, CardViewHolder newHolder, BoundsSnapshot preInfo, BoundsSnapshot postInfo) {
      // Offsets come from the pre-layout bounds. For an ignored new holder the target equals the
      // start, so there is no displacement.
      int fromX = preInfo.left;
      int fromY = preInfo.top;
      int toX;
      int toY;
      if (newHolder.isIgnored()) {
         toX = preInfo.left;
         toY = preInfo.top;
      } else {
         toX = postInfo.left;
         toY = postInfo.top;
      }

      if (oldHolder == newHolder) {
         // A holder that changes in place is treated as a plain move.
         return animateMove(oldHolder, fromX, fromY, toX, toY);
      }

      View oldView = oldHolder.itemView;
      // The old view's translation and alpha are saved before preAnimate resets them and restored
      // afterwards, so the view keeps its on-screen state.
      float preTranslationX = oldView.getTranslationX();
      float preTranslationY = oldView.getTranslationY();
      float preAlpha = oldView.getAlpha();
      preAnimate(oldHolder);
      oldView.setTranslationX(preTranslationX);
      oldView.setTranslationY(preTranslationY);
      oldView.setAlpha(preAlpha);
      preAnimate(newHolder);
      View newView = newHolder.itemView;
      // Places the new view where the old one is drawn. Going from 100 to 300 with an old
      // translation of 20 gives -(200 - 20) = -180, so the view shows at 120, the old view's
      // visual x. It starts fully transparent.
      newView.setTranslationX((float)(-(int)((float)(toX - fromX) - preTranslationX)));
      newView.setTranslationY((float)(-(int)((float)(toY - fromY) - preTranslationY)));
      newView.setAlpha(0.0F);
      ArrayList changes = this.pendingChanges;
      ChangeInfo change = new ChangeInfo();
      change.oldHolder = oldHolder;
      change.newHolder = newHolder;
      change.fromX = fromX;
      change.fromY = fromY;
      change.toX = toX;
      change.toY = toY;
      changes.add(change);
      return true;
   }

   @Override // unnamed.ItemAnimatorBase
   public final void cancelItemAnimations(CardViewHolder item) {
      // Cancels the view animator, then removes the holder from every pending, batched and running
      // list. Each removed entry has its translation or alpha reset and is reported finished, and
      // the method ends by checking whether the whole animator is done.
      View view = item.itemView;
      view.animate().cancel();

      for (int i = this.pendingMoves.size() - 1; i >= 0; --i) {
         if (((GridCell)this.pendingMoves.get(i)).item == item) {
            view.setTranslationY(0.0F);
            view.setTranslationX(0.0F);
            this.onAnimationFinished(item);
            this.pendingMoves.remove(i);
         }
      }

      this.clearOldChangeForList(this.pendingChanges, item);
      if (this.pendingAdditions.remove(item)) {
         view.setAlpha(1.0F);
         this.onAnimationFinished(item);
      }

      if (this.pendingRemovals.remove(item)) {
         view.setAlpha(1.0F);
         this.onAnimationFinished(item);
      }

      for (int i = this.pendingChangeLists.size() - 1; i >= 0; --i) {
         ArrayList changes = (ArrayList)this.pendingChangeLists.get(i);
         this.clearOldChangeForList(changes, item);
         if (changes.isEmpty()) {
            this.pendingChangeLists.remove(i);
         }
      }

      for (int i = this.pendingMoveLists.size() - 1; i >= 0; --i) {
         ArrayList moves = (ArrayList)this.pendingMoveLists.get(i);

         for (int j = moves.size() - 1; j >= 0; --j) {
            if (((GridCell)moves.get(j)).item == item) {
               view.setTranslationY(0.0F);
               view.setTranslationX(0.0F);
               this.onAnimationFinished(item);
               moves.remove(j);
               if (moves.isEmpty()) {
                  this.pendingMoveLists.remove(i);
               }
               break;
            }
         }
      }

      for (int i = this.pendingAlphaLists.size() - 1; i >= 0; --i) {
         ArrayList items = (ArrayList)this.pendingAlphaLists.get(i);
         if (items.remove(item)) {
            view.setAlpha(1.0F);
            this.onAnimationFinished(item);
            if (items.isEmpty()) {
               this.pendingAlphaLists.remove(i);
            }
         }
      }

      this.addAnimations.remove(item);
      this.changeAnimations.remove(item);
      this.removeAnimations.remove(item);
      this.moveAnimations.remove(item);
      this.dispatchFinishedWhenDone();
   }

   public final boolean animateMove(CardViewHolder item, int fromX, int fromY, int toX, int toY) {
      View view = item.itemView;
      // The start point includes the current translation, which is read before preAnimate clears
      // it. With fromX 0, translation 10 and toX 50, the start is 10 and deltaX is 40, so
      // translationX -40 keeps the view drawn at 10.
      int origFromX = fromX + (int)view.getTranslationX();
      int origFromY = fromY + (int)item.itemView.getTranslationY();
      this.preAnimate(item);
      int deltaX = toX - origFromX;
      int deltaY = toY - origFromY;
      if (deltaX == 0 && deltaY == 0) {
         // No displacement means no queued move, so the holder is reported finished and false is
         // returned.
         this.onAnimationFinished(item);
         return false;
      } else {
         if (deltaX != 0) {
            view.setTranslationX((float)(-deltaX));
         }

         if (deltaY != 0) {
            view.setTranslationY((float)(-deltaY));
         }

         ArrayList moves = this.pendingMoves;
         GridCell move = new GridCell();
         move.item = item;
         // GridCell fields carry the move: column and row hold the start point, and columnSpan and
         // rowSpan hold the target.
         move.column = origFromX;
         move.row = origFromY;
         move.columnSpan = toX;
         move.rowSpan = toY;
         moves.add(move);
         return true;
      }
   }

   /**
    * Clears whichever side of the change this holder fills, checking the new side first in case it
    * fills both, then resets its view and reports it finished. Returns false when the holder
    * belongs to neither side.
    */
   public final boolean endChangeForHolder(ChangeInfo changeInfo, CardViewHolder item) {
      if (changeInfo.newHolder == item) {
         changeInfo.newHolder = null;
      } else {
         if (changeInfo.oldHolder != item) {
            return false;
         }

         changeInfo.oldHolder = null;
      }

      item.itemView.setAlpha(1.0F);
      View view = item.itemView;
      view.setTranslationX(0.0F);
      view.setTranslationY(0.0F);
      onAnimationFinished(item);
      return true;
   }

   public final void dispatchFinishedWhenDone() {
      if (!this.hasPendingAnimations()) {
         ArrayList recycled = this.recycled;
         if (recycled.size() > 0) {
            recycled.get(0);
            throw new ClassCastException();
         }

         recycled.clear();
      }
   }
}
