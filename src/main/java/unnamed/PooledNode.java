package unnamed;

public final class PooledNode {
    public int flags;
    public static final ObjectPool pool = new ObjectPool(20, 2);
    public BoundsSnapshot first;
    public BoundsSnapshot second;

    public static PooledNode obtain() {
        PooledNode acquire = (PooledNode) pool.acquire();
        // An empty pool returns null, so a new node is built.
        return acquire == null ? new PooledNode() : acquire;
    }
}
