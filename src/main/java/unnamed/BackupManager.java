package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsano.tvos.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full backup and restore for the launcher: every SharedPreferences file plus
 * the image files (.png, .jpg, .webp) stored in the private files dir, up to
 * 24 MiB of images in total. All of that is one portable JSON file the user
 * can move to another device. The "media_metadata_cache" and "adb_tools"
 * prefs are left out of backups and are skipped on restore.
 *
 * Format (format 1):
 * <pre>
 *   { "backup": "tvOS Launcher", "format": 1, "created": &lt;ms&gt;,
 *     "prefs": { "&lt;prefsName&gt;": { "&lt;key&gt;": {"t":"b|i|l|f|s|set","v":...}, ... }, ... },
 *     "files": { "&lt;name&gt;": "&lt;base64of bytes&gt;", ... } }
 * </pre>
 */
public abstract class BackupManager {

    // Prefs files left out of backups.
    public static final java.util.HashSet<String> excludedPrefs =
            new java.util.HashSet<>(java.util.Arrays.asList(
                    "media_metadata_cache",
                    "adb_tools"));


    /** Backup files ("tvOS-backup-&lt;timestamp&gt;.json") found in the app's external files dir
     * and the Downloads folder (also queried through MediaStore on Android 10+), one entry per file name. */
    public static java.util.ArrayList<MediaFileInfo> listBackups(MainActivity activity) {
        java.util.Map<String, MediaFileInfo> byName = new java.util.LinkedHashMap<>();
        java.io.File[] dirs = { activity.getExternalFilesDir(null),
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS) };
        for (java.io.File d : dirs) {
            java.io.File[] files = d == null ? null : d.listFiles();
            if (files == null) continue;
            for (java.io.File f : files) {
                String n = f.getName();
                if (!n.startsWith("tvOS-backup-") || !n.endsWith(".json") || !f.canRead() || byName.containsKey(n)) continue;
                MediaFileInfo bf = new MediaFileInfo(); bf.name = n; bf.file = f;
                bf.size = f.length(); bf.lastModified = parseBackupTime(n) > 0 ? parseBackupTime(n) : f.lastModified();
                byName.put(n, bf);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            try {
                android.database.Cursor c = activity.getContentResolver().query(
                        android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        new String[]{ android.provider.MediaStore.Downloads._ID,
                                android.provider.MediaStore.Downloads.DISPLAY_NAME,
                                android.provider.MediaStore.Downloads.SIZE },
                        android.provider.MediaStore.Downloads.DISPLAY_NAME + " LIKE ?",
                        new String[]{ "tvOS-backup-%" }, null);
                try {
                    while (c != null && c.moveToNext()) {
                        String n = c.getString(1);
                        if (n == null || !n.endsWith(".json") || byName.containsKey(n)) continue;
                        MediaFileInfo bf = new MediaFileInfo(); bf.name = n;
                        bf.uri = android.content.ContentUris.withAppendedId(
                                android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, c.getLong(0));
                        bf.size = c.getLong(2); bf.lastModified = parseBackupTime(n);
                        byName.put(n, bf);
                    }
                } finally { if (c != null) c.close(); }
            } catch (Exception ignored) {}
        }
        java.util.ArrayList<MediaFileInfo> list = new java.util.ArrayList<>(byName.values());
        java.util.Collections.sort(list, new SortComparator(2));
        return list;
    }

    public static byte[] readAllBytes(InputStream in) throws java.io.IOException {
        try (InputStream is = in; ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buf = new byte[16 * 1024]; int n;
            while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
            return bos.toByteArray();
        }
    }

