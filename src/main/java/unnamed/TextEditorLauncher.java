/*
 * Runnable that opens a text input dialog for one MenuItem field: mode 0 edits the title and any
 * other mode edits the text. The result goes to a TextEditorSetter, which writes the trimmed value
 * back and then runs onDone.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class TextEditorLauncher
implements Runnable {
    public final MainActivity activity;
    public final ActivityTask3 onDone;
    public final MenuItem settings;
    public final int mode;

    public TextEditorLauncher(MainActivity mainActivity, MenuItem menuItem, ActivityTask3 activityTask3, int n) {
        this.mode = n;
        this.activity = mainActivity;
        this.settings = menuItem;
        this.onDone = activityTask3;
    }

    @Override
    public final void run() {
        ActivityTask3 activityTask3 = this.onDone;
        MenuItem menuItem = this.settings;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0: {
                // Setter mode 2 writes the title; mode 3 falls to the setter's default branch and
                // writes the text.
                mainActivity.showTextInputDialog("Title", menuItem.title, "Leave empty for the automatic title", new TextEditorSetter(menuItem, activityTask3, 2));
                return;
            }
            default: {
                mainActivity.showTextInputDialog("Text", menuItem.text, "What the widget says", new TextEditorSetter(menuItem, activityTask3, 3));
                return;
            }
        }
    }
}
