/*
 * Applies one option choice in a settings list. It cancels a pending timer, notifies two optional
 * callbacks, moves the check mark to the chosen row and then reruns the panel's current detail
 * task. lastChoice, choiceHolder and timers are one-element arrays, so the writes made here reach
 * any code that holds the same arrays.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.elsano.tvos.R;

public final class SelectionUpdater implements Runnable {
    public final View[] rows;
    public final IntCallback secondCallback;
    public final int choice;
    public final IntCallback firstCallback;
    public final SettingsPanel page;
    public final int[] lastChoice;
    public final int[] choiceHolder;
    public final Runnable[] timers;

    public SelectionUpdater(SettingsPanel page, Runnable[] timers, IntCallback firstCallback,
                     int[] lastChoice, int choice, int[] choiceHolder, IntCallback secondCallback, View[] rows) {
        this.page = page;
        this.timers = timers;
        this.firstCallback = firstCallback;
        this.lastChoice = lastChoice;
        this.choice = choice;
        this.choiceHolder = choiceHolder;
        this.secondCallback = secondCallback;
        this.rows = rows;
    }
    @Override
    public final void run() {
        SettingsPanel settingsPanel = page;
        settingsPanel.getClass();
        // A runnable pending in timers[0] is removed from the host's main handler before the
        // choice is applied.
        Runnable runnable = timers[0];
        if (runnable != null) {
            settingsPanel.host.mainHandler.removeCallbacks(runnable);
        }
        int[] last = lastChoice;
        IntCallback first = firstCallback;
        int selected = choice;
        // firstCallback fires only when the choice differs from the last one; secondCallback fires
        // every time.
        if (first != null && last[0] != selected) {
            first.onSelected(selected);
        }
        choiceHolder[0] = selected;
        last[0] = selected;
        IntCallback second = secondCallback;
        if (second != null) {
            second.onSelected(selected);
        }
        // Only the row at the chosen index shows a check mark. With choice 2 and four rows, the
        // status views of rows 0, 1 and 3 are cleared and hidden.
        int row = 0;
        while (true) {
            View[] views = rows;
            if (row < views.length) {
                TextView textView = views[row].findViewById(R.id.status);
                if (textView != null) {
                    textView.setText(row == selected ? "\u2713" : "");
                    textView.setVisibility(row == selected ? View.VISIBLE : View.GONE);
                }
                row++;
            } else {
                // After the rows are updated, the panel's current detail task reruns if it has
                // one.
                DispatchTask detail = settingsPanel.currentDetail;
                if (detail != null) {
                    detail.run();
                    return;
                }
                return;
            }
        }
    }
}
