/*
 * Mutable holder for a title, a subtitle, an icon resource, a run action, an adjust action and a
 * disabled flag.
 */
package unnamed;

public final class QueuedAction {
    public String title;
    public Runnable action;
    public String subtitle;
    public IntValueHolder adjustAction;
    public int iconRes;
    public boolean disabled;
}
