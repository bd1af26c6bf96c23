package unnamed;

public final class LoadTask implements Runnable {
    public final int kind;
    public final AppListAdapter target;

    public LoadTask(AppListAdapter target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Both kinds call reloadItems, so kind has no effect on behavior.
        switch (this.kind) {
            case 0:
                this.target.reloadItems();
                break;
            default:
                this.target.reloadItems();
                break;
        }
    }
}
