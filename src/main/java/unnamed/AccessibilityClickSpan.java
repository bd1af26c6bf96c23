/*
 * Turns a click on a text span into an accessibility action. The span carries an id, a node and an
 * action code, and a click passes the id in a Bundle to that node's performAction.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickSpan extends ClickableSpan {
    public final int spanId;
    public final AccessibilityNodeInfoCompat host;
    public final int action;

    public AccessibilityClickSpan(int spanId, AccessibilityNodeInfoCompat info, int action) {
        this.spanId = spanId;
        this.host = info;
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        Bundle args = new Bundle();
        // The id goes under this fixed key so that the node's action handler can tell which span
        // was clicked.
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.host.unwrap().performAction(this.action, args);
    }
}
