package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * The background behind the settings pages ("sb_mode" in the appearance preferences): 0 keeps the
 * blurred glass of the home screen, 1 is black, 2 a colour ("sb_colour"), 3 a gradient preset
 * ("sb_preset") and 4 the picture saved as settings_bg.jpg. The light theme always uses glass.
 */
public final class SettingsPages {
    public static final String[] backdropNames = {"Glass", "Black", "Colour", "Gradient", "Picture"};
    /** The ten ThemeBackground.palette entries (and cw_colours names) offered as colours. */
    public static final int[] colourIndexMap = {0, 1, 2, 6, 16, 17, 18, 12, 13, 22};

    public static SharedPreferences prefs(Context context) {
        return AppearancePrefs.prefs(context);
    }

    public static int getWallpaperType(Context context) {
        if (!ThemeUtils.isDark(context)) {
            return 0;
        }
        int mode = Math.max(0, Math.min(backdropNames.length - 1, prefs(context).getInt("sb_mode", 0)));
        if (mode == 4 && !new File(context.getFilesDir(), "settings_bg.jpg").isFile()) {
            return 0;
        }
        return mode;
    }

    /** The background for the current mode at width x height (the screen size when not laid out yet). */
    public static Drawable createWallpaperDrawable(Context context, int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = width > 0 ? width : dm.widthPixels;
        int h = height > 0 ? height : dm.heightPixels;
        int mode = getWallpaperType(context);
        Bitmap bitmap;
        if (mode == 2) {
            int colour = ThemeBackground.palette[colourIndexMap[Math.max(0, Math.min(colourIndexMap.length - 1, prefs(context).getInt("sb_colour", 0)))]];
            bitmap = ThemeBackground.renderBackground(-1, colour, colour, w, h);
        } else if (mode == 3) {
            int[] preset = ThemeBackground.presets[Math.max(0, Math.min(ThemeBackground.presets.length - 1, prefs(context).getInt("sb_preset", 0)))];
            bitmap = ThemeBackground.renderBackground(preset[0], preset[1], preset[2], w, h);
        } else if (mode == 4) {
            bitmap = loadPicture(new File(context.getFilesDir(), "settings_bg.jpg"), w, h);
        } else {
            bitmap = ThemeBackground.renderBackground(-1, 0xFF000000, 0xFF000000, w, h);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The picture scaled to cover width x height, centred; black when it cannot be read. */
    static Bitmap loadPicture(File file, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(0xFF000000);
        Bitmap picture = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (picture != null) {
            float scale = Math.max(width / (float) picture.getWidth(), height / (float) picture.getHeight());
            float dw = picture.getWidth() * scale;
            float dh = picture.getHeight() * scale;
            canvas.drawBitmap(picture, null, new RectF((width - dw) / 2f, (height - dh) / 2f, (width + dw) / 2f, (height + dh) / 2f), new Paint(Paint.FILTER_BITMAP_FLAG));
            picture.recycle();
        }
        return out;
    }
}
