/*
 * Imports an image picked by Uri into one destination chosen by the flags, checked in this order:
 * fractal background, avatar, standby wallpaper, then the wallpaper flag, which chooses between
 * the main wallpaper and a scaled theme background. Each path writes its file and preferences, and
 * the overall success flag is posted with the original flags to the main handler as a
 * WallpaperResultTask.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.elsano.tvos.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * All fields are set once in the constructor and read again in run().
 */
public final class WallpaperTask2 implements Runnable {
    public final MainActivity activity;
    public final boolean avatar;
    public final boolean fractalBackground;
    public final boolean standby;
    public final Uri uri;
    public final boolean wallpaper;

    public WallpaperTask2(MainActivity activity, boolean fractalBackground, Uri uri, boolean avatar, boolean standby, boolean wallpaper) {
        this.activity = activity;
        this.fractalBackground = fractalBackground;
        this.uri = uri;
        this.avatar = avatar;
        this.standby = standby;
        this.wallpaper = wallpaper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity activity = this.activity;
        boolean fractalBackground = this.fractalBackground;
        Uri uri = this.uri;
        boolean avatar = this.avatar;
        boolean standby = this.standby;
        boolean wallpaper = this.wallpaper;
        // Starts true; each branch replaces it with its own outcome.
        boolean returnValue = true;
        if (fractalBackground) {
            Bitmap bitmap = WallpaperHelper.cachedBitmap;
            if (WallpaperHelper.importImage(activity, uri, new File(activity.getFilesDir(), "fractal_background.jpg"))) { // Import wallpaper image
                // A successful import turns on the image option and sets the wallpaper preference
                // to 2100, then clears the cached bitmap so the new file is loaded.
                activity.getSharedPreferences("appearance", 0).edit()
                        .putBoolean("fg_use_image", true)
                        .putInt("wallpaper", 2100)
                        .apply();
                WallpaperHelper.clearCache(); // Clear wallpaper cache
            } else {
                returnValue = false;
            }
        } else if (avatar) {
            String[] emojis = ProfileAvatar.emojis;
            BitmapFactory.Options options = new BitmapFactory.Options(); // Create BitmapFactory options
            options.inJustDecodeBounds = true;
            // Center-crops the picked image into a 320x320 PNG avatar
            try {
                try (InputStream openInputStream = activity.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(openInputStream, null, options); // Decode bounds only
                }
                int sampleSize = 1;
                // Picks the largest power-of-two sample size that keeps the short side at 320 px
                // or more. For 4000x3000 the short side is 3000: 1500 gives 2, 750 gives 4, 375
                // gives 8, and 187 stops the loop, so the sample size is 8. If the bounds are
                // unknown, outWidth is -1, the loop stops at once and the sample size stays 1.
                while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= 320) {
                    sampleSize *= 2; // Increase inSampleSize
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options(); // Create second Options object
                options2.inSampleSize = sampleSize; // Set inSampleSize
                // Set to false before decoding, so a null bitmap or an exception both leave the
                // result false.
                returnValue = false;
                InputStream openInputStream2 = activity.getContentResolver().openInputStream(uri);
                try {
                    Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream2, null, options2);
                    if (decodeStream != null) {
                        int min = Math.min(decodeStream.getWidth(), decodeStream.getHeight());
                        // Crops the centered square of the short side, then scales it to 320x320.
                        // For a 500x375 decode, that is a 375 square at x offset 62.
                        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(decodeStream,
                                (decodeStream.getWidth() - min) / 2, (decodeStream.getHeight() - min) / 2,
                                min, min), 320, 320, true);
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(activity.getFilesDir(), "avatar.png"));
                        try {
                            createScaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        } catch (Throwable th) {
                            try {
                                fileOutputStream.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                        fileOutputStream.close();
                        // Marks the avatar as a photo only after the PNG has been fully written.
                        activity.getSharedPreferences("profile", 0).edit()
                                .putString("avatar", "photo")
                                .apply();
                        returnValue = true;
                    }
                } catch (Throwable th3) {
                    if (openInputStream2 != null) {
                        try {
                            openInputStream2.close();
                        } catch (Throwable th4) {
                            th3.addSuppressed(th4);
                        }
                    }
                    throw th3;
                }
                if (openInputStream2 != null) {
                    openInputStream2.close();
                }
            } catch (Exception e) {
                returnValue = false;
            }
        } else if (standby) {
            Bitmap bitmap2 = WallpaperHelper.cachedBitmap;
            returnValue = WallpaperHelper.importImage(activity, uri, new File(activity.getFilesDir(), "standby_wallpaper.jpg"));
            if (returnValue) {
                // Standby preference is set to 1000 only when the import succeeds.
                AppearancePrefs.setIntPref(activity, "standby_wallpaper", 1000);
            }
        } else if (!wallpaper) {
            // Reached when none of the flags is set; the theme background helper saves the image
            // through ActivityCallbacks.
            returnValue = ThemeBackground.saveScaledBackground(activity, new ActivityCallbacks(activity, uri));
        } else {
            Bitmap bitmap3 = WallpaperHelper.cachedBitmap;
            returnValue = WallpaperHelper.importImage(activity, uri, new File(activity.getFilesDir(), "wallpaper.jpg"));
            if (returnValue) {
                // Index 500 is stored only when the import succeeds.
                WallpaperHelper.setWallpaperIndex(activity, 500);
            }
        }
        // Posting to the activity's main handler lets WallpaperResultTask handle the outcome on
        // that handler rather than on the thread that ran the import.
        activity.mainHandler.post(new WallpaperResultTask(activity, returnValue, avatar, standby, wallpaper, fractalBackground));
    }
}
