/*
 * Accessibility delegate for one RecyclerView. The layout manager extends event and node-info
 * setup, and the two scroll actions move the content by about one visible page. Each of these
 * extra steps runs only when recyclerView.M() returns false and a layout manager is attached.
 * itemDelegate is created from this delegate.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewAccessibilityDelegate extends ViewAccessibilityDelegate {

   public final RecyclerView recyclerView;
   public final ItemAccessibilityDelegate itemDelegate;

   public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
      this.itemDelegate = new ItemAccessibilityDelegate(this);
   }

   @Override
   public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
      super.onInitializeAccessibilityEvent(host, event);
      if(host instanceof RecyclerView && !this.recyclerView.M()) {
         RecyclerView view = (RecyclerView)host;
         if(view.getLayoutManager() != null) {
            view.getLayoutManager().P(event);
            return;
         }
      }

   }

   @Override
   public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoCompat info) {
      // The default delegate fills info.nodeInfo first, and then the layout manager's Q adds to
      // that same info.
      defaultDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
      if(!this.recyclerView.M() && this.recyclerView.getLayoutManager() != null) {
         LayoutManager layoutManager = this.recyclerView.getLayoutManager();
         RecyclerView view = layoutManager.b;
         layoutManager.Q(view.c, view.f0, info);
      }
   }

   @Override
   public final boolean performAccessibilityAction(View host, int action, Bundle arguments) {
      // An action the base delegate handles is never turned into a scroll.
      if(super.performAccessibilityAction(host, action, arguments)) {
         return true;
      }

      if(!this.recyclerView.M() && this.recyclerView.getLayoutManager() != null) {
         LayoutManager layoutManager = this.recyclerView.getLayoutManager();
         ViewRecycler recycler = layoutManager.b.c;
         int height = layoutManager.o;
         int width = layoutManager.n;
         Rect rect = new Rect();
         // The visible rectangle replaces layoutManager.o and .n only when the view is
         // untransformed and at least partly on screen.
         if(layoutManager.b.getMatrix().isIdentity() && layoutManager.b.getGlobalVisibleRect(rect)) {
            height = rect.height();
            width = rect.width();
         }

         int horizontal;
         int vertical;
         switch (action) {
            case 8192:
               if(layoutManager.b.canScrollVertically(-1)) {
                  // The backward page is the height less C() and z(), negated; for example a
                  // height of 1080 with C() + z() = 80 gives -1000, and it is 0 when the view
                  // cannot scroll up.
                  vertical = -(height - layoutManager.C() - layoutManager.z());
               } else {
                  vertical = 0;
               }

               if(!layoutManager.b.canScrollHorizontally(-1)) {
                  horizontal = 0;
               } else {
                  horizontal = -(width - layoutManager.A() - layoutManager.B());
               }
               break;
            // Action 4096 mirrors 8192 with positive offsets toward the end.
            case 4096:
               if(layoutManager.b.canScrollVertically(1)) {
                  vertical = height - layoutManager.C() - layoutManager.z();
               } else {
                  vertical = 0;
               }

               if(!layoutManager.b.canScrollHorizontally(1)) {
                  horizontal = 0;
               } else {
                  horizontal = width - layoutManager.A() - layoutManager.B();
               }
               break;
            default:
               horizontal = 0;
               vertical = 0;
         }

         // With nothing to scroll on either axis, or with any other action, returning false
         // reports the action as not handled.
         if(vertical != 0 || horizontal != 0) {
            layoutManager.b.h0(horizontal, vertical, null, Integer.MIN_VALUE, true);
            return true;
         }
      }

      return false;
   }
}
