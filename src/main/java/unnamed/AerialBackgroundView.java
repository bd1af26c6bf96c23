/*
 * Full-screen slideshow background built from two stacked ImageViews that start fully transparent,
 * under a top-to-bottom gradient scrim, with a translucent rounded pill holding a clock and the
 * profile avatar and a transparent two-line caption layered on top. Images load on a separate
 * thread named aerial-load through BackgroundTask, and the attached and loading flags keep more
 * than one load from starting at once or any load from starting while detached. advance moves
 * index through files and reschedules advanceTask when it cannot step back. Attaching starts a
 * load and schedules resumeTask, and detaching drops everything pending on the handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.elsano.tvos.R;

import java.io.File;
import java.util.ArrayList;

public final class AerialBackgroundView extends FrameLayout {
    public final ArrayList files = new ArrayList();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final LinearLayout infoPanel;
    public final TextView captionView;
    public final ImageView[] slides = new ImageView[2];
    public final ArrayList pending = new ArrayList();
    public boolean attached;
    public boolean loading;
    public int index = -1;
    public int visibleSlide;
    public int cycles;
    public final AnimTask advanceTask = new AnimTask(0, this);
    public final AnimationTask resumeTask = new AnimationTask(0, this);

    public AerialBackgroundView(Context context) {
        super(context);
        setBackgroundColor(-16777216);
        FrameLayout imageLayer = new FrameLayout(context);
        addView(imageLayer, new LayoutParams(-1, -1));
        for (int i = 0; i < 2; i++) {
            slides[i] = new ImageView(context);
            slides[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            slides[i].setAlpha(0.0f);
            imageLayer.addView(slides[i], new LayoutParams(-1, -1));
        }
        // Density turns the dp sizes below into pixels: at density 2.0 the 36 dp avatar is 72 px
        // and the pill's corner radius is 80 px.
        float density = getResources().getDisplayMetrics().density;
        View scrim = new View(context);
        scrim.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x66000000, 0x00000000, 0x00000000, 0x88000000}));
        addView(scrim, new LayoutParams(-1, -1));
        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(0);
        inner.setGravity(16);
        GradientDrawable pillBg = new GradientDrawable();
        pillBg.setColor(0x73000000);
        // The stroke is kept at one pixel or more, so densities below 1 still get a visible
        // outline.
        pillBg.setStroke(Math.max(1, (int) density), 0x33FFFFFF);
        pillBg.setCornerRadius(density * 40.0f);
        inner.setBackground(pillBg);
        int pv = (int) (6.0f * density), ph = (int) (20.0f * density);
        // The left padding is 20 dp and the other sides 6 dp, which at density 2.0 is 40 px
        // against 12 px.
        inner.setPadding(ph, pv, pv, pv);
        TextClock clock = new TextClock(context);
        clock.setFormat12Hour("h:mm a");
        clock.setFormat24Hour("HH:mm");
        clock.setTransformationMethod(AppearancePrefs.timeTransformation);
        clock.setTextColor(Color.WHITE);
        clock.setTextSize(17.0f);
        clock.setTypeface(FontLoader.getFont(context, R.font.inter_semibold));
        inner.addView(clock, new LinearLayout.LayoutParams(-2, -2));
        ImageView avatar = new ImageView(context);
        int asz = (int) (36.0f * density);
        avatar.setImageBitmap(ProfileAvatar.getAvatarBitmap(context, asz));
        LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(asz, asz);
        alp.setMarginStart((int) (12.0f * density));
        inner.addView(avatar, alp);
        infoPanel = inner;
        LayoutParams lp = new LayoutParams(-2, -2, 8388661);
        lp.setMargins(0, (int) (28.0f * density), (int) (56.0f * density), 0);
        addView(infoPanel, lp);
        captionView = new TextView(context);
        captionView.setTextColor(0xEBFFFFFF);
        captionView.setTextSize(22.0f);
        captionView.setMaxLines(2);
        captionView.setMaxWidth((int) (620.0f * density));
        captionView.setShadowLayer(6.0f * density, 0.0f, 2.0f * density, 0x88000000);
        captionView.setAlpha(0.0f);
        LayoutParams clp = new LayoutParams(-2, -2, 8388691);
        clp.setMargins((int) (56.0f * density), 0, 0, (int) (44.0f * density));
        addView(captionView, clp);
    }

    /**
     * A call made while detached or while a load is already running is dropped, not queued, and
     * file may be null, as advance and onAttachedToWindow pass. The requested width is the screen
     * width but never under 1280 px, so a 1920 px screen asks for 1920 and a 720 px screen for
     * 1280.
     */
    public final void loadImage(File file) {
        if (attached && !loading) {
            // The flag is set before the thread starts, so a second call that arrives in the
            // meantime sees it and returns.
            loading = true;
            Context context = getContext().getApplicationContext();
            int targetWidth = Math.max(1280, getResources().getDisplayMetrics().widthPixels);
            new Thread(new BackgroundTask(this, file, context, targetWidth), "aerial-load").start();
        }
    }

    /**
     * A negative direction steps back while index > 0, and a positive one steps forward while a
     * later file exists and otherwise loads null. Every other case loads nothing and only
     * reschedules advanceTask: a backward step at the first file, a zero direction, or index still
     * -1 with a negative direction. For example, with 3 files, index 2 and direction +1,
     * loadImage(null) runs.
     */
    public final void advance(int direction) {
        if (attached && !loading) {
            // An auto-advance posted earlier is cancelled so that it does not also run after this
            // step.
            handler.removeCallbacks(advanceTask);
            ArrayList fileList = files;
            if (direction < 0 && index > 0) {
                File current2 = (File) fileList.get(--index);
                loadImage(current2);
            } else if (direction > 0 && index < fileList.size() - 1) {
                File current = (File) fileList.get(++index);
                loadImage(current);
            } else if (direction > 0) {
                loadImage(null);
            } else {
                Context context = getContext();
                // The stored slide choice is clamped to 0..5 before it indexes refreshSeconds: a
                // stored 9 becomes 5, -1 becomes 0, and a missing value uses 1.
                int slide = Math.max(0, Math.min(5, LauncherUtils.getAerialPrefs(context).getInt("aerial_slide", 1)));
                handler.postDelayed(advanceTask, LauncherUtils.refreshSeconds[slide] * 1000L);
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is set before loadImage, which does nothing while attached is false.
        attached = true;
        // resumeTask first runs 120 seconds after the view is attached.
        handler.postDelayed(resumeTask, 120000L);
        loadImage(null);
    }

    @Override
    public final void onDetachedFromWindow() {
        // The flag is cleared first, so a load or advance requested during teardown is refused;
        // removeCallbacksAndMessages(null) then drops advanceTask, resumeTask and anything else
        // posted to this view's handler.
        attached = false;
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
