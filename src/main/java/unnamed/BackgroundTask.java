/*
 * Runnable worker whose run switches on kind over six jobs: loading an aerial background image
 * (0), removing a key remap (1), decoding a picked avatar (2), pushing a settings level (3),
 * recording a selection (4) and building an app banner (any other kind). The four fields are
 * untyped and are cast differently for each kind, so every constructor's argument order must match
 * the casts in run. Kinds 0, 2 and 5 post their results through a handler, while kinds 1, 3 and 4
 * act at once on the thread that runs the task.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object data;
    public final Object extra;
    public final int value;

    /**
     * General constructor: obj becomes target, obj2 data, obj3 extra, i the value and the last int
     * the kind.
     */
    public BackgroundTask(Object obj, int i, Object obj2, Object obj3, int i2) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
        this.data = obj2;
        this.extra = obj3;
    }

    public BackgroundTask(MainActivity mainActivity, Uri uri, int i, ImageView[] imageViewArr) {
        this.kind = 2;
        this.target = mainActivity;
        this.data = uri;
        this.value = i;
        this.extra = imageViewArr;
    }

    public BackgroundTask(AerialBackgroundView aerialBackgroundView, File file, Context context, int i) {
        this.kind = 0;
        this.target = aerialBackgroundView;
        this.data = file;
        this.extra = context;
        this.value = i;
    }

    public BackgroundTask(Context context, HomeItem homeItem, int i, LaunchRequest launchRequest) {
        this.kind = 5;
        this.extra = context;
        this.target = homeItem;
        this.value = i;
        this.data = launchRequest;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        int i = this.kind;
        Object obj = this.extra;
        Object obj2 = this.data;
        int i2 = this.value;
        Object obj3 = this.target;
        switch (i) {
            case 0: {
                AerialBackgroundView aerialBackgroundView = (AerialBackgroundView) obj3;
                File file = (File) obj2;
                SparseMapHolder sparseMapHolder;
                // Every path out of this block leaves sparseMapHolder set: from a given file, from
                // a download or cached hit, from the fallback listing, or null when no file is
                // found.
                found: {
                    // A file that is passed in is reloaded with its cached text and no download is
                    // attempted.
                    if (file != null) {
                        sparseMapHolder = new SparseMapHolder(file, LauncherUtils.readCacheText(file));
                    } else {
                        // File names in the view's pending list are skipped both in the download
                        // loop and in the fallback pick.
                        ArrayList arrayList = aerialBackgroundView.pending;
                        Context context = (Context) obj;
                        File dir = new File(context.getCacheDir(), "aerial");
                        dir.mkdirs();
                        try {
                            List aerialImages = LauncherUtils.getAerialImages(context);
                            // Shuffling makes the first entry that is not skipped a random choice.
                            Collections.shuffle(aerialImages);
                            for (String[] strArr : (List<String[]>) aerialImages) {
                                // The cache name joins the effective source, the cache key and the
                                // hex hash of the entry's first string, so one entry always maps
                                // to one file; source "a", key "k" and hash 255 give "a_kff.jpg".
                                File file2 = new File(dir, LauncherUtils.getEffectiveAerialSource(context) + "_" + LauncherUtils.aerialCacheKey(context) + Integer.toHexString(strArr[0].hashCode()) + ".jpg");
                                if (arrayList.contains(file2.getName())) {
                                    continue;
                                }
                                // An image already in the cache is used as it is, without a
                                // download.
                                if (!file2.exists()) {
                                    byte[] download = LauncherUtils.fetchWithFallbackSize(strArr[0]);
                                    // Bytes go to a ".part" file that is renamed once written, so
                                    // an interrupted write never leaves a truncated image under
                                    // the final name.
                                    File partFile = new File(dir, file2.getName() + ".part");
                                    try (FileOutputStream fos = new FileOutputStream(partFile)) {
                                        fos.write(download);
                                    }
                                    partFile.renameTo(file2);
                                    // After the rename, the entry's second string is stored as the
                                    // image's cache text and the folder is pruned.
                                    LauncherUtils.writeCacheText(file2, strArr[1]);
                                    LauncherUtils.pruneCache(dir);
                                }
                                sparseMapHolder = new SparseMapHolder(file2, LauncherUtils.readCacheText(file2));
                                break found;
                            }
                        } catch (Exception e) {
                            Log.w("TvHome", "Aerial source " + LauncherUtils.getEffectiveAerialSource(context) + ": " + e);
                        }
                        // Fall back to images already in the cache
                        String sourcePrefix = LauncherUtils.getEffectiveAerialSource(context) + "_";
                        String keyPrefix = sourcePrefix + LauncherUtils.aerialCacheKey(context);
                        // The fallback widens in three steps: first files matching source plus
                        // cache key, then files matching the source alone, then those accepted by
                        // ExtensionFilter(0). The first listing that is not empty is used.
                        File[] prefixMatches = dir.listFiles(new FileNameFilter(0, keyPrefix));
                        if (prefixMatches == null || prefixMatches.length == 0) {
                            prefixMatches = dir.listFiles(new FileNameFilter(1, sourcePrefix));
                        }
                        if (prefixMatches == null || prefixMatches.length == 0) {
                            prefixMatches = dir.listFiles(new ExtensionFilter(0));
                        }
                        if (prefixMatches != null && prefixMatches.length != 0) {
                            // A random file is the default, but the first file not in pending
                            // replaces it, so the random pick is kept only when every listed file
                            // is pending.
                            File candidate = prefixMatches[new Random().nextInt(prefixMatches.length)];
                            int length = prefixMatches.length;
                            for (int index = 0; index < length; index++) {
                                File start = prefixMatches[index];
                                if (!arrayList.contains(start.getName())) {
                                    candidate = start;
                                    break;
                                }
                            }
                            sparseMapHolder = new SparseMapHolder(candidate, LauncherUtils.readCacheText(candidate));
                        } else {
                            sparseMapHolder = null;
                        }
                    }
                }
                File imageFile;
                Bitmap decoded;
                // Decoding runs only if the chosen file still exists; otherwise a null bitmap is
                // still posted.
                if (sparseMapHolder != null && (imageFile = (File) sparseMapHolder.store).exists()) {
                    BitmapFactory.Options dim = new BitmapFactory.Options();
                    dim.inJustDecodeBounds = true;
                    // A bounds-only pass reads the width without allocating any pixels.
                    BitmapFactory.decodeFile(imageFile.getPath(), dim);
                    int originalWidth = dim.outWidth;
                    // Largest power-of-two sample size that keeps the width at or above the requested width
                    int sampleSize = 1;
                    // The sample size doubles while half the sampled width still reaches the
                    // requested width; for width 3840 and request 1000 it stops at 2, giving 1920
                    // pixels.
                    while (dim.outWidth / (sampleSize * 2) >= i2) {
                        sampleSize *= 2;
                    }
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inSampleSize = sampleSize;
                    // Images still wider than 2600 after sampling decode as RGB_565, which uses
                    // two bytes per pixel instead of ARGB_8888's four; a sampled width of 1920
                    // keeps the default.
                    if (originalWidth > 2600 && originalWidth / sampleSize > 2600) {
                        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    }
                    decoded = BitmapFactory.decodeFile(imageFile.getPath(), decodeOptions);
                } else {
                    decoded = null;
                }
                // The bitmap, the holder and the original file argument are handed back on the
                // view's handler.
                aerialBackgroundView.handler.post(new BackgroundTask2(aerialBackgroundView, decoded, sparseMapHolder, file, 0));
                return;
            }
            case 1: {
                Context mainActivity = (MainActivity) obj3;
                // The remap is stored under "k" plus the value; removing it shows a toast naming
                // the data string and then refreshes the panel.
                mainActivity.getSharedPreferences("remaps", 0).edit().remove("k" + i2).apply();
                Toast.makeText(mainActivity, mainActivity.getString(R.string.remap_removed, (String) obj2), 0).show();
                ((SettingsPanel) obj).refreshLevel();
                return;
            }
            case 2: {
                Uri uri = (Uri) obj2;
                MainActivity mainActivity = (MainActivity) obj3;
                String[] emojis = ProfileAvatar.emojis;
                try {
                    Bitmap avatar;
                    // A sample size of 8 decodes the picture at one eighth of its width and
                    // height, and the value is passed to circleCrop as the size.
                    try (InputStream inputStream = mainActivity.getContentResolver().openInputStream(uri)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        Bitmap source = BitmapFactory.decodeStream(inputStream, null, options);
                        avatar = source == null ? null : ProfileAvatar.circleCrop(source, i2);
                    }
                    bitmap = avatar;
                } catch (Exception e) {
                    // An unreadable image leaves the avatar unchanged
                }
                // Only a successful crop is posted, as Callback2 kind 29 on the main handler.
                if (bitmap != null) {
                    mainActivity.mainHandler.post(new Callback2((ImageView[]) obj, bitmap, 29));
                }
                return;
            }
            case 3:
                ((SettingsPanel) obj3).pushLevel(i2, (String) obj2, (Callback) obj);
                return;
            case 4:
                ((int[]) obj3)[0] = i2;
                ((IntCallback) obj2).onSelected(i2);
                ((SettingsPanel) obj).scheduleRefresh();
                return;
            default: {
                HomeItem homeItem = (HomeItem) obj3;
                // The banner is built on this thread and posted as DispatchTask kind 11 only when
                // a launch request was given.
                Bitmap banner = BannerUtils.createBanner((Context) obj, homeItem, i2);
                LaunchRequest launchRequest = (LaunchRequest) obj2;
                if (launchRequest != null) {
                    BannerUtils.mainHandler.post(new DispatchTask(launchRequest, banner, 11));
                }
                return;
            }
        }
    }
}
