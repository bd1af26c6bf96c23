package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

/** Scroll listener shared by several owners; {@code kind} selects what a scroll updates. */
public final class ScrollHandler extends RecyclerScrollListener {
  public ScrollHandler(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  public final int kind;
  public final Object target;

  @Override
  public final void onScrollStateChanged(RecyclerView view, int dy) {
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
      default: {
        FastScroller self = (FastScroller) target;
        int hOffset = view.computeHorizontalScrollOffset();
        int vOffset = view.computeVerticalScrollOffset();
        int hRange = self.recyclerView.computeHorizontalScrollRange();
        int vRange = self.recyclerView.computeVerticalScrollRange();

        self.verticalVisible = vRange - self.viewHeightCache > 0 && self.viewHeightCache >= self.minThumbLength;
        self.horizontalVisible = hRange - self.viewWidthCache > 0 && self.viewWidthCache >= self.minThumbLength;

        if (!self.verticalVisible && !self.horizontalVisible) {
          if (self.scrollState != 0) {
            self.setState(0);
          }
        } else {
          if (self.verticalVisible) {
            int yExtent = self.viewHeightCache;
            self.thumbCenter = (int) (((float) yExtent / 2.0f + vOffset) * yExtent / vRange);
            self.trackLength = Math.min(self.viewHeightCache, 
                self.viewHeightCache * self.viewHeightCache / vRange);
          }

          if (self.horizontalVisible) {
            int xExtent = self.viewWidthCache;
            self.thumbX = (int) (((float) xExtent / 2.0f + hOffset) * xExtent / hRange);
            self.thumbWidth = Math.min(self.viewWidthCache, 
                self.viewWidthCache * self.viewWidthCache / hRange);
          }

          switch(self.scrollState) {
            case 1: 
            case 0: 
              self.setState(1);
              break;
            case 2: 
              break;
            default: break;
          }
        }
        break;
      }
    }
  }
}
