package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

/**
 * androidx.core's EdgeEffectCompat as the app bundles it. It takes the place of core 1.6.0's class,
 * which lacks getDistance and onPullDistance: RecyclerView 1.3.2 calls them on its glows.
 */
public abstract class EdgeEffectCompat {
    /**
     * Falls back to the context-only constructor if the attribute constructor throws.
     */
    public static EdgeEffect createEdgeEffect(Context context, AttributeSet attributeSet) {
        try {
            return new EdgeEffect(context, attributeSet);
        } catch (Throwable th) {
            return new EdgeEffect(context);
        }
    }

    public static float getDistance(EdgeEffect edgeEffect) {
        try {
            // If getDistance is unavailable, 0 is reported, meaning no stretch.
            return edgeEffect.getDistance();
        } catch (Throwable th) {
            return 0.0f;
        }
    }

    public static float onPullDistance(EdgeEffect edgeEffect, float f, float f2) {
        try {
            // If onPullDistance is unavailable, plain onPull is used and 0 is returned, because
            // the consumed amount is unknown.
            return edgeEffect.onPullDistance(f, f2);
        } catch (Throwable th) {
            edgeEffect.onPull(f, f2);
            return 0.0f;
        }
    }

    /** Core 1.6.0's NestedScrollView pulls its glows through this. */
    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
