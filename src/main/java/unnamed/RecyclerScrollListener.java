/*
 * Scroll callback base whose hooks do nothing; subclasses override only the events they need.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollListener {
   public void onScrolled(RecyclerView recyclerView, int delta) {
   }

   public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
   }
}
