package unnamed;

/**
 * Plain mutable record. Fields start as null, 0 and false until the caller sets them.
 */
public final class QueuedAction {
    public String label;
    public Runnable action;
    public String subtitle;
    public IntValueHolder owner;
    public int index;
    public boolean enabled;
}
