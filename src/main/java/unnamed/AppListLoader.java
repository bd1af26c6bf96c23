/*
 * Rebuilds the recent-apps strip from a list of package names, then lays out and redraws the strip
 * and the switcher. Every package that is not a home-screen app gets an AppInfo with its label and
 * its icon painted onto a circular bitmap over a solid fill. A package whose lookup throws is
 * skipped, and the rest still load.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class AppListLoader implements Runnable {
    public final MainActivity activity;
    public final ArrayList packageNames;
    public final long requestId;

    public AppListLoader(MainActivity activity, long requestId, ArrayList packageNames) {
        this.activity = activity;
        this.requestId = requestId;
        this.packageNames = packageNames;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = activity;
        long j = requestId;
        ArrayList arrayList = packageNames;
        // Drops the work if a newer request has replaced this one (requestId no longer equals
        // switcherLoadGeneration) or the activity is gone.
        if (j != mainActivity.switcherLoadGeneration || mainActivity.imageLoader == null || mainActivity.isDestroyed()) {
            return;
        }
        RecentAppsStrip recentAppsView2 = mainActivity.imageLoader;
        int appDp = 40;
        PackageManager pm = recentAppsView2.getContext().getPackageManager();
        ArrayList arrayList2 = recentAppsView2.apps;
        // The list is cleared before rebuilding, so each run replaces the previous entries rather
        // than adding to them, and a run in which every package fails leaves the strip empty.
        arrayList2.clear();
        // Packages that answer the HOME intent are gathered first so they can be left out of the
        // strip.
        HashSet launchers = new HashSet();
        Iterator<ResolveInfo> it = pm.queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0).iterator();
        while (it.hasNext()) {
            launchers.add(it.next().activityInfo.packageName);
        }
        // Kept entries follow the order of packageNames, and a package listed twice is added
        // twice.
        Iterator<String> it2 = arrayList.iterator();
        while (it2.hasNext()) {
            String pkg = it2.next();
            if (launchers.contains(pkg)) {
                continue;
            } else {
                try {
                    AppInfo appInfo = new AppInfo();
                    appInfo.packageName = pkg;
                    appInfo.label = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
                    Drawable drawable = pm.getApplicationIcon(pkg);
                    // The icon size is 40 dp in pixels; density 1.5 gives 60 px, with the clip
                    // circle of radius 30 centred at (30, 30).
                    int px = Math.round(recentAppsView2.density * appDp);
                    Bitmap bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    Path p = new Path();
                    p.addCircle(px / 2.0f, px / 2.0f, px / 2.0f, Path.Direction.CW);
                    // The clip is set before the fill, so both the background colour and the icon
                    // stay inside the circle, and the fill shows through any transparent parts of
                    // the icon.
                    canvas.clipPath(p);
                    canvas.drawColor(-14935010);
                    drawable.setBounds(0, 0, px, px);
                    drawable.draw(canvas);
                    appInfo.icon = bmp;
                    arrayList2.add(appInfo);
                } catch (Throwable th) {
                }
            }
        }
        // Layout and redraw come after the list is complete, so the strip reflects the new
        // entries.
        recentAppsView2.updateLayout();
        recentAppsView2.invalidate();
        // The switcher shows only with apps, so its visibility and width are redone.
        mainActivity.layoutSwitcher();
    }
}
