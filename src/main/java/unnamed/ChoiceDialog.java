package unnamed;

import android.view.View;

/**
 * The page an option row opens: one row per label, the current one ticked. A row that keeps focus
 * for 140 ms tries its choice out (FocusDelayListener: current[0] and onChosen); a click keeps it
 * (SelectionUpdater: onSelect when the kept choice changes, then onChosen, and the tick moves);
 * leaving the page puts the kept choice back when another one was only tried (SelectionChangeTask).
 * onSelect and onChosen may each be null.
 */
public final class ChoiceDialog implements Callback {
    public final SettingsPanel panel;
    public final int[] current;
    public final String[] labels;
    public final IntCallback onSelect;
    public final IntCallback onChosen;

    public ChoiceDialog(SettingsPanel panel, int[] current, String[] labels, IntCallback onSelect, IntCallback onChosen) {
        this.panel = panel;
        this.current = current;
        this.labels = labels;
        this.onSelect = onSelect;
        this.onChosen = onChosen;
    }

    @Override
    public final void populate(SettingsPanel panel) {
        // One pending try-out at a time, shared by the rows; kept is the choice the page opened
        // with until a click keeps another one.
        Runnable[] pending = new Runnable[1];
        int[] kept = {this.current[0]};
        View[] rows = new View[this.labels.length];
        for (int i = 0; i < this.labels.length; i++) {
            rows[i] = panel.addItemView(0, this.labels[i], i == this.current[0] ? "\u2713" : null, false);
        }
        // The rows are grouped here, so their places in the list are final: focus then lands on
        // the ticked row. Landing on the first row would try that choice out 140 ms later.
        panel.inSectionUpdate = true;
        panel.styleCardGroup(java.util.Arrays.asList(rows));
        if (panel.peekLevel().groupIndex < 0 && this.current[0] >= 0 && this.current[0] < rows.length) {
            panel.peekLevel().groupIndex = panel.itemList.indexOfChild(rows[this.current[0]]);
        }
        for (int i = 0; i < rows.length; i++) {
            panel.addFullWidthOrRow(rows[i], rows[i], new SelectionUpdater(panel, pending, this.onSelect, kept, i, this.current, this.onChosen, rows));
            if (this.onChosen != null) {
                rows[i].setOnFocusChangeListener(new FocusDelayListener(panel, rows[i].getOnFocusChangeListener(), this.current, i, pending, this.onChosen, panel));
            }
        }
        panel.peekLevel().onClick = new SelectionChangeTask(panel, pending, this.onChosen, this.current, kept, panel);
    }
}
