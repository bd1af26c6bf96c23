/*
 * Orientation helper over layoutManager: orientation 0 reads horizontal view edges and the first
 * member of each layoutManager pair, and any other value reads vertical edges and the second
 * member. b and e give a view's end and start edges outside its decoration rect and margins. c
 * gives the view's size along the axis and d its size across it. f through k read or combine
 * layoutManager values, l and m read edges from decorRect after G, and n forwards to K or L.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class v7 {
    public final U7 layoutManager;
    public int lastIndex = Integer.MIN_VALUE;
    public final int orientation;
    /**
     * Scratch rect shared by l and m; each call overwrites it, so a value must be read before the
     * next call.
     */
    public final Rect decorRect = new Rect();

    public v7(U7 layoutManager, int n) {
        this.orientation = n;
        this.layoutManager = layoutManager;
    }

    /**
     * Accepts only 0 and 1 and throws IllegalArgumentException for anything else; the constructor
     * takes any int, and non-zero values behave like 1.
     */
    public static v7 a(U7 layoutManager, int n) {
        if (n == 0) return new v7(layoutManager, 0);
        if (n != 1) throw new IllegalArgumentException("invalid orientation");
        return new v7(layoutManager, 1);
    }

    public final int b(View view) {
        switch (this.orientation) {
            case 0: {
                ItemLayoutParams itemLayoutParams = (ItemLayoutParams)view.getLayoutParams();
                // End edge outside decoration and margin: right 300, rect.right 8 and rightMargin
                // 12 give 320.
                return view.getRight() + ((ItemLayoutParams)view.getLayoutParams()).rect.right + itemLayoutParams.rightMargin;
            }
            default: {
                ItemLayoutParams itemLayoutParams = (ItemLayoutParams)view.getLayoutParams();
                return view.getBottom() + ((ItemLayoutParams)view.getLayoutParams()).rect.bottom + itemLayoutParams.bottomMargin;
            }
        }
    }

    public final int c(View view) {
        switch (this.orientation) {
            case 0: {
                ItemLayoutParams itemLayoutParams = (ItemLayoutParams)view.getLayoutParams();
                Rect rect = ((ItemLayoutParams)view.getLayoutParams()).rect;
                // Size along the axis including both decoration insets and both margins: width
                // 100, insets 4 and 4, and margins 10 and 10 give 128.
                return view.getMeasuredWidth() + rect.left + rect.right + itemLayoutParams.leftMargin + itemLayoutParams.rightMargin;
            }
            default: {
                ItemLayoutParams itemLayoutParams = (ItemLayoutParams)view.getLayoutParams();
                Rect rect = ((ItemLayoutParams)view.getLayoutParams()).rect;
                return view.getMeasuredHeight() + rect.top + rect.bottom + itemLayoutParams.topMargin + itemLayoutParams.bottomMargin;
            }
        }
    }

    public final int d(View view) {
        switch (this.orientation) {
            case 0: {
                ItemLayoutParams itemLayoutParams = (ItemLayoutParams)view.getLayoutParams();
                Rect rect = ((ItemLayoutParams)view.getLayoutParams()).rect;
                // The same sum as c, but across the axis: height for orientation 0, width
                // otherwise.
                return view.getMeasuredHeight() + rect.top + rect.bottom + itemLayoutParams.topMargin + itemLayoutParams.bottomMargin;
            }
            default: {
                ItemLayoutParams itemLayoutParams = (ItemLayoutParams)view.getLayoutParams();
                Rect rect = ((ItemLayoutParams)view.getLayoutParams()).rect;
                return view.getMeasuredWidth() + rect.left + rect.right + itemLayoutParams.leftMargin + itemLayoutParams.rightMargin;
            }
        }
    }

    public final int e(View view) {
        switch (this.orientation) {
            case 0: {
                ItemLayoutParams itemLayoutParams = (ItemLayoutParams)view.getLayoutParams();
                // Start edge outside decoration and margin: left 50, rect.left 4 and leftMargin 10
                // give 36.
                return view.getLeft() - ((ItemLayoutParams)view.getLayoutParams()).rect.left - itemLayoutParams.leftMargin;
            }
            default: {
                ItemLayoutParams itemLayoutParams = (ItemLayoutParams)view.getLayoutParams();
                return view.getTop() - ((ItemLayoutParams)view.getLayoutParams()).rect.top - itemLayoutParams.topMargin;
            }
        }
    }

    public final int f() {
        switch (this.orientation) {
            case 0: {
                // Returns n for orientation 0 and o otherwise; g and k subtract from this same
                // value.
                return this.layoutManager.n;
            }
            default: {
                return this.layoutManager.o;
            }
        }
    }

    public final int g() {
        switch (this.orientation) {
            case 0: {
                U7 layoutManager = this.layoutManager;
                // Equals f() minus h(), so n 1000 with B() 60 gives 940.
                return layoutManager.n - layoutManager.B();
            }
            default: {
                U7 layoutManager = this.layoutManager;
                return layoutManager.o - layoutManager.z();
            }
        }
    }

    public final int h() {
        switch (this.orientation) {
            case 0: {
                return this.layoutManager.B();
            }
            default: {
                return this.layoutManager.z();
            }
        }
    }

    public final int i() {
        switch (this.orientation) {
            case 0: {
                return this.layoutManager.l;
            }
            default: {
                return this.layoutManager.m;
            }
        }
    }

    public final int j() {
        switch (this.orientation) {
            case 0: {
                return this.layoutManager.A();
            }
            default: {
                return this.layoutManager.C();
            }
        }
    }

    public final int k() {
        switch (this.orientation) {
            case 0: {
                U7 layoutManager = this.layoutManager;
                // Equals f() minus j() and h(), so n 1000, A() 40 and B() 60 give 900.
                return layoutManager.n - layoutManager.A() - layoutManager.B();
            }
            default: {
                U7 layoutManager = this.layoutManager;
                return layoutManager.o - layoutManager.C() - layoutManager.z();
            }
        }
    }

    public final int l(View view) {
        switch (this.orientation) {
            case 0: {
                // decorRect is passed to G first, and the edge is then read from it: right for
                // orientation 0, bottom otherwise.
                this.layoutManager.G(view, this.decorRect);
                return this.decorRect.right;
            }
            default: {
                this.layoutManager.G(view, this.decorRect);
                return this.decorRect.bottom;
            }
        }
    }

    public final int m(View view) {
        switch (this.orientation) {
            case 0: {
                this.layoutManager.G(view, this.decorRect);
                // Like l, but returns the left or top edge of decorRect.
                return this.decorRect.left;
            }
            default: {
                this.layoutManager.G(view, this.decorRect);
                return this.decorRect.top;
            }
        }
    }

    public final void n(int n) {
        switch (this.orientation) {
            case 0: {
                // Forwards the value to K for orientation 0 and to L otherwise.
                this.layoutManager.K(n);
                return;
            }
            default: {
                this.layoutManager.L(n);
                return;
            }
        }
    }
}
