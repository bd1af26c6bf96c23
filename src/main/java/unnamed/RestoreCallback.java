/*
 * Serves two uses that read the same three fields differently. As a result callback it wraps the
 * outcome of restoring a backup entry. As a panel populator it lists shader ids, using the
 * delegate as their labels.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.elsano.tvos.MainActivity;

public final class RestoreCallback implements ResultCallback, Callback {
        public final Context context;
        public final Object payload;
        public final Object delegate;

        public RestoreCallback(
                Context context, Object payload, Object delegate) {
            this.context = context;
            this.payload = payload;
            this.delegate = delegate;
        }

        @Override
        public void onResult(String message, boolean close) {
            BackupEntry backup = (BackupEntry) payload;
            // On close the package is dropped from the removed list, and the delegate gets
            // "<label> restored" instead of the raw message.
            if (close) {
                DebloatUtils.forgetRemoved(context, backup.packageName);
            }
            ((ResultCallback) delegate).onResult(
                    close ? backup.label + " restored" : message, close);
        }

        @Override
        public void populate(SettingsPanel panel) {
            MainActivity a = (MainActivity) context;
            int[] vals = (int[]) payload;
            for (int i = 0; i < vals.length; i++) {
                int shaderId = vals[i];
                // The checkmark goes on the row whose id matches the saved standby wallpaper.
                boolean selected = shaderId == AppearancePrefs.getStandbyWallpaper(a);
                View row = panel.addItemView(
                        0, ((String[]) delegate)[i], selected ? "\u2713" : null, false);
                panel.addFullWidthOrRow(row, row, new SettingsAction(a, shaderId, panel, 6));
            }
        }
    }
