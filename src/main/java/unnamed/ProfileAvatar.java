/*
 * Stores the profile name and avatar choice in a private SharedPreferences file and renders
 * avatars as square ARGB bitmaps with a circular face. The avatar key string selects the path. A
 * photo saved as avatar.png is circle-cropped. A custom key draws the chosen emoji on a custom
 * gradient indexed 0 to 11. An emoji key draws a preset emoji on its preset gradient. Rendered
 * bitmaps are kept in static caches filled under the class lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.provider.Settings;
import android.util.SparseArray;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

// Purpose: Profile picture and name persistence for Quick Settings

public abstract class ProfileAvatar {

    private static final String PREF_FILE = "profile";
    private static final String PREF_NAME = "name";
    private static final String PREF_AVATAR = "avatar";
    private static final String PREF_CUSTOM_COLOUR = "custom_colour";
    private static final String PREF_CUSTOM_EMOJI = "custom_emoji";
    private static final String AVATAR_FILE = "avatar.png";
    public static final String[] emojis = Arrays.copyOf(AvatarResources.emojis, 10);
    /**
     * Shared by getTileBitmap and getTextAvatar, whose keys differ by the tile: prefix; either
     * method may clear the whole map, which drops the other's entries too.
     */
    public static final HashMap<String, Bitmap> bitmapCache;
    /**
     * Keyed by index * 10000 + size and filled by getEmojiAvatar.
     */
    public static final SparseArray<Bitmap> gradientCache;

    static {
        int[][] colours = Arrays.copyOf(AvatarResources.gradients, 10);
        bitmapCache = new HashMap<>();
        gradientCache = new SparseArray<>();
    }

    public static synchronized Bitmap getTileBitmap(int sizePx, String label) {
        // The key folds in size and label, e.g. 96 px with label A gives tile:96:A; the map is
        // emptied once it exceeds 120 entries, then the new bitmap is stored.
        final String key = "tile:" + sizePx + ":" + label;
        Bitmap cached = bitmapCache.get(key);
        if (cached != null) return cached;
        Bitmap bmp = createGradientBitmap(label, new int[]{0x40FFFFFF, 0x30FFFFFF}, sizePx);
        if (bitmapCache.size() > 120) bitmapCache.clear();
        bitmapCache.put(key, bmp);
        return bmp;
    }

    public static String getProfileName(Context context) {
        // The name falls back in order: a non-empty saved name, then a non-empty global device
        // name, then the default string resource; a failure while reading the global setting is
        // ignored.
        String saved = getPrefs(context).getString(PREF_NAME, null);
        if (saved != null && !saved.isEmpty()) return saved;
        try {
            String deviceName = Settings.Global.getString(
                    context.getContentResolver(), Settings.Global.DEVICE_NAME);
            if (deviceName != null && !deviceName.isEmpty()) return deviceName;
        } catch (Exception ignored) {}
        return context.getString(R.string.profile_default_name);
    }

    // Returns photo avatar scaled to px, or null if not in photo mode
    public static Bitmap getPhotoAvatar(MainActivity context, int px) {
        String avatarKey = getAvatarKey(context);
        // Not cached and not circle-cropped; this returns null unless the key is photo and
        // avatar.png decodes, and a non-square photo is stretched to px by px.
        if (!"photo".equals(avatarKey)) return null;
        File file = new File(context.getFilesDir(), AVATAR_FILE);
        Bitmap raw = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (raw == null) return null;
        return Bitmap.createScaledBitmap(raw, px, px, true);
    }

    // Returns avatar bitmap at requested size, using in-memory cache to avoid re-decoding
    public static Bitmap cachedAvatar;
    /**
     * Single-entry cache holding the last bitmap returned by getAvatarBitmap and the key it was
     * built for.
     */
    public static String cachedAvatarKey;

    public static synchronized Bitmap getAvatarBitmap(Context context, int px) {
        String avatarKey = getAvatarKey(context);
        // Include file mtime in cache key so photo avatar invalidates on update
        long mtime = "photo".equals(avatarKey) ? new File(context.getFilesDir(), AVATAR_FILE).lastModified() : 0;
        String key = avatarKey + "|" + px + "|" + mtime;
        if (cachedAvatar != null && key.equals(cachedAvatarKey) && !cachedAvatar.isRecycled()) {
            return cachedAvatar;
        }
        Bitmap bmp = loadAvatar(context, avatarKey, px);
        cachedAvatar = bmp;
        cachedAvatarKey = key;
        return bmp;
    }

    // Returns the current avatar key from prefs (e.g. "emoji:3", "custom:<colour>:<emoji>", "photo")
    public static String getAvatarKey(Context context) {
        return getPrefs(context).getString(PREF_AVATAR, "emoji:0");
    }

    // Shared gradient renderer used by text and tile avatars
    public static Bitmap createGradientBitmap(String text, int[] gradient, int px) {
        Bitmap bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, px, px, gradient[0], gradient[1], Shader.TileMode.CLAMP));
        canvas.drawCircle(px / 2f, px / 2f, px / 2f, paint);

        paint.setShader(null);
        paint.setTextSize(px * 0.56f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the glyphs vertically. Ascent is negative, so with px 100, ascent -40 and
        // descent 10 the baseline sits at 50 + 15 = 65.
        float textY = px / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, px / 2f, textY, paint);

        return bmp;
    }

    public static Bitmap loadAvatar(Context context, String key, int px) {
        // Photo avatar
        if ("photo".equals(key)) {
            File file = new File(context.getFilesDir(), AVATAR_FILE);
            Bitmap raw = BitmapFactory.decodeFile(file.getAbsolutePath());
            // An unreadable or missing photo falls back to preset emoji 0 instead of returning
            // null.
            if (raw != null) return circleCrop(raw, px);
            // Fall through to default emoji if file missing
            key = "emoji:0";
        }

        // Custom avatar: key format "custom:N:<emoji>"
        if (key.startsWith("custom:")) {
            // The colour and emoji inside the custom key are not parsed; the separate colour and
            // emoji preferences are read instead.
            return getTextAvatar(getCustomEmoji(context), getCustomColour(context), px);
        }

        // Emoji avatar: key format "emoji:N"
        int index = 0;
        // A key whose suffix does not parse, such as a short or non-numeric one, leaves index 0;
        // getEmojiAvatar then clamps the index to 0..31.
        try { index = Integer.parseInt(key.substring("emoji:".length())); }
        catch (Exception ignored) {}
        return getEmojiAvatar(index, px);
    }

    public static Bitmap renderEmojiBitmap(int index, int px) {
        Bitmap bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // In this class it is reached only through getEmojiAvatar, which clamps the index to 0..31
        // first.
        int[] grad = AvatarResources.gradients[index % 32];
        paint.setShader(new LinearGradient(0, 0, px, px, grad[0], grad[1], Shader.TileMode.CLAMP));
        canvas.drawCircle(px / 2f, px / 2f, px / 2f, paint);

        paint.setShader(null);
        paint.setTextSize(px * 0.56f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textY = px / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(AvatarResources.emojis[index], px / 2f, textY, paint);
        return bmp;
    }

    public static Bitmap circleCrop(Bitmap src, int px) {
        Bitmap bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scales so the shorter side fills px with no offset, e.g. a 400x300 photo at px 150
        // scales by 0.5 to 200x150, and the circle takes its left 150 columns.
        float scale = (float) px / Math.min(src.getWidth(), src.getHeight());
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(px / 2f, px / 2f, px / 2f, paint);
        return bmp;
    }

    public static int getCustomColour(Context context) {
        // Clamped to 0..11, the same range getTextAvatar clamps its colour index to.
        return Math.max(0, Math.min(11, getPrefs(context).getInt(PREF_CUSTOM_COLOUR, 0)));
    }

    public static String getCustomEmoji(Context context) {
        return getPrefs(context).getString(PREF_CUSTOM_EMOJI, AvatarResources.emojis[0]);
    }

    public static void saveCustomAvatar(Context context, String emoji, int colourIdx) {
        // All three keys go in one edit, so the avatar key and the fields loadAvatar reads for a
        // custom avatar change together.
        getPrefs(context).edit()
                .putString(PREF_CUSTOM_EMOJI, emoji)
                .putInt(PREF_CUSTOM_COLOUR, colourIdx)
                .putString(PREF_AVATAR, "custom:" + colourIdx + ":" + emoji)
                .apply();
    }

    public static void saveEmojiAvatar(Context context, int index) {
        getPrefs(context).edit().putString(PREF_AVATAR, "emoji:" + index).apply();
    }

    public static synchronized Bitmap getEmojiAvatar(int index, int sizePx) {
        index = Math.max(0, Math.min(31, index));
        int cacheKey = index * 10000 + sizePx;
        Bitmap cached = gradientCache.get(cacheKey);
        if (cached != null) return cached;
        Bitmap bmp = renderEmojiBitmap(index, sizePx);
        gradientCache.put(cacheKey, bmp);
        return bmp;
    }

    public static synchronized Bitmap getTextAvatar(String text, int colourIdx, int sizePx) {
        // The key uses the raw colour index, e.g. 3:96:A, so out-of-range indexes share a clamped
        // gradient but are cached separately; the shared map is emptied once it holds over 80
        // entries.
        String key = colourIdx + ":" + sizePx + ":" + text;
        Bitmap cached = bitmapCache.get(key);
        if (cached != null) return cached;
        int clampedIdx = Math.max(0, Math.min(11, colourIdx));
        int[] gradient = AvatarResources.customGradients[clampedIdx];
        Bitmap bmp = createGradientBitmap(text, gradient, sizePx);
        if (bitmapCache.size() > 80) bitmapCache.clear();
        bitmapCache.put(key, bmp);
        return bmp;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }
}
