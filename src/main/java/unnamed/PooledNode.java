/*
 * Node with flags and two bounds snapshots; obtain() reuses one from a static pool that holds up
 * to 20, or allocates a new one.
 */
package unnamed;

import androidx.core.util.Pools;

public final class PooledNode {
    public int flags;
    public static final Pools.SimplePool pool = new Pools.SimplePool(20);
    public BoundsSnapshot first;
    public BoundsSnapshot second;

    public static PooledNode obtain() {
        PooledNode acquire = (PooledNode) pool.acquire();
        return acquire == null ? new PooledNode() : acquire;
    }
}
