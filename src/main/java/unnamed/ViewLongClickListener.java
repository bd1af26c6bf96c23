/*
 * Handles a long click and always consumes the event by returning true. Kind 0 passes the stored
 * HomeItem and the pressed view to the AppListAdapter's listener. Any other kind calls onAction(0,
 * payload) on an ActionController owner.
 */
package unnamed;

import android.view.View;

/** Long-click listener whose action is selected by {@code kind}. */
public final class ViewLongClickListener implements View.OnLongClickListener {

  @Override
  public final boolean onLongClick(View it) {
    switch (this.kind) {
    case 0: {
      AppListAdapter adapter = (AppListAdapter)this.owner;
      HomeItem item = (HomeItem)this.payload;
      adapter.listener.onTileLongPress(item, it);
      return true;
    }
    default: {
      ((ActionController)this.owner).onAction(0, (String)this.payload);
      return true;
    }
    }
  }

  public ViewLongClickListener(Object owner, Object payload, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.payload = payload;
  }

  public final Object owner;
  public final int kind;
  public final Object payload;
}
