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
        // Both kinds rebind the adapter's items, so kind has no effect on behavior.
        switch (this.kind) {
            case 0:
                this.target.notifyDataSetChanged();
                break;
            default:
                this.target.notifyDataSetChanged();
                break;
        }
    }
}
