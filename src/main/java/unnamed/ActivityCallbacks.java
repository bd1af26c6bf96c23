/*
 * Bundles several callback interfaces into one object holding a Context and an untyped payload.
 * Each method casts both to what its own use needs: a MainActivity with a Runnable, Uri, list
 * item, label array, container view or callback, or an update job with its job parameters. The
 * callback a caller hands this object to decides what payload must be, so each instance fits only
 * the use it was built for.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.Updater;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

public final class ActivityCallbacks implements
        ImageSource,
        HashMapCallback,
        BitmapSink,
        PackageHandler,
        IntCallback,
        StringCallback {
    public final Context context;
    public final Object payload;

    public ActivityCallbacks(Context context, Object payload) {
        this.context = context;
        this.payload = payload;
    }

    @Override
    public void accept(HashMap icons) {
        MainActivity activity = (MainActivity) context;
        activity.categoryItems = icons;
        // Pages are rebuilt only when an index is selected and the hero-in flag is set. The
        // payload Runnable runs in every case.
        if (activity.currentIndex >= 0 && activity.animateHeroIn) activity.rebuildPages();
        ((Runnable) payload).run();
    }

    @Override
    public InputStream openStream() throws FileNotFoundException {
        return context.getContentResolver().openInputStream((Uri) payload);
    }

    public void onItemSelected(ListItem item) {
        MainActivity activity = (MainActivity) context;
        if (item == null) {
            return;
        }

        // Rebinds the hero only if the payload is still the item on the current page, so a
        // metadata result for an item the user has moved away from is ignored.
        if (activity.items != null && activity.currentPage >= 0 && activity.currentPage < activity.items.size() && activity.items.get(activity.currentPage) == payload) {
            activity.bindHero((LauncherItem) payload, 0);
        }
    }

    @Override
    public void onSelected(int index) {
        MainActivity activity = (MainActivity) context;

        // An index below the label count saves a preset style and two colours. A higher index
        // skips this, but the activity is still notified.
        if (index < ((String[]) payload).length) {
            int[] preset = ThemeBackground.presets[index];
            ThemeBackground.putIntPref(activity, "cw_bg_style", preset[0]);
            ThemeBackground.saveColorPref(activity, 1, preset[1]);
            ThemeBackground.saveColorPref(activity, 2, preset[2]);
        }

        activity.onBackStateChanged();
    }

    @Override
    public void accept(Bitmap blurred) {
        MainActivity activity = (MainActivity) context;
        View container = (WeatherView) payload;
        // Returns early if the activity no longer holds this container as listAdapter, or if any
        // layout has zero size, because the crop needs measured views.
        if (activity.listAdapter != container
                || activity.rootLayout.getWidth() == 0
                || container.getWidth() == 0
                || container.getHeight() == 0) return;

        Rect containerRect = new Rect(0, 0, container.getWidth(), container.getHeight());
        // Converts the container's bounds into root-layout coordinates, the space in which the
        // full-size blurred bitmap is cropped.
        activity.rootLayout.offsetDescendantRectToMyCoords(container, containerRect);

        RectF containerRectF = new RectF(containerRect);
        Bitmap bitmap = BitmapBlurer.cropToRect(blurred, containerRectF, activity.rootLayout.getWidth(), activity.rootLayout.getHeight());
        // The bitmap and the tint share this radius so their corners line up. The translucent tint
        // is layered over the blur.
        float cornerRadius = 26f * activity.density;

        GradientDrawable tint = new GradientDrawable();
        tint.setColor(0x47121218);
        tint.setCornerRadius(cornerRadius);

        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
        roundedBitmap.setCornerRadius(cornerRadius);
        LayerDrawable layer = new LayerDrawable(new Drawable[]{roundedBitmap, tint});
        container.setBackground(layer);
    }

    @Override
    public void applyPackageChange(String result, boolean successful) {
        MainActivity activity = (MainActivity) context;
        // Shows a toast only on failure, with a generic message when result is empty.
        if (!successful) activity.showToast(result.isEmpty() ? "That could not be changed" : result);
        Runnable callback = (Runnable) payload;
        if (callback != null) callback.run();
    }

    @Override
    public void onResult(String result) {
        int i = Updater.CheckJob.jobId;
        Updater.CheckJob job = (Updater.CheckJob) context;
        // Finishes the job without asking for a reschedule.
        job.jobFinished((JobParameters) payload, false);
    }
}
