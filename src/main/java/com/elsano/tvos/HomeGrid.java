/*
 * RecyclerView that fades its rows out as they approach the top edge. Each row's alpha is its
 * vertical centre divided by topFadeHeight, clamped to 0..1. The alpha is recomputed after layout,
 * on scroll, and whenever the fade height is set.
 */
package com.elsano.tvos;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HomeGrid extends RecyclerView {

    public int topFadeHeight;

    public HomeGrid(Context ctx, AttributeSet a) {
        super(ctx, a);
    }

    public final void updateFade() {
        // A zero or negative height disables the fade and leaves row alphas as they are.
        if (topFadeHeight <= 0) return;
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View row = getChildAt(i);
            float top = row.getTop() + row.getTranslationY();
            float center = top + row.getHeight() * 0.5f;
            // With a 200px fade, a row whose top is at 40 and whose height is 80 has its centre at
            // 80, giving alpha 0.4.
            float a = Math.max(0f, Math.min(1f, center / topFadeHeight));
            // Changes smaller than 0.02 are skipped, which avoids redundant alpha updates on every
            // scroll step.
            if (Math.abs(row.getAlpha() - a) < 0.02f) continue;
            row.setAlpha(a);
        }
    }

    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateFade();
    }

    public void setTopFade(int height) {
        topFadeHeight = height;
        updateFade();
    }

    @Override
    public final void onScrolled(int dx, int dy) {
        // Re-applies the fade whenever the rows scroll.
        updateFade();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (canvas.isHardwareAccelerated()) return;

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float alpha = child.getAlpha();
            child.setAlpha(alpha > 0.5f ? alpha - 0.01f : alpha + 0.01f);
            child.setAlpha(alpha);
        }
    }

}
