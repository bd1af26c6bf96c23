/*
 * Static wrappers, each making one platform call: reading a file's unix mode attribute, getting a
 * MIME Base64 encoder, clipping a canvas outside a path, and turning off the default focus
 * highlight on several view types.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Base64;

public abstract class UiHelpers {
    public static Object getUnixMode(Path path, LinkOption[] options) throws IOException {
        // Files.getAttribute throws if the file system offers no unix attribute view, and the
        // options decide whether symbolic links are followed.
        return Files.getAttribute(path, "unix:mode", options);
    }

    public static Base64.Encoder getMimeEncoder(byte[] lineSeparator) {
        // Encoded lines wrap at 64 characters and are separated by the given bytes.
        return Base64.getMimeEncoder(64, lineSeparator);
    }

    public static void clipOutPath(Canvas canvas, android.graphics.Path path) {
        canvas.clipOutPath(path);
    }

    public static void disableFocusHighlight(View view) {
        // The view-specific overloads below make the same call and differ only in their parameter
        // type.
        view.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableImageFocusHighlight(ImageView view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableLayoutFocusHighlight(LinearLayout view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableTextFocusHighlight(TextView view) {
        view.setDefaultFocusHighlightEnabled(false);
    }
}
