/*
 * Dialog multi-choice listener that writes each click's checked state into the array given at
 * construction, in place at the clicked position, which must be within the array; both kind
 * branches do the same.
 */
package unnamed;

import android.content.DialogInterface;

/** Stores each item's checked state in a boolean array. */
public final class CheckedItemSetter implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;
    public final int kind;
    public CheckedItemSetter(boolean[] checked, int kind) { this.checked = checked; this.kind = kind; }
    @Override public final void onClick(DialogInterface d, int which, boolean isChecked) {
        switch (kind) {
            case 0: checked[which] = isChecked; break;
            default: checked[which] = isChecked; break;
        }
    }
}
