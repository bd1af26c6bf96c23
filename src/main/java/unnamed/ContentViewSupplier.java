/*
 * Builds preview content on demand through Supplier.get, with the kind fixed at construction
 * choosing what is built. Each card is a new FrameLayout rounded by MainActivity.clipRounded and
 * given LinearLayout.LayoutParams, so the caller is expected to add it to a LinearLayout. The
 * preview inside the card fills it, except for kind 0, where it is scaled down to fit. Kinds 1 and
 * 4 also start work that later updates their preview. The default branch returns news sources
 * instead of a View, so callers must know the kind before casting the result.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.function.Supplier;

/**
 * Builds a new preview view for the given kind on every call. Kinds 0 to 4 return a rounded
 * FrameLayout sized from uiScale; any other kind returns the set of enabled news sources.
 */
public final class ContentViewSupplier implements Supplier
{
    /**
     * Selects the branch of get and never changes, so every call on one instance builds the same
     * kind of result.
     */
    public final int kind;
    /**
     * Supplies the context for new views, the display density that sizes the cards, and the live
     * views handed to PreviewLayerView.
     */
    public final MainActivity activity;

    public ContentViewSupplier(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                final MainActivity activity = this.activity;
                // Cards are 330 density units wide, with a 16:9 height from integer division. For
                // example, density 2.0 gives a width of 660 and a height of 660*9/16 = 371.
                final int width = (int)(activity.density * 330.0f);
                final int height = width * 9 / 16;
                final FrameLayout frame = new FrameLayout(activity);
                MainActivity.clipRounded(frame, activity.density * 22.0f);
                final View preview = new AerialBackgroundView(activity);
                // The pivot is at the top-left so scaling shrinks the preview toward the frame
                // origin rather than its centre. With width 660 the scale is 660/1920 = 0.34375,
                // so the layout draws at about 660x371.
                preview.setPivotX(0.0f);
                preview.setPivotY(0.0f);
                // The preview is laid out at 1920x1080 and scaled down to the card width
                final float scale = width / 1920.0f;
                preview.setScaleX(scale);
                preview.setScaleY(scale);
                frame.addView(preview, new FrameLayout.LayoutParams(1920, 1080));
                frame.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                return frame;
            }
            case 1: {
                final MainActivity activity = this.activity;
                final int width = (int)(activity.density * 330.0f);
                final int height = width * 9 / 16;
                final FrameLayout frame = new FrameLayout(activity);
                MainActivity.clipRounded(frame, activity.density * 22.0f);
                final View preview = new StandbyClockView(activity);
                // Kept out of D-pad focus so that the non-interactive preview cannot take focus
                // from the views around it.
                preview.setFocusable(false);
                frame.addView(preview, new FrameLayout.LayoutParams(-1, -1));
                frame.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                // The preview redraws once the weather for its weather widget is known.
                WeatherStore.refreshWeather(activity, new ActionHandler(4, preview));
                return frame;
            }
            case 2: {
                final MainActivity activity = this.activity;
                final int width = (int)(activity.density * 330.0f);
                final int height = width * 9 / 16;
                final FrameLayout contentFrame = activity.contentFrame;
                final ImageView shelf = (ImageView)activity.findViewById(R.id.shelf);
                final ImageView shelf2 = (ImageView)activity.findViewById(R.id.shelf2);
                final View shelfScrim = activity.findViewById(R.id.shelfScrim);
                final View[] primaryViews = { activity.findViewById(R.id.grid), activity.overlayView };
                final View[] heroViews = { activity.findViewById(R.id.heroInfo), activity.findViewById(R.id.heroDots) };
                // The activity's own views are passed in, not copies. Any id missing from the
                // current layout makes findViewById return null, and that null is passed on.
                final PreviewLayerView preview = new PreviewLayerView(activity, contentFrame, shelf, shelf2, shelfScrim, primaryViews, heroViews);
                final FrameLayout frame = new FrameLayout(activity);
                MainActivity.clipRounded(frame, activity.density * 22.0f);
                frame.addView(preview, new FrameLayout.LayoutParams(-1, -1));
                frame.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                return frame;
            }
            case 3: {
                final MainActivity activity = this.activity;
                // This is a wider, shorter strip: 560 units wide and 22% of the 16:9 height,
                // rounded. Density 2.0 gives 1120 by round(630 * 0.22) = round(138.6) = 139, with
                // an 18-unit corner radius.
                final int width = (int)(activity.density * 560.0f);
                final int height = Math.round(width * 9.0f / 16.0f * 0.22f);
                final FrameLayout contentFrame = activity.contentFrame;
                final ImageView shelf = (ImageView)activity.findViewById(R.id.shelf);
                final ImageView shelf2 = (ImageView)activity.findViewById(R.id.shelf2);
                final View shelfScrim = activity.findViewById(R.id.shelfScrim);
                // Only the overlay and the hero info are passed, while kind 2 also passes the grid
                // and the hero dots.
                final View[] primaryViews = { activity.overlayView };
                final View[] heroViews = { activity.findViewById(R.id.heroInfo) };
                final PreviewLayerView preview = new PreviewLayerView(activity, contentFrame, shelf, shelf2, shelfScrim, primaryViews, heroViews);
                final FrameLayout frame = new FrameLayout(activity);
                MainActivity.clipRounded(frame, activity.density * 18.0f);
                frame.addView(preview, new FrameLayout.LayoutParams(-1, -1));
                frame.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                return frame;
            }
            case 4: {
                final MainActivity activity = this.activity;
                final int width = (int)(activity.density * 330.0f);
                final int height = width * 9 / 16;
                // The stored size index is clamped to 0..3, so an out-of-range preference cannot
                // index past ALPHA_LEVELS. The array needs at least four entries.
                final float scale = AppearancePrefs.ALPHA_LEVELS[Math.max(0, Math.min(3, AppearancePrefs.getRecentSize(activity)))];
                final boolean viewOption = AppearancePrefs.isRecentRamEnabled(activity);
                // The RAM option is fixed when the view is built, while the screenshots option
                // goes to the loading task.
                final RecentAppsView preview = new RecentAppsView(scale, activity, viewOption);
                final boolean loadOption = AppearancePrefs.isRecentShotsEnabled(activity);
                final RunnableTask loadTask = new RunnableTask(activity, loadOption, preview, 4);
                // Loading is handed to activity.blurExecutor, so the card may be returned before
                // its content is filled in.
                activity.blurExecutor.execute(loadTask);
                final FrameLayout frame = new FrameLayout(activity);
                MainActivity.clipRounded(frame, activity.density * 22.0f);
                frame.addView(preview, new FrameLayout.LayoutParams(-1, -1));
                frame.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                return frame;
            }
            // Any kind above 4 supplies the enabled news sources (the Newsrooms toggle list).
            default: {
                final MainActivity activity = this.activity;
                final int visibleCardLimit = MainActivity.gridColumns;
                return NewsFeeds.getEnabledNewsSources(activity);
            }
        }
    }
}
