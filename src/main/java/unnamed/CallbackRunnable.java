/*
 * Runnable that passes its stored list item to the owner's onItemSelected when run; both branches
 * of the kind switch make that same call.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final ActivityCallbacks owner;
    public final ListItem item;

    public CallbackRunnable(ActivityCallbacks activityCallbacks, ListItem listItem, int kind) {
        this.kind = kind;
        this.owner = activityCallbacks;
        this.item = listItem;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.owner.onItemSelected(item);
                return;
            default:
                this.owner.onItemSelected(item);
                return;
        }
    }
}