    /** Apply a backup JSON blob: write back every prefs file and file listed. */
    public static void restorePrefsAndFiles(Context ctx, byte[] bytes) throws java.io.IOException, org.json.JSONException {
            JSONObject root = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            if (!"tvOS Launcher".equals(root.optString("backup"))) throw new IllegalArgumentException("Not a tvOS Launcher backup");
            JSONObject prefs = root.getJSONObject("prefs");
            java.util.Iterator<String> names = prefs.keys();
            while (names.hasNext()) {
                String name = names.next();
                if (excludedPrefs.contains(name)) continue;
                JSONObject entries = prefs.getJSONObject(name);
                SharedPreferences.Editor ed = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear();
                java.util.Iterator<String> keys = entries.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject item = entries.getJSONObject(key);
                    switch (item.getString("t")) {
                        case "b": ed.putBoolean(key, item.getBoolean("v")); break;
                        case "i": ed.putInt(key, item.getInt("v")); break;
                        case "l": ed.putLong(key, item.getLong("v")); break;
                        case "f": ed.putFloat(key, (float) item.getDouble("v")); break;
                        case "s": ed.putString(key, item.getString("v")); break;
                        case "set":
                            java.util.HashSet<String> set = new java.util.HashSet<>();
                            JSONArray arr = item.getJSONArray("v");
                            for (int i = 0; i < arr.length(); i++) set.add(arr.getString(i));
                            ed.putStringSet(key, set); break;
                    }
                }
                ed.commit();
            }
            JSONObject files = root.optJSONObject("files");
            if (files != null) {
                java.util.Iterator<String> fn = files.keys();
                while (fn.hasNext()) {
                    String name = fn.next();
                    // File names must be plain image names; anything with a path separator or a non-image
                    // extension is rejected so a crafted backup file can't write outside the files dir.
                    if (name.contains("/") || name.contains("\\")) continue;
                    if (!(name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp"))) continue;
                    try (OutputStream out = new FileOutputStream(new java.io.File(ctx.getFilesDir(), name))) {
                        out.write(android.util.Base64.decode(files.getString(name), android.util.Base64.NO_WRAP));
                    }
                }
            }
    }

    /** Write the backup to the app's external files dir and to the user-visible Downloads folder,
     * then trim the copies in the external files dir down to 20. Returns the backup's formatted time. */
    public static String createBackup(Context ctx) throws java.io.IOException, org.json.JSONException {
            JSONObject root = new JSONObject();
            root.put("backup", "tvOS Launcher");
            root.put("format", 1);
            root.put("created", System.currentTimeMillis());

            JSONObject allPrefs = new JSONObject();
            java.io.File[] prefsFiles = new java.io.File(ctx.getApplicationInfo().dataDir, "shared_prefs").listFiles();
            if (prefsFiles != null) for (java.io.File f : prefsFiles) {
                String fileName = f.getName();
                if (!fileName.endsWith(".xml")) continue;
                String name = fileName.substring(0, fileName.length() - 4);
                // Skip the excluded prefs and anything WebView/androidx owns internally
                if (excludedPrefs.contains(name) || name.startsWith("WebView")
                        || name.contains("androidx") || name.contains("_preferences_")) continue;
                JSONObject items = new JSONObject();
                for (java.util.Map.Entry<String, ?> e : ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
                    Object v = e.getValue(); JSONObject item = new JSONObject();
                    if (v instanceof Boolean) item.put("t", "b").put("v", v);
                    else if (v instanceof Integer) item.put("t", "i").put("v", v);
                    else if (v instanceof Long) item.put("t", "l").put("v", v);
                    else if (v instanceof Float) item.put("t", "f").put("v", (double) (float) (Float) v);
                    else if (v instanceof String) item.put("t", "s").put("v", v);
                    else if (v instanceof java.util.Set) {
                        JSONArray arr = new JSONArray();
                        for (Object o : (java.util.Set<?>) v) arr.put(String.valueOf(o));
                        item.put("t", "set").put("v", arr);
                    } else continue;
                    items.put(e.getKey(), item);
                }
                allPrefs.put(name, items);
            }
            root.put("prefs", allPrefs);

            JSONObject files = new JSONObject();
            java.io.File[] fl = ctx.getFilesDir().listFiles();
            long fileSize = 0;
            if (fl != null) for (java.io.File f : fl) {
                if (!f.isFile() || !(f.getName().endsWith(".png") || f.getName().endsWith(".jpg") || f.getName().endsWith(".webp"))) continue;
                // Images are added only while their total stays within 24 MiB
                if (fileSize + f.length() > 25165824L) continue;
                files.put(f.getName(), android.util.Base64.encodeToString(readAllBytes(new FileInputStream(f)), android.util.Base64.NO_WRAP));
                fileSize += f.length();
            }
            root.put("files", files);

            byte[] bytes = root.toString().getBytes(StandardCharsets.UTF_8);
            String name = "tvOS-backup-" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".json";
            boolean wrote = false;
            // The app's external files dir
            java.io.File ext = ctx.getExternalFilesDir(null);
            if (ext != null) {
                try (OutputStream o = new FileOutputStream(new java.io.File(ext, name))) { o.write(bytes); wrote = true; }
            }
            // The user-visible Downloads folder (MediaStore on Android 10+, a real path on 9-)
            try {
                if (android.os.Build.VERSION.SDK_INT >= 29) {
                    android.content.ContentValues cv = new android.content.ContentValues();
                    cv.put(android.provider.MediaStore.Downloads.DISPLAY_NAME, name);
                    cv.put(android.provider.MediaStore.Downloads.MIME_TYPE, "application/json");
                    cv.put(android.provider.MediaStore.Downloads.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS);
                    android.net.Uri u = ctx.getContentResolver().insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv);
                    if (u != null) try (OutputStream o = ctx.getContentResolver().openOutputStream(u)) { o.write(bytes); wrote = true; }
                } else {
                    java.io.File dl = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
                    dl.mkdirs();
                    try (OutputStream o = new FileOutputStream(new java.io.File(dl, name))) { o.write(bytes); wrote = true; }
                }
            } catch (Exception e) {
                android.util.Log.w("TvHome", "Backup to Downloads failed: " + e);
            }
            if (!wrote) throw new IllegalStateException("No storage to write to");
            // Keep only 20 copies in the external files dir (Downloads keeps everything)
            java.io.File extNow = ctx.getExternalFilesDir(null);
            java.io.File[] backups = extNow == null ? null
                    : extNow.listFiles(new ExtensionFilter(2));
            if (backups != null && backups.length > 20) {
                java.util.Arrays.sort(backups, new SortComparator(3));
                for (int i = 20; i < backups.length; i++) backups[i].delete();
            }
            return formatBackupTime(name);
    }

    /** Extract backup timestamp as epoch milliseconds from the filename, or 0 if unparseable */
    public static long parseBackupTime(String filename) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
                    .parse(filename.substring(12, filename.length() - 5)).getTime();
        } catch (Exception ignored) { return 0; }
    }

    /** Format a backup filename's embedded timestamp as a human-readable string, or return the filename if unparseable */
    public static String formatBackupTime(String filename) {
        long ms = parseBackupTime(filename);
        if (ms == 0) return filename;
        return new SimpleDateFormat("d MMM yyyy, HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }
}
