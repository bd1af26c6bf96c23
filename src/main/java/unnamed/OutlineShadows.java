/*
 * Static helpers that draw a Picture into an ARGB_8888 Bitmap and set outline shadow colours. Spot
 * shadows use 0xCC black or 0xB3 white; ambient shadows use 0x66 or 0x88 black.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.view.View;
import android.widget.ImageView;

public abstract class OutlineShadows {
    public static Bitmap createBitmapFromPicture(Picture picture, int width, int height) {
        return Bitmap.createBitmap(picture, width, height, Bitmap.Config.ARGB_8888);
    }

    public static void spotShadowDark(View view) {
        // An alpha of 0xCC is 204 of 255, about 80% opaque. These colour setters need API 28.
        view.setOutlineSpotShadowColor(0xCC000000);
    }

    public static void spotShadowDarkImage(ImageView imageView) {
        imageView.setOutlineSpotShadowColor(0xCC000000);
    }

    public static void ambientShadowLight(View view) {
        view.setOutlineAmbientShadowColor(0x66000000);
    }

    public static void ambientShadowLightImage(ImageView imageView) {
        imageView.setOutlineAmbientShadowColor(0x66000000);
    }

    public static void spotShadowSoft(View view) {
        view.setOutlineSpotShadowColor(0xB3FFFFFF);
    }

    public static void ambientShadowSoft(View view) {
        view.setOutlineAmbientShadowColor(0x88000000);
    }
}
