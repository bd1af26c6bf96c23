/*
 * Static wrappers around the platform RenderEffect API. One builds a blur whose edges clamp to the
 * border pixels, one attaches an effect to a RenderNode, and four remove any effect from a view by
 * setting it to null. These APIs need Android 12 (API 31) or later, so callers must check the
 * version first.
 */
package unnamed;

import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RenderEffectUtil {

    public static RenderEffect createBlurEffect(float radiusX, float radiusY) {

        return RenderEffect.createBlurEffect(
                radiusX,
                radiusY,
                Shader.TileMode.CLAMP

        );
    }

    public static void applyRenderEffect(RenderNode renderNode, RenderEffect effect) {

        renderNode.setRenderEffect(effect);
    }

    public static void clearGroupEffect(ViewGroup layout) {

        layout.setRenderEffect(null);
    }

    public static void clearFrameEffect(FrameLayout layout) {

        layout.setRenderEffect(null);
    }

    public static void clearLinearEffect(LinearLayout layout) {

        layout.setRenderEffect(null);
    }

    public static void clearRecyclerEffect(RecyclerView recyclerView) {

        recyclerView.setRenderEffect(null);
    }
}
