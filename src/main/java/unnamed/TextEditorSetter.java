package unnamed;

/**
 * Writes a picked value into the MenuItem and then always runs onDone. For ints, mode 0 sets type
 * and other modes set size. For strings, mode 2 sets title and other modes set text.
 */
public final class TextEditorSetter
implements IntCallback,
OnSelectionListener {
    public final ActivityTask3 onDone;
    public final MenuItem settings;
    public final int mode;

    public TextEditorSetter(MenuItem menuItem, ActivityTask3 activityTask3, int n) {
        this.mode = n;
        this.settings = menuItem;
        this.onDone = activityTask3;
    }

    @Override
    public final void onSelected(int n) {
        ActivityTask3 activityTask3 = this.onDone;
        MenuItem menuItem = this.settings;
        switch (this.mode) {
            case 0: {
                menuItem.type = n;
                activityTask3.run();
                return;
            }
            default: {
                menuItem.size = n;
                activityTask3.run();
                return;
            }
        }
    }

    @Override
    public final void onSelected(String string) {
        ActivityTask3 activityTask3 = this.onDone;
        MenuItem menuItem = this.settings;
        switch (this.mode) {
            case 2: {
                // Whitespace is trimmed. A null string would throw before onDone runs.
                menuItem.title = string.trim();
                activityTask3.run();
                return;
            }
            default: {
                menuItem.text = string.trim();
                activityTask3.run();
                return;
            }
        }
    }
}
