/*
 * Callback that receives the selected string when a choice is made.
 */
package unnamed;

public interface OnSelectionListener {

    void onSelected(String selected);

}
