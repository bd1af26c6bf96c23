/*
 * Serves as one of two callbacks, depending on which constructor builds it, and its fields hold
 * different types in each case. As a ResultCallback it reports, through a SettingsHandler, the
 * result of enabling a package. As a BitmapSink it turns a captured bitmap into a rounded, tinted
 * background for a menu panel. Only the method that matches the constructor may be called, since
 * each method casts the fields to the types its constructor stored.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.elsano.tvos.MainActivity;

public final class ImageLoadCallback implements ResultCallback, BitmapSink {
  public final Object target;
  public final Object clipRect;
  public final Object label;
  public final Context context;

  @Override
  public void onResult(String body, boolean ok) {
    // On success, DebloatUtils.forgetRemoved is called for the package before the message is sent.
    // On failure, the body text itself becomes the message.
    if (ok) {
      DebloatUtils.forgetRemoved(this.context, (String) this.target);
    }
    // A label of Files with ok true gives the message Files enabled.
    String message = ok ? ((String) this.label) + " enabled" : body;
    ((SettingsHandler) this.clipRect).onResult(message, ok);
  }

  @Override
  public void accept(Bitmap result) {
    MainActivity mainActivity = (MainActivity) this.context;
    // Skip if the overlay has changed or the layout is not measured yet
    if (mainActivity.menuOverlay == ((FrameLayout) this.target) && mainActivity.rootLayout.getWidth() != 0) {
      int width = mainActivity.rootLayout.getWidth();
      int height = mainActivity.rootLayout.getHeight();
      // The bitmap is cropped to the rectangle, using the root layout's current width and height.
      Bitmap cropped = BitmapBlurer.cropToRect(result, (RectF) this.clipRect, width, height);
      // The corner radius is 20 scaled by density, so 40 px at density 2. The same radius is
      // applied to both layers so that their edges line up.
      float radius = ((float) mainActivity.density) * 20.0f;
      GradientDrawable layerDrawable = new GradientDrawable();
      layerDrawable.setColor(0x47121218);
      layerDrawable.setCornerRadius(radius);
      RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(mainActivity.getResources(), cropped);
      rounded.setCornerRadius(radius);
      // The tint drawable is listed last, so it is drawn over the rounded image.
      Drawable[] layers = {rounded, layerDrawable};
      LayerDrawable result2 = new LayerDrawable(layers);
      ((LinearLayout) this.label).setBackground(result2);
    }
  }

  public ImageLoadCallback(Context event, String packageName, SettingsHandler saved, String sharedPreferences) {
    this.context = event;
    this.target = packageName;
    this.clipRect = saved;
    this.label = sharedPreferences;
  }

  public ImageLoadCallback(MainActivity context, FrameLayout shelf, LinearLayout target, RectF bar) {
    this.context = context;
    this.target = shelf;
    this.label = target;
    this.clipRect = bar;
  }
}
