package unnamed;

import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The keyboard's Done key in the text dialog (MainActivity.showTextInputDialog): the popup closes
 * and the text is submitted, the same as the check button.
 */
public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final PopupWindow[] holder;
    public final Runnable submit;

    public EditorDoneListener(PopupWindow[] holder, Runnable submit) {
        this.holder = holder;
        this.submit = submit;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != android.view.inputmethod.EditorInfo.IME_ACTION_DONE && !enter) {
            return false;
        }
        new Callback2(this.holder, this.submit, 26).run();
        return true;
    }
}
