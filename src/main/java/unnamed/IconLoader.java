/*
 * Background job with two modes chosen by the constructor. Mode 0 turns one resolved launcher
 * activity into a HomeItem at its index in a shared array and counts down a latch, so a caller can
 * wait for a whole batch of these jobs. Mode 1 fetches candidate images into a disk cache, decodes
 * each to a target size, and posts the first acceptable bitmap to the callback through the main
 * handler.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class IconLoader implements Runnable {
   /**
    * Both modes reuse the same fields with different types. In mode 0, cacheDir holds the
    * ResolveInfo list, packageNames the PackageManager, context the HomeItem array, targetSize the
    * index and listener the latch. run casts them back according to kind.
    */
   public final int kind;
   public final Serializable cacheDir;
   public final Object packageNames;
   public final Object context;
   public final int targetSize;
   public final Object listener;

   public IconLoader(ArrayList infos, int index, PackageManager pm, HomeItem[] items, CountDownLatch latch) {
      this.kind = 0;
      this.cacheDir = infos;
      this.targetSize = index;
      this.packageNames = pm;
      this.context = items;
      this.listener = latch;
   }

   public IconLoader(File cacheDir, String[] packageNames, Context context, int targetSize, BitmapCallback listener) {
      this.kind = 1;
      this.cacheDir = cacheDir;
      this.packageNames = packageNames;
      this.context = context;
      this.targetSize = targetSize;
      this.listener = listener;
   }

   /**
    * Renders or reads the item's tile into IconPackUtils' memory and disk caches, so binding the
    * item later finds it ready. Called off the main thread by the adapter's prewarm task.
    */
   public static void preload(Context context, HomeItem item) {
      IconPackUtils.getTileBitmap(context, item);
   }

   @Override
   public final void run() {
         switch (kind) {
             case 0: {
                 ArrayList infos = (ArrayList) cacheDir;
                 int index = targetSize;
                 PackageManager pm = (PackageManager) packageNames;
                 HomeItem[] items = (HomeItem[]) context;
                 CountDownLatch latch = (CountDownLatch) listener;
                 // Any failure leaves the slot unassigned. The finally block counts the latch down
                 // regardless, so a waiting thread is not stuck on a failed entry.
                 try {
                   ResolveInfo info = (ResolveInfo) infos.get(index);
                   Drawable banner = info.activityInfo.loadBanner(pm);
                   Drawable obj = banner == null ? info.activityInfo.applicationInfo.loadBanner(pm) : banner;
                   Drawable icon = info.loadIcon(pm);
                   String charStr = String.valueOf(info.loadLabel(pm));
                   ActivityInfo activityInfo = info.activityInfo;
                   ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                   items[index] = new HomeItem(charStr, cn, obj, icon);
                 } catch (Exception e) {
                 } finally {
                   latch.countDown();
                 }
                 return;
             }
             default:
               Context ctx = (Context) context;
               int sz = targetSize;
               BitmapCallback cb = (BitmapCallback) listener;
               File dir = (File) cacheDir;
               if (!dir.exists()) {
                 dir.mkdirs();
               }
               String[] urls = (String[]) packageNames;
               int i = 0;
               int len = urls.length;
               // Try each candidate in turn; the last one is accepted even if narrow
               while (i < len) {
                 try {
                   String url = urls[i];
                   // Cache files are named by the hex hash of the URL, so the same URL reuses its
                   // file. An existing but empty file is downloaded again.
                   String fn = Integer.toHexString(url.hashCode()) + ".img";
                   File f = new File(dir, fn);
                   if (!f.exists() || f.length() == 0L) {
                     ImageUtils.download(ctx, url, f);
                   }
                   Bitmap bmp = ImageUtils.decodeTrimmedBitmap(f, sz);
                   // The URL is compared by value, so an earlier duplicate of the last URL also
                   // counts as last. With two URLs, a first image 320 wide is rejected and its
                   // file deleted, while a second 300 wide is accepted.
                   boolean isLast = url.equals(urls[urls.length - 1]);
                   if (bmp != null && (isLast || bmp.getWidth() >= 480)) {
                     ImageUtils.mainHandler.post(new Callback2(cb, bmp, 9));
                     return;
                   }
                   f.delete();
                 } catch (Exception e) {
                 }
                 i++;
               }
               // If no candidate decodes, the callback is never posted.
               return;
         }
   }
}
