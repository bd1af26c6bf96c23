package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

/** Scroll listener shared by several owners; {@code kind} selects what a scroll updates. */
public final class ScrollHandler extends RecyclerView.OnScrollListener {
  public ScrollHandler(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  public final int kind;
  public final Object target;

  @Override
  public final void onScrolled(RecyclerView view, int dx, int dy) {
    switch(kind) {
      case 0: {
        MainActivity self = (MainActivity) target;
        // Move the overlay against the scrolled distance.
        self.glassOverlay.setTranslationY(self.glassOverlay.getTranslationY() - dy);
        break;
      }
      case 1: {
        MainActivity self = (MainActivity) target;
        // Reposition the full-install hint while it is showing.
        android.view.View hint = self.findViewById(R.id.fullHint);
        if (hint != null && hint.getVisibility() == android.view.View.VISIBLE
            && hint.getAlpha() > 0.05f) {
          self.positionBelowFirstRow(hint);
        }
        break;
      }
    }
  }
}
