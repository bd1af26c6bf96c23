/*
 * Wraps a ResultCallback for an operation on a Setting. On success it stores a BackupEntry for the
 * setting in the removed list, and it always forwards a message to next. Mode 0 stores the flag as
 * true and reports "disabled". Any other mode stores false and reports "removed". On failure
 * nothing is stored and the incoming message passes through unchanged.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public final class ToggleResultHandler implements ResultCallback { // ▸ one handler, mode picks the message/state tweaks

    public final int mode;
    public final Context context; public final Setting item; public final ResultCallback next;

    public ToggleResultHandler(Context context, Setting item, ResultCallback next, int mode) {
        this.mode = mode; this.context = context; this.item = item; this.next = next;
    }

    @Override public final void onResult(String message, boolean success) {
        switch (mode) {
            case 0: {
                Setting item = this.item;
                if (success) {
                    String key = item.key;
                    Context ctx = context;
                    // Replace any earlier entry for this key with a "disabled" one.
                    DebloatUtils.forgetRemoved(ctx, key);
                    // The list is loaded only after forgetRemoved, so the new entry is added to
                    // the list from which the key was already dropped.
                    ArrayList removed = DebloatUtils.loadRemoved(ctx);
                    removed.add(new BackupEntry(item.key, item.value, item.selected, true));
                    DebloatUtils.saveRemoved(ctx, removed);
                }
                // For a value X, success reports "X disabled"; failure reports the original
                // message instead.
                String toast = success ? item.value + " disabled" : message;
                next.onResult(toast, success);
                break;
            }
            default: {
                // Replace any earlier entry for this key with a "removed" one.
                Setting item = this.item;
                if (success) {
                    String key = item.key;
                    Context ctx = context;
                    DebloatUtils.forgetRemoved(ctx, key);
                    ArrayList removed = DebloatUtils.loadRemoved(ctx);
                    removed.add(new BackupEntry(item.key, item.value, item.selected, false));
                    DebloatUtils.saveRemoved(ctx, removed);
                }
                String toast = success ? item.value + " removed" : message;
                // next must not be null, because it is called on both success and failure.
                next.onResult(toast, success);
                break;
            }
        }
    }
}
