/*
 * Downloads online wallpaper images into an app-private cache and picks one of them to show.
 * refreshAsync applies the age and retry throttles under the class lock and then queues a task on
 * the single worker thread. downloadWallpapers collects image URLs from the wallhaven search API
 * or from LauncherUtils sources, saves up to 12 rescaled JPEGs in an online_new staging folder,
 * and swaps that folder in as online. The appearance preferences hold the source, quality,
 * subscriptions and the online_ts and online_try timestamps.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OnlineWallpapers {
    /**
     * Parallel arrays: the category name at index i maps to the wallhaven query at the same index
     * in searchTerms.
     */
    public static final String[] categoryNames = new String[]{"Wallpapers", "Nature", "Space", "Amoled", "Minimal"};
    public static final String[] searchTerms = new String[]{"", "nature landscape", "space", "amoled dark", "minimal"};
    /**
     * A single thread, so queued refresh tasks run one after another.
     */
    public static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Read and set only under the OnlineWallpapers class lock in refreshAsync; while it is true,
     * new refresh requests return at once.
     */
    public static boolean fetchInProgress;
    public static volatile boolean cacheReady;
    public static String lastStatus;

    /**
     * Removes one level: each direct child, then the folder itself. A missing folder gives a null
     * listing, and delete results are ignored.
     */
    public static void deleteRecursive(File file) {
        File[] fileArray = file.listFiles();
        if (fileArray != null) {
            int n = fileArray.length;
            int n2 = 0;
            while (n2 < n) {
                File file2 = fileArray[n2];
                file2.delete();
                ++n2;
            }
        }
        file.delete();
    }

    /**
     * Decodes the downloaded image at reduced size toward 3840x2160 (bl) or 1920x1080 and writes a
     * quality-88 JPEG. Returns false if the bytes cannot be decoded.
     */
    public static boolean saveScaledJpeg(String string, File file, boolean bl) throws IOException {
        byte[] byArray = LauncherUtils.fetchWithFallbackSize(string);
        int n = bl ? 3840 : 1920;
        int n2 = bl ? 2160 : 1080;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the bounds and allocates no pixels; outWidth stays at or below 0
        // when the data is not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byArray, 0, byArray.length, options);
        if (options.outWidth <= 0) {
            return false;
        }
        // Largest power-of-two sample size that still covers the target resolution
        int n3 = 1;
        // Example: 6000x4000 toward 1920x1080 doubles once, since 3000x2000 still covers the
        // target, then stops because 1500 < 1920, so it decodes at 3000x2000.
        while (options.outWidth / (n3 * 2) >= n && options.outHeight / (n3 * 2) >= n2) {
            n3 *= 2;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = n3;
        Bitmap bitmap = BitmapFactory.decodeByteArray(byArray, 0, byArray.length, options2);
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 88, fileOutputStream);
        }
        bitmap.recycle();
        return true;
    }

    /**
     * Returns true only if at least one image was saved and the staging folder was renamed into
     * place.
     */
    public static boolean downloadWallpapers(Context context, String string) throws IOException, JSONException {
        int n = OnlineWallpapers.getSource(context);
        ActivityManager activityManager;
        // High quality, meaning the 4K target and a larger size limit, needs online_quality 1, a
        // device that is not low-RAM and a memory class of at least 128 MB.
        boolean bl = OnlineWallpapers.getPrefs(context).getInt("online_quality", 0) == 1
                && (activityManager = (ActivityManager)context.getSystemService("activity")) != null
                && !activityManager.isLowRamDevice() && activityManager.getMemoryClass() >= 128;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (n == 2) {
            StringBuilder stringBuilder = new StringBuilder("https://wallhaven.cc/api/v1/search?q=");
            int n4 = 0;
            // A known category name is replaced by its search term; any other string is used as
            // the query unchanged.
            while (n4 < categoryNames.length) {
                if (categoryNames[n4].equals(string)) {
                    string = searchTerms[n4];
                    break;
                }
                ++n4;
            }
            String string2 = stringBuilder.append(URLEncoder.encode(string, "UTF-8")).append("&purity=100&categories=111&atleast=").append(bl ? "3840x2160" : "1920x1080").append("&ratios=16x9&sorting=toplist").toString();
            // The page cycles from 1 to 4 by UTC day count; for example, a day count of 10 gives
            // 10 % 4 + 1 = 3.
            String string3 = string2 + "&topRange=1M&page=" + ((int)(System.currentTimeMillis() / 86400000L % 4L) + 1);
            JSONArray jSONArray = new JSONObject(OnlineWallpapers.fetchUrl(string3)).getJSONArray("data");
            // Fewer than 6 results from the one-month range triggers a retry with the one-week
            // range, without a page parameter.
            if (jSONArray.length() < 6) {
                String string4 = string2 + "&topRange=1w";
                jSONArray = new JSONObject(OnlineWallpapers.fetchUrl(string4)).getJSONArray("data");
            }
            int n6 = 0;
            while (n6 < jSONArray.length()) {
                JSONObject jSONObject = jSONArray.getJSONObject(n6);
                String string5 = jSONObject.optString("path", "");
                // A result is kept only if its purity is sfw, its path is https, and its file_size
                // is at most 20,000,000 bytes (high quality) or 15,000,000. A missing file_size
                // reads as 0 and passes.
                if ("sfw".equals(jSONObject.optString("purity")) && string5.startsWith("https://") && jSONObject.optLong("file_size") <= (bl ? 20000000L : 15000000L)) {
                    arrayList.add(string5);
                }
                ++n6;
            }
        } else {
            int n4 = 0;
            // At most 3 fetch rounds, stopping once 12 URLs are collected; duplicates are dropped
            // by the first string of each entry.
            while (n4 < 3 && arrayList.size() < 12) {
                List<String[]> list;
                // The lock covers both setting the static fallbackMode and the fetch that follows,
                // so other code that takes the same lock cannot change the flag in between.
                synchronized (LauncherUtils.class) {
                    int n7 = n;
                    if (n == 3 && LauncherUtils.getUnsplashKey(context).isEmpty()) {
                        n7 = 1;
                    }
                    LauncherUtils.fallbackMode = false;
                    try {
                        list = LauncherUtils.fetchImagesForSource(context, n7, string, bl);
                    }
                    catch (Exception exception) {
                        list = new ArrayList<String[]>();
                    }
                    // A throw or an empty list on the first try repeats the fetch with
                    // fallbackMode true; an exception from that second call leaves the method.
                    if (list.isEmpty()) {
                        LauncherUtils.fallbackMode = true;
                        list = LauncherUtils.fetchImagesForSource(context, n7, string, bl);
                    }
                }
                for (String[] stringArray : list) {
                    if (arrayList.contains(stringArray[0])) continue;
                    arrayList.add(stringArray[0]);
                }
                ++n4;
            }
        }
        File file = context.getFilesDir();
        File file2 = new File(file, "online_new");
        OnlineWallpapers.deleteRecursive(file2);
        file2.mkdirs();
        int n7 = 0;
        int n9 = 0;
        while (n9 < arrayList.size() && n7 < 12) {
            try {
                String string6 = arrayList.get(n9);
                // Names count saved files rather than URLs, so the files run from 00.jpg with no
                // gaps even when some downloads fail.
                String string7 = String.format(Locale.ROOT, "%02d.jpg", n7);
                File file4 = new File(file2, string7);
                if (OnlineWallpapers.saveScaledJpeg(string6, file4, bl)) {
                    ++n7;
                }
            }
            catch (Exception exception) {
                Log.w("TvHome", "Online wallpaper image skipped: " + exception);
            }
            ++n9;
        }
        if (n7 == 0) {
            OnlineWallpapers.deleteRecursive(file2);
            return false;
        }
        File file5 = context.getFilesDir();
        File file6 = new File(file5, "online");
        OnlineWallpapers.deleteRecursive(file6);
        // The old folder is already gone at this point, so a failed rename leaves no cache and
        // leaves online_ts unchanged.
        if (!file2.renameTo(file6)) {
            return false;
        }
        OnlineWallpapers.getPrefs(context).edit().putLong("online_ts", System.currentTimeMillis()).apply();
        return true;
    }

    public static File getCachedFile(Context context) {
        // Sorting by name gives the rotation a stable order; a null listing is treated as empty.
        File[] fileArray = new File(context.getFilesDir(), "online").listFiles(new ExtensionFilter(3));
        if (fileArray == null) {
            fileArray = new File[]{};
        } else {
            Arrays.sort(fileArray);
        }
        if (fileArray.length == 0) {
            return null;
        }
        // Rotates through the cached images every 30 minutes, shifted by the user's skip count
        long l = context.getSharedPreferences("appearance", 0).getInt("online_skip", 0);
        long l2 = System.currentTimeMillis();
        // Example: 5 files, online_skip 1 and time / 1,800,000 = 1000 give (1 + 1000) % 5 = 1,
        // which is the second file.
        return fileArray[(int)((l + l2 / 1800000L) % (long)fileArray.length)];
    }

    /**
     * Returns the body as UTF-8 text. A non-200 status, or a body larger than 4,000,000 bytes,
     * throws IOException, and the connection is disconnected in every case.
     */
    public static String fetchUrl(String string) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(string).openConnection();
        httpURLConnection.setRequestProperty("User-Agent", "TvosLauncher/1.0 (Android TV)");
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setReadTimeout(20000);
        try {
            if (httpURLConnection.getResponseCode() != 200) {
                throw new IOException("HTTP " + httpURLConnection.getResponseCode());
            }
            try (InputStream inputStream = httpURLConnection.getInputStream()) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] byArray = new byte[16384];
                int n;
                while ((n = inputStream.read(byArray)) > 0) {
                    byteArrayOutputStream.write(byArray, 0, n);
                    if (byteArrayOutputStream.size() > 4000000) {
                        throw new IOException("too big");
                    }
                }
                return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            }
        }
        finally {
            httpURLConnection.disconnect();
        }
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("appearance", 0);
    }

    public static int getSource(Context context) {
        // The default source is 2, and stored values are clamped to 0..11, so 15 reads as 11 and
        // -3 as 0.
        int n = OnlineWallpapers.getPrefs(context).getInt("online_src", 2);
        return Math.max(0, Math.min(11, n));
    }

    public static String getSubscription(Context context) {
        int n = OnlineWallpapers.getSource(context);
        // Source 2 keeps its subscription under online_sub and other sources under online_sub_
        // plus the number; the default is Wallpapers.
        return context.getSharedPreferences("appearance", 0).getString(n == 2 ? "online_sub" : "online_sub_" + n, categoryNames[0]);
    }

    public static void refreshAsync(Context context, boolean bl, Runnable runnable) {
        Context context2 = context.getApplicationContext();
        synchronized (OnlineWallpapers.class) {
            if (fetchInProgress) {
                return;
            }
            long l = System.currentTimeMillis();
            // Unless forced, keep a cache younger than 6 hours and wait 15 minutes between attempts
            if (!bl && l - OnlineWallpapers.getPrefs(context2).getLong("online_ts", 0L) < 21600000L) {
                // The fresh-cache skip applies only when the folder actually holds files; an empty
                // or missing folder goes on to the retry check.
                File[] fileArray = new File(context2.getFilesDir(), "online").listFiles(new ExtensionFilter(3));
                if (fileArray == null) {
                    fileArray = new File[]{};
                } else {
                    Arrays.sort(fileArray);
                }
                if (fileArray.length > 0) {
                    return;
                }
            }
            if (!bl && l - OnlineWallpapers.getPrefs(context2).getLong("online_try", 0L) < 900000L) {
                return;
            }
            fetchInProgress = true;
            // online_try is stamped before the work runs, so even a failed fetch waits 15 minutes
            // before the next unforced try.
            OnlineWallpapers.getPrefs(context2).edit().putLong("online_try", l).apply();
        }
        worker.execute(new RunnableTask(context2, runnable, bl, 7));
    }

    public static void setSubscription(Context context, String string, Runnable runnable) {
        int n = OnlineWallpapers.getSource(context);
        String string2 = n == 2 ? "online_sub" : "online_sub_" + n;
        // Zeroing online_ts and online_try drops both throttles for the new subscription, and the
        // refresh below is forced as well.
        context.getSharedPreferences("appearance", 0).edit().putString(string2, string).putLong("online_ts", 0L).putLong("online_try", 0L).apply();
        WallpaperHelper.setWallpaperIndex(context, 503);
        OnlineWallpapers.refreshAsync(context, true, runnable);
    }
}
