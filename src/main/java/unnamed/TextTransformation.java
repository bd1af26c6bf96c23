/*
 * Makes a TextView display its text after it passes through AppearancePrefs.uppercaseAmPm, while
 * focus changes leave the text as is.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class TextTransformation implements TransformationMethod {
    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        return AppearancePrefs.uppercaseAmPm(source);
    }

    @Override
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
