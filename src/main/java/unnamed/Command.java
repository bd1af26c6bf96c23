/*
 * Immutable record bundling an id, a label, a Callback and an ActionRunnable, each set once by the
 * constructor.
 */
package unnamed;

public final class Command {
    public final int id;
    public final String label;
    public final Callback row;
    public final ActionRunnable action;

    public Command(int i, String str, Callback callback, ActionRunnable actionRunnable) {
        this.id = i;
        this.label = str;
        this.row = callback;
        this.action = actionRunnable;
    }
}
