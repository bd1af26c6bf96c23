package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The custom banner a user picked for an app (long-press menu, "Choose custom icon"): one PNG per
 * package under the app's files directory.
 */
public abstract class CustomBanners {
    public static File getBannerFile(Context context, String packageName) {
        return new File(new File(context.getFilesDir(), "custom_icons"), packageName + ".png");
    }

    public static boolean hasBanner(Context context, String packageName) {
        return packageName != null && getBannerFile(context, packageName).isFile();
    }
}
