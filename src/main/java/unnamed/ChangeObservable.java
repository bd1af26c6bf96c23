/*
 * Pushes adapter change notices to each RecyclerView that is registered through a RecyclerHolder
 * observer. invalidateAll marks every attached view for a full relayout. notifyItemRangeInserted
 * queues one insert operation in the view's RecyclerState and arranges for that operation to be
 * processed. Observers are visited from the last registered to the first.
 */
package unnamed;

import android.database.Observable;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class ChangeObservable extends Observable {
  public final boolean hasObservers() {
    return !this.mObservers.isEmpty();
  }

  /**
   * requestLayout is called only when the view's RecyclerState holds no pending operations.
   */
  public final void invalidateAll() {
    for (int i = this.mObservers.size() - 1; i >= 0; i--) {
      RecyclerHolder holder = (RecyclerHolder) this.mObservers.get(i);
      RecyclerView recyclerView = holder.recyclerView;
      recyclerView.j(null);
      recyclerView.f0.f = true;
      recyclerView.X(true);
      if (!recyclerView.e.hasPendingOps()) {
        recyclerView.requestLayout();
      }
    }
  }

  /**
   * A count of zero or less adds nothing and schedules nothing. A positive count appends one
   * operation that carries the count and sets bit 4 in opFlags.
   */
  public final void notifyItemRangeInserted(int itemCount) {
    for (int i = this.mObservers.size() - 1; i >= 0; i--) {
      RecyclerHolder holder = (RecyclerHolder) this.mObservers.get(i);
      RecyclerView recyclerView = holder.recyclerView;
      recyclerView.j(null);
      RecyclerState recyclerState = recyclerView.e;
      if (itemCount < 1) {
        recyclerState.getClass();
      } else {
        ArrayList arrayList = recyclerState.pendingOps;
        arrayList.add(recyclerState.createOp(4, 0, itemCount, null));
        recyclerState.opFlags |= 4;
        // Schedule processing only for the first pending op
        if (arrayList.size() == 1) {
          // The first queued op is processed in one of two ways, chosen by three view flags:
          // through RecyclerUtil.runPendingLayout, or by setting a view flag and requesting a
          // layout.
          if (RecyclerView.D0 && recyclerView.t && recyclerView.s) {
            Field field = AccessibilityCompat.accessibilityField;
            RecyclerUtil.runPendingLayout(recyclerView, recyclerView.i);
          } else {
            recyclerView.A = true;
            recyclerView.requestLayout();
          }
        }
      }
    }
  }
}
