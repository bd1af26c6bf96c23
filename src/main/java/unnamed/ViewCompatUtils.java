/*
 * Static one-line wrappers: newKeySet returns a key-set view whose add puts the key mapped to
 * Boolean.TRUE into the backing map, addKey and removeKey edit such a view, and the
 * disableOverlappingRendering overloads mark a view as having no overlapping content so alpha can
 * be drawn without an offscreen layer.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers for views and concurrent key sets.
 */
public abstract class ViewCompatUtils {

    public static ConcurrentHashMap.KeySetView newKeySet(ConcurrentHashMap map) { return map.keySet(Boolean.TRUE); }
    public static void disableOverlappingRendering(View view) { view.forceHasOverlappingRendering(false); }
    public static void disableOverlappingRendering(FrameLayout view) { view.forceHasOverlappingRendering(false); }
    public static void disableOverlappingRendering(LinearLayout view) {view.forceHasOverlappingRendering(false);}
    public static void removeKey(ConcurrentHashMap.KeySetView set, Integer key) { set.remove(key); }
    public static void addKey(ConcurrentHashMap.KeySetView set, Integer key) { set.add(key); }

}
