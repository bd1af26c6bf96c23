/*
 * Builds and binds the home-screen grid of a TV launcher. reloadApps queries the package manager,
 * filters and loads the apps in parallel, groups them into saved folders, and splits them into
 * pinnedItems (the dock row) and moreItems. It then adds an optional "more apps" folder, rebuilds
 * visibleItems, computes sizes and starts a prewarm thread. rebuildList turns those two lists into
 * the flat visibleItems list that RecyclerView reads. updateSizes turns display metrics and
 * appearance preferences into pixel sizes that onBindViewHolder applies to each recycled cell.
 * Static helpers provide the tap and press animations, an icon's dominant colour, and one shared
 * shadow bitmap cached across all cards.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;
import com.elsano.tvos.RimView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppListAdapter extends RecyclerView.Adapter<CardViewHolder> {
    public static final PathInterpolator sOvershootPath = new PathInterpolator(0.2f, 0.0f, 0.1f, 1.0f);
    public static final PathInterpolator sPressInterpolator = new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f);
    /**
     * Icon radius the cached sShadowBitmap was drawn with; shadowBitmap reuses the bitmap only
     * while this and the pixel size still match.
     */
    public static float sShadowRadius;
    public static final DecelerateInterpolator sDecelerate = new DecelerateInterpolator(1.8f);
    /**
     * styleLabel treats -1 as the default colour, which gets a drop shadow; any other value is
     * drawn without a shadow.
     */
    public static int sLabelColor = -1;
    /**
     * Base scale for animatePress, which shrinks to 94% of it: 1.08 * 0.94 = 1.0152.
     */
    public static float sIconScale = 1.08f;
    public static boolean sFirstLoad = false;
    /**
     * These pixel sizes start at -1 and are set by updateSizes; onBindViewHolder checks iconScale
     * < 0 to compute them on first bind.
     */
    public int dockHeight;
    public int folderHeight;
    public int folderWidth;
    public float iconScale;
    public int rowGap;
    public int rowHeight;
    public final HashSet<String> hiddenApps;
    public final Context context;
    public final int columnCount;
    /**
     * Incremented once per reloadApps and handed to that reload's prewarm task; volatile so other
     * threads see the latest value.
     */
    public volatile int prewarmCounter;
    /**
     * Start of the dock window inside pinnedItems; reloadApps clamps it before rebuildList uses it
     * as a subList start.
     */
    public int firstIndex;
    public boolean hasPendingUpdate;
    public final ItemListener listener;
    /**
     * What RecyclerView shows: a dock window of pinnedItems, empty padding cells, then moreItems.
     */
    public final ArrayList<HomeItem> visibleItems;
    public final ArrayList<HomeItem> pinnedItems;
    public final ArrayList<HomeItem> moreItems;
    public HashSet ignoredPackages = new HashSet();
    /**
     * Package names of pinned apps; a non-folder item whose packageName is in it goes to the dock
     * and is kept out of folders.
     */
    public ArrayList userFolders;
    public static Bitmap sShadowBitmap;
    /**
     * Package name to folder name for every app placed in a saved folder; cleared and refilled by
     * each reloadApps.
     */
    public final HashMap folderByPackage = new HashMap();

    public AppListAdapter(Context context, ItemListener itemListener) {
        this.visibleItems = new ArrayList<>();
        this.pinnedItems = new ArrayList<>();
        this.moreItems = new ArrayList<>();
        this.hasPendingUpdate = false;
        this.iconScale = -1.0f;
        this.rowGap = -1;
        this.rowHeight = -1;
        this.dockHeight = -1;
        this.folderWidth = -1;
        this.folderHeight = -1;
        this.context = context;
        this.listener = itemListener;
        // Copied once at construction, so later changes to gridColumns do not reach this
        // adapter.
        this.columnCount = MainActivity.gridColumns;
        this.userFolders = LauncherUtils.getPinnedApps(context);
        this.hiddenApps = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.hidden_apps)));
        // The adapter is still being constructed and nothing can have registered an observer yet,
        // so this check cannot fire here.
        if (hasObservers()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        // With stable IDs, getItemId's key hash is the identity RecyclerView keeps across
        // notifyDataSetChanged.
        setHasStableIds(true);
    }

    /**
     * Plays the UI sound if enabled, then nudges the card: 90 ms out by 10 dp times direction with
     * a 5 degree tilt, then 340 ms back with overshoot. vertical picks Y translation with X
     * rotation, otherwise X translation with Y rotation.
     */
    public static void animateTap(Context ctx, View card, int direction, boolean vertical) {
        String[] soundModes = SoundManager.soundModes;
        int uiSounds = ctx.getSharedPreferences("appearance", 0).getInt("ui_sounds", 0);
        if (uiSounds != 0) {
            ActivityTask2 pendingSound = SoundManager.soundListener;
            // Drops a sound callback still queued on the main handler, so an earlier scheduled
            // sound does not play on top of this one.
            if (pendingSound != null) {
                SoundManager.mainHandler.removeCallbacks(pendingSound);
                SoundManager.soundListener = null;
            }
            // Mode 1 passes a different second sound argument than every other non-zero mode.
            if (uiSounds == 1) {
                SoundManager.playSound(ctx, uiSounds, 9, 3);
            } else {
                SoundManager.playSound(ctx, uiSounds, 0, 3);
            }
        }
        float density = ctx.getResources().getDisplayMetrics().density;
        // A larger camera distance flattens the perspective of the rotation so the tilted card
        // does not appear to bulge toward the viewer.
        card.setCameraDistance(density * 14.0f * 160.0f);
        Property property = View.TRANSLATION_Y;
        if (!vertical) {
            property = View.TRANSLATION_X;
        }
        Property rotationProperty = View.ROTATION_X;
        if (!vertical) {
            rotationProperty = View.ROTATION_Y;
        }
        float tilt = direction;
        if (vertical) {
            // The tilt sign is flipped only for vertical moves. Example with direction 1: vertical
            // gives translationY +10 dp and rotationX -5 degrees; horizontal gives translationX
            // +10 dp and rotationY +5 degrees.
            tilt = -direction;
        }
        float angle = tilt * 5.0f;
        float offset = 10.0f * direction * density;
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(card, property, 0.0f, offset);
        ObjectAnimator rotateOut = ObjectAnimator.ofFloat(card, rotationProperty, 0.0f, angle);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveOut, rotateOut);
        animatorSet.setDuration(90L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator moveBack = ObjectAnimator.ofFloat(card, property, offset, 0.0f);
        ObjectAnimator rotateBack = ObjectAnimator.ofFloat(card, rotationProperty, angle, 0.0f);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(moveBack, rotateBack);
        animatorSet2.setDuration(340L);
        animatorSet2.setInterpolator(new OvershootInterpolator(3.2f));
        AnimatorSet animatorSet3 = new AnimatorSet();
        // The out set finishes before the return set starts, so the card ends back at 0 offset and
        // 0 rotation.
        animatorSet3.playSequentially(animatorSet, animatorSet2);
        animatorSet3.start();
    }

    /**
     * Uses homeItem.rank as a cache, where 0 means not computed yet. Every stored value comes from
     * Color.HSVToColor (always opaque) or the non-zero fallback, so each item is computed at most
     * once.
     */
    public static int dominantColor(HomeItem homeItem) {
        Bitmap createBitmap;
        Canvas canvas;
        int color;
        if (homeItem.rank == 0) {
            Drawable drawable = homeItem.icon;
            if (drawable == null) {
                drawable = homeItem.badge;
            }
            int result = -12303292;
            if (drawable != null) {
                if (drawable.getConstantState() != null) {
                    // Draws a mutated copy when the drawable has a constant state. Bounds are
                    // still saved and restored for the case where the original drawable itself is
                    // drawn.
                    drawable = drawable.getConstantState().newDrawable().mutate();
                }
                Rect rect = new Rect(drawable.getBounds());
                // Downsamples to 12x12 = 144 pixels, which is why the channel sums below are
                // divided by 144.
                createBitmap = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(createBitmap);
                drawable.setBounds(0, 0, 12, 12);
                drawable.draw(canvas);
                drawable.setBounds(rect);
                float[] hsv = new float[3];
                float bestScore = -1.0f;
                int bestColor = 0;
                long redSum = 0;
                long greenSum = 0;
                long blueSum = 0;
                for (int y = 0; y < 12; y++) {
                    for (int x = 0; x < 12; x++) {
                        int pixel = createBitmap.getPixel(x, y);
                        // Fully transparent pixels read as zero and still add to these sums, which
                        // pulls the average toward dark.
                        redSum += (long) Color.red(pixel);
                        greenSum += (long) Color.green(pixel);
                        blueSum += (long) Color.blue(pixel);
                        Color.colorToHSV(pixel, hsv);
                        // saturation weighted by a boosted brightness
                        float score = hsv[1] * Math.min(1.0f, hsv[2] * 1.4f);
                        if (score > bestScore) {
                            bestColor = pixel;
                            bestScore = score;
                        }
                    }
                }
                createBitmap.recycle();
                // Below 0.25 no pixel is vivid enough to stand for the icon.
                if (bestScore < 0.25f) {
                    // mostly grey icon: use the brightened average colour
                    Color.colorToHSV(Color.rgb((int) (redSum / 144), (int) (greenSum / 144), (int) (blueSum / 144)), hsv);
                    // Brightness gets a floor of 0.55, so a dark or mostly transparent average
                    // still gives a visible background.
                    hsv[2] = Math.max(hsv[2], 0.55f);
                    color = Color.HSVToColor(hsv);
                } else {
                    Color.colorToHSV(bestColor, hsv);
                    // Boosts saturation by 10% (capped at 1) and sets a brightness floor of 0.5 on
                    // the most vivid pixel.
                    hsv[1] = Math.min(1.0f, hsv[1] * 1.1f);
                    hsv[2] = Math.max(0.5f, hsv[2]);
                    color = Color.HSVToColor(hsv);
                }
                result = color;
            }
            homeItem.rank = result;
        }
        return homeItem.rank;
    }

    /**
     * Returns null when the package has no leanback launcher activity. Otherwise it uses the first
     * match, taking the activity's banner or else the application's banner, plus the resolved
     * icon.
     */
    public static HomeItem loadLeanbackApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List queryIntentActivities = packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LEANBACK_LAUNCHER").setPackage(packageName), 0);
        if (queryIntentActivities.isEmpty() || ((ResolveInfo) queryIntentActivities.get(0)).activityInfo == null) {
            return null;
        }
        ResolveInfo resolveInfo = (ResolveInfo) queryIntentActivities.get(0);
        Drawable loadBanner = resolveInfo.activityInfo.loadBanner(packageManager);
        if (loadBanner == null) {
            loadBanner = resolveInfo.activityInfo.applicationInfo.loadBanner(packageManager);
        }
        return new HomeItem(String.valueOf(resolveInfo.loadLabel(packageManager)), new ComponentName(packageName, resolveInfo.activityInfo.name), loadBanner, resolveInfo.loadIcon(packageManager));
    }

    /**
     * Cancelling first makes the shrink start from the card's current scale instead of racing a
     * running animation. The end action receives both the card and the caller's callback.
     */
    public static void animatePress(View card, Runnable callback) {
        card.setPressed(true);
        card.animate().cancel();
        card.animate().scaleX(sIconScale * 0.94f).scaleY(sIconScale * 0.94f).setDuration(70L).setInterpolator(sPressInterpolator).withEndAction(new Callback2(card, callback, 2)).start();
    }

    @Override
    public final long getItemId(int position) {
        // Key hash codes serve as stable IDs, so two different keys that hash alike share an ID.
        return this.visibleItems.get(position).getKey().hashCode();
    }

    @Override
    public final int getItemCount() {
        return this.visibleItems.size();
    }

    @Override
    public final CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tile, parent, false);
        return new CardViewHolder(itemView, this.listener);
    }

    /**
     * Binds one cell: the card is folderWidth x dockHeight inside a cell rowHeight tall, with the
     * label under it. An empty cell keeps its slot but shows nothing and takes no focus.
     */
    @Override
    public final void onBindViewHolder(CardViewHolder holder, int position) {
        HomeItem item = this.visibleItems.get(position);
        // Sizes are still -1 until the first updateSizes call.
        if (this.iconScale < 0.0f) {
            updateSizes();
        }
        Context context = holder.itemView.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        View card = holder.card;
        ViewGroup.LayoutParams itemParams = holder.itemView.getLayoutParams();
        FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) card.getLayoutParams();
        // Layout params are reassigned only when a size differs, so rebinding at the same size
        // does not request a new layout.
        if (itemParams.height != this.rowHeight || cardParams.width != this.folderWidth || cardParams.height != this.dockHeight) {
            itemParams.height = this.rowHeight;
            holder.itemView.setLayoutParams(itemParams);
            cardParams.width = this.folderWidth;
            cardParams.height = this.dockHeight;
            card.setLayoutParams(cardParams);
        }
        boolean empty = item.isEmptyCell();
        holder.itemView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        card.setFocusable(!empty);
        // Recycled holders may keep a scale left by press or focus animations, so it is reset on
        // every bind.
        card.setScaleX(1.0f);
        card.setScaleY(1.0f);
        holder.label.setText(empty ? "" : item.key);
        styleLabel(holder.label);
        FrameLayout.LayoutParams labelParams = (FrameLayout.LayoutParams) holder.label.getLayoutParams();
        // Places the label 8 dp below the card; for example, dockHeight 118 at density 2 gives a
        // top margin of 134.
        int labelTop = this.dockHeight + Math.round(8.0f * density);
        if (labelParams.topMargin != labelTop) {
            labelParams.topMargin = labelTop;
            holder.label.setLayoutParams(labelParams);
        }
        // Images are cleared before the branches below, so a recycled holder never shows the
        // previous item's art.
        holder.banner.setImageDrawable(null);
        holder.icon.setImageDrawable(null);
        holder.folderGrid.setVisibility(item.isFolder() ? View.VISIBLE : View.GONE);
        holder.icon.setVisibility(View.GONE);
        holder.name.setVisibility(View.GONE);
        if (item.isFolder()) {
            // The folder shows up to six of its apps as mini banners, or their icons when an app
            // has no banner.
            holder.banner.setImageDrawable(new ColorDrawable(0x33FFFFFF));
            for (int i = 0; i < holder.miniIcons.length; i++) {
                // Slots past the folder's size get null and become INVISIBLE, which keeps the mini
                // grid's layout fixed.
                HomeItem child = i < item.folderItems.size() ? (HomeItem) item.folderItems.get(i) : null;
                holder.miniIcons[i].setVisibility(child != null ? View.VISIBLE : View.INVISIBLE);
                holder.miniIcons[i].setImageDrawable(child == null ? null : child.icon != null ? child.icon : child.badge);
            }
        } else if (!empty) {
            // Tries the custom or icon-pack tile first, then the item's own banner drawable, then
            // the coloured fallback.
            Bitmap tile = loadItemBitmap(item);
            if (tile != null) {
                holder.banner.setImageBitmap(tile);
            } else if (item.icon != null) {
                holder.banner.setImageDrawable(item.icon);
            } else {
                // No banner: the app icon and name sit on the icon's dominant colour.
                holder.banner.setImageDrawable(new ColorDrawable(dominantColor(item)));
                holder.icon.setImageDrawable(item.badge);
                holder.icon.setVisibility(View.VISIBLE);
                holder.name.setText(item.key);
                holder.name.setVisibility(View.VISIBLE);
            }
        }
        // The shadow bitmap extends 28 dp past the card on each side and stays hidden until the
        // card takes focus.
        int padding = Math.round(28.0f * density);
        FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams) holder.shadowImage.getLayoutParams();
        // Example: density 2 gives padding 56 px, so a 223 x 118 card gets a 335 x 230 shadow view
        // shifted up 56 px.
        if (shadowParams.width != this.folderWidth + padding * 2 || shadowParams.height != this.dockHeight + padding * 2) {
            shadowParams.width = this.folderWidth + padding * 2;
            shadowParams.height = this.dockHeight + padding * 2;
            shadowParams.topMargin = -padding;
            holder.shadowImage.setLayoutParams(shadowParams);
        }
        // Every card of the same size receives the same static bitmap instance from shadowBitmap.
        holder.shadowImage.setImageBitmap(empty ? null : shadowBitmap(context, this.folderWidth, this.dockHeight));
        // Alpha follows the card's current focus, so a card rebound while focused shows its shadow
        // and outline at once.
        holder.shadowImage.setAlpha(card.isFocused() ? 1.0f : 0.0f);
        holder.backgroundView.setAlpha(card.isFocused() ? 1.0f : 0.0f);
        bindOutline(holder);
        // Folders route clicks with 0 and apps with 1. Empty cells get no click or long-click
        // listener.
        card.setOnClickListener(empty ? null : new ClickRouter(this, item, item.isFolder() ? 0 : 1));
        card.setOnLongClickListener(empty ? null : new ViewLongClickListener(this, item, 0));
    }

    /**
     * Out-of-range positions get the same fallback colour that dominantColor uses when an item has
     * no drawable.
     */
    public final int getItemColor(int position) {
        if (position >= 0 && position < this.visibleItems.size()) {
            return dominantColor(this.visibleItems.get(position));
        }
        return -12303292;
    }

    public final HomeItem getItem(int position) {
        if (position >= 0 && position < this.visibleItems.size()) {
            return this.visibleItems.get(position);
        }
        return null;
    }

    /**
     * Linear scan comparing each visible item's key; returns -1 for null or when nothing matches.
     */
    public final int indexOfPackage(String packageName) {
        if (packageName != null) {
            for (int i = 0; i < this.visibleItems.size(); i++) {
                if (this.visibleItems.get(i).getKey().equals(packageName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Queues background banner work for the first count visible items on BannerUtils.executor,
     * skipping empty cells, folders and keys already in BannerUtils.bitmapCache. Colours are
     * computed on the calling thread before the task is queued; count <= 0 queues nothing.
     */
    public final void prewarmIcons(int count) {
        Context context = this.context;
        for (int i = 0; i < Math.min(count, this.visibleItems.size()); i++) {
            HomeItem homeItem = this.visibleItems.get(i);
            if (!homeItem.isEmptyCell() && !homeItem.isFolder() && (Bitmap) BannerUtils.bitmapCache.get(homeItem.getKey()) == null) {
                BannerUtils.executor.execute(new BackgroundTask(context.getApplicationContext(), homeItem, getItemColor(i), null));
            }
        }
    }

    public final void rebuildList() {
        this.visibleItems.clear();
        // Requires 0 <= firstIndex <= pinnedItems.size(), or subList throws; the dock window holds
        // at most columnCount pinned items.
        this.visibleItems.addAll(this.pinnedItems.subList(this.firstIndex, Math.min(this.pinnedItems.size(), this.firstIndex + this.columnCount)));
        if (!this.pinnedItems.isEmpty() && !this.moreItems.isEmpty()) {
            // pad the dock row with empty cells so the remaining items start on the next row
            for (int i = this.visibleItems.size(); i < this.columnCount && !this.moreItems.isEmpty(); i++) {
                HomeItem homeItem = new HomeItem("", null);
                homeItem.emptyIndex = i;
                this.visibleItems.add(homeItem);
            }
        }
        this.visibleItems.addAll(this.moreItems);
    }

    /**
     * Blocks the calling thread until the parallel icon loads finish, then replaces pinnedItems,
     * moreItems and visibleItems and notifies the adapter.
     */
    public final void reloadApps() {
        this.ignoredPackages = LauncherUtils.getHiddenApps(this.context);
        this.userFolders = LauncherUtils.getPinnedApps(this.context);
        PackageManager packageManager = this.context.getPackageManager();
        List<ResolveInfo> leanbackActivities = packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN")
                .addCategory("android.intent.category.LEANBACK_LAUNCHER"), 0);
        ArrayList<ResolveInfo> activities = new ArrayList<>(leanbackActivities);
        // When the "more apps" folder has been deleted, regular launcher apps are merged into the
        // main list. Otherwise they only appear in that folder, built further below.
        if (this.context.getSharedPreferences("folders", 0).getBoolean("moreAppsDeleted", false)) {
            HashSet<String> seenPackages = new HashSet<>();
            for (ResolveInfo info : activities) {
                ActivityInfo activityInfo = info.activityInfo;
                if (activityInfo != null) {
                    seenPackages.add(activityInfo.packageName);
                }
            }
            for (ResolveInfo info : packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN")
                    .addCategory("android.intent.category.LAUNCHER"), 0)) {
                ActivityInfo activityInfo = info.activityInfo;
                // HashSet.add returns false for a package already seen, so each package
                // contributes one activity and a leanback entry takes priority.
                if (activityInfo != null && seenPackages.add(activityInfo.packageName)) {
                    activities.add(info);
                }
            }
        }
        HashMap<String, HomeItem> itemsByPackage = new HashMap<>();
        ArrayList<ResolveInfo> candidates = new ArrayList<>();
        for (ResolveInfo info : activities) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo == null) {
                continue;
            }
            String packageName = activityInfo.packageName;
            // Skips this launcher itself, the hidden_apps resource list, the user's hidden
            // packages and duplicates. The map holds only null values here and works as a seen
            // set, then is cleared for real items.
            if (!packageName.equals(this.context.getPackageName()) && !this.hiddenApps.contains(packageName)
                    && !this.ignoredPackages.contains(packageName) && !itemsByPackage.containsKey(packageName)) {
                itemsByPackage.put(packageName, null);
                candidates.add(info);
            }
        }
        itemsByPackage.clear();
        HomeItem[] loadedItems = new HomeItem[candidates.size()];
        int size = candidates.size();
        // Latch and result array are sized to the candidates, and each loader receives its index.
        // With no candidates, await returns at once.
        CountDownLatch latch = new CountDownLatch(size);
        ExecutorService service = Executors.newFixedThreadPool(4);
        for (int i = 0; i < candidates.size(); i++) {
            service.execute(new IconLoader(candidates, i, packageManager, loadedItems, latch));
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
        }
        // Stops the per-reload pool from taking new work; already submitted loaders still run.
        service.shutdown();
        for (int i = 0; i < candidates.size(); i++) {
            if (loadedItems[i] != null) {
                itemsByPackage.put(candidates.get(i).activityInfo.packageName, loadedItems[i]);
            }
        }
        Context context = this.context;
        float[] presetValues = AppearancePrefs.ALPHA_LEVELS;
        // With the inputs_tile preference on, a synthetic item under the "tvos.inputs" package
        // uses a flat colour layer with the input icon inset 42 dp on each side.
        if (context.getSharedPreferences("appearance", 0).getBoolean("inputs_tile", false)) {
            Context tileContext = this.context;
            Drawable inputIcon = tileContext.getDrawable(R.drawable.ic_input).mutate();
            inputIcon.setTint(-1);
            Drawable[] layers = {new ColorDrawable(-13881805), inputIcon};
            LayerDrawable inputsTile = new LayerDrawable(layers);
            int inset = (int) (tileContext.getResources().getDisplayMetrics().density * 42.0f);
            inputsTile.setLayerInset(1, inset, inset, inset, inset);
            String label = tileContext.getString(R.string.inputs);
            ComponentName component = new ComponentName("tvos.inputs", "Inputs");
            itemsByPackage.put("tvos.inputs", new HomeItem(label, component, inputsTile, inputsTile));
        }
        ArrayList<HomeItem> allItems = new ArrayList<>();
        ArrayList<HomeItem> folders = new ArrayList<>();
        this.folderByPackage.clear();
        Map folderMap = LauncherUtils.loadFolders(this.context);
        // An app moves into a folder only if it loaded and is not pinned. Removing it from
        // itemsByPackage means a package named by two folders ends up only in the one iterated
        // first, and folders left empty are dropped.
        for (Map.Entry entry : (Set<Map.Entry>) folderMap.entrySet()) {
            ArrayList<HomeItem> folderItems = new ArrayList<>();
            for (String packageName : (List<String>) entry.getValue()) {
                HomeItem item = itemsByPackage.get(packageName);
                if (item != null && !this.userFolders.contains(packageName)) {
                    folderItems.add(item);
                    itemsByPackage.remove(packageName);
                    this.folderByPackage.put(packageName, (String) entry.getKey());
                }
            }
            if (!folderItems.isEmpty()) {
                String folderName = (String) entry.getKey();
                folders.add(new HomeItem(folderName, folderItems));
            }
        }
        allItems.addAll(itemsByPackage.values());
        allItems.addAll(folders);
        Collections.sort(allItems, new SortComparator2(0, this));
        this.pinnedItems.clear();
        this.moreItems.clear();
        for (HomeItem item : allItems) {
            // Pinned non-folder items go to the dock; all remaining items, folders included, go to
            // moreItems.
            if (!item.isFolder() && this.userFolders.contains(item.packageName)) {
                this.pinnedItems.add(item);
                continue;
            }
            this.moreItems.add(item);
        }
        String order = this.context.getSharedPreferences("app_order", 0).getString("order", "");
        ArrayList<String> savedOrder = new ArrayList<>();
        if (!order.isEmpty()) {
            // The saved order is comma-separated, with blank entries dropped: "a, b,,c" becomes
            // [a, b, c]. The reorder is skipped when nothing is saved.
            String[] parts = order.split(",");
            for (String part : parts) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    savedOrder.add(trimmed);
                }
            }
        }
        if (!savedOrder.isEmpty()) {
            Collections.sort(this.moreItems, new RankComparator(savedOrder, 0));
        }
        if (this.context.getSharedPreferences("appearance", 0).getInt("dock_style", 0) == 1) {
            // fill the dock with the first non-folder items
            int i = 0;
            // Dock style 1 tops up the dock to columnCount from the front of moreItems, skipping
            // folders. remove(i) shifts the list, so i only advances past folders.
            while (i < this.moreItems.size() && this.pinnedItems.size() < this.columnCount) {
                if (this.moreItems.get(i).isFolder()) {
                    i++;
                    continue;
                }
                this.pinnedItems.add(this.moreItems.remove(i));
            }
        }
        Context folderContext = this.context;
        HomeItem moreAppsFolder;
        // The "more apps" folder collects one entry per package across both categories, leanback
        // first, excluding system apps that were never updated. It is appended after the saved
        // reordering, so it always sits last in moreItems.
        if (!folderContext.getSharedPreferences("folders", 0).getBoolean("moreAppsDeleted", false)) {
            HashMap<String, HomeItem> extraApps = new HashMap<>();
            String[] categories = {"android.intent.category.LEANBACK_LAUNCHER", "android.intent.category.LAUNCHER"};
            for (int i = 0; i < 2; i++) {
                String category = categories[i];
                for (ResolveInfo info : packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN")
                        .addCategory(category), 0)) {
                    ActivityInfo activityInfo = info.activityInfo;
                    if (activityInfo == null) {
                        continue;
                    }
                    String packageName = activityInfo.packageName;
                    if (!packageName.equals(folderContext.getPackageName()) && !this.hiddenApps.contains(packageName)
                            && !this.ignoredPackages.contains(packageName) && !extraApps.containsKey(packageName)) {
                        ActivityInfo appActivityInfo = info.activityInfo;
                        int flags = appActivityInfo.applicationInfo.flags;
                        // skip system apps (FLAG_SYSTEM) unless they were updated (FLAG_UPDATED_SYSTEM_APP)
                        if ((flags & 1) != 0 && (flags & 0x80) == 0) {
                            continue;
                        }
                        Drawable banner = appActivityInfo.loadBanner(packageManager);
                        if (banner == null) {
                            banner = info.activityInfo.applicationInfo.loadBanner(packageManager);
                        }
                        String label = String.valueOf(info.loadLabel(packageManager));
                        String activityName = info.activityInfo.name;
                        ComponentName component = new ComponentName(packageName, activityName);
                        Drawable icon = info.loadIcon(packageManager);
                        extraApps.put(packageName, new HomeItem(label, component, banner, icon));
                    }
                }
            }
            if (!extraApps.isEmpty()) {
                Collection<HomeItem> values = extraApps.values();
                ArrayList<HomeItem> sortedApps = new ArrayList<>(values);
                Collections.sort(sortedApps, new SortComparator(1));
                String folderName = folderContext.getString(R.string.more_apps);
                moreAppsFolder = new HomeItem(folderName, sortedApps);
            } else {
                moreAppsFolder = null;
            }
        } else {
            moreAppsFolder = null;
        }
        if (moreAppsFolder != null) {
            this.moreItems.add(moreAppsFolder);
        }
        // Example: 7 pinned items with 5 columns allow firstIndex 0 to 2, while 3 pinned items
        // force 0.
        this.firstIndex = Math.max(0, Math.min(this.firstIndex, this.pinnedItems.size() - this.columnCount));
        rebuildList();
        updateSizes();
        // The prewarm thread receives its own copy of the visible list plus this reload's counter
        // value, so later changes to visibleItems do not alter what it iterates.
        ArrayList<HomeItem> snapshot = new ArrayList<>(this.visibleItems);
        int generation = ++this.prewarmCounter;
        BackgroundTask3 prewarmTask = new BackgroundTask3(this, snapshot, generation, 0);
        new Thread(prewarmTask, "IconPrewarm").start();
        notifyDataSetChanged();
    }

    /**
     * Index 0 is never a padding cell, because padding is added only after at least one pinned
     * item. Returns null when nothing is visible.
     */
    public final Bitmap getFirstIconBitmap() {
        if (this.visibleItems.size() > 0) {
            HomeItem item = this.visibleItems.get(0);
            return BannerUtils.createBanner(this.context, item, this.getItemColor(0));
        } else {
            return null;
        }
    }

    /**
     * Builds a tile cache key and asks IconPackUtils for it, falling back to getTileBitmap
     * whenever that yields null, including for folders and empty cells.
     */
    public final Bitmap loadItemBitmap(HomeItem homeItem) {
        Context context = this.context;
        String iconPack = IconPackUtils.getIconPack(context);
        Bitmap tileBitmap;
        if (homeItem.isFolder() || homeItem.isEmptyCell() || !CustomBanners.hasBanner(context, homeItem.packageName)) {
            if ("original".equals(iconPack) || homeItem.isFolder() || homeItem.isEmptyCell()) {
                tileBitmap = null;
            } else {
                // Example: pack "p" in dark mode with key "com.x" gives "p|dark|com.x". The
                // "original" pack skips this lookup entirely.
                tileBitmap = IconPackUtils.loadTile(context, iconPack + (AppearancePrefs.isDarkMode(context) ? "|dark|" : "|") + homeItem.getKey());
            }
        } else {
            // The file's last-modified time is part of the key, so replacing a custom banner
            // yields a new key; dark mode appends "|dark".
            tileBitmap = IconPackUtils.loadTile(context, "custom|" + homeItem.packageName + "|" + CustomBanners.getBannerFile(context, homeItem.packageName).lastModified() + (AppearancePrefs.isDarkMode(context) ? "|dark" : ""));
        }
        if (tileBitmap == null) {
            tileBitmap = IconPackUtils.getTileBitmap(context, homeItem);
        }
        return tileBitmap;
    }

    public static float iconRadius(Context ctx) {
        // The icon_radius preference (default 2) is clamped to 0..4 before indexing SHADOW_RADII.
        // The result is in dp, and callers multiply it by density.
        return AppearancePrefs.SHADOW_RADII[Math.max(0, Math.min(4, ctx.getSharedPreferences("appearance", 0).getInt("icon_radius", 2)))] * 16.0f;
    }

    /**
     * Synchronized around one static bitmap, so callers asking for different sizes or radii in
     * turn each cause it to be redrawn and replaced.
     */
    public static synchronized Bitmap shadowBitmap(Context ctx, int w, int h) {
        float density = ctx.getResources().getDisplayMetrics().density;
        int padding = Math.round(28.0f * density);
        int width = w + padding + padding;
        int height = padding + padding + h;
        Bitmap bitmap = sShadowBitmap;
        float iconRadius = iconRadius(ctx);
        if (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height && sShadowRadius == iconRadius) {
            return bitmap;
        }
        sShadowRadius = iconRadius;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(1);
        // Corners are capped at half the shorter side; for example, w 300, h 160 and a 40 px
        // radius keep 40, since 80 is the cap.
        float corner = Math.min(iconRadius * density, Math.min(w, h) / 2.0f);
        // wide, soft drop shadow
        paint.setColor(Integer.MIN_VALUE);
        paint.setMaskFilter(new BlurMaskFilter(16.0f * density, BlurMaskFilter.Blur.NORMAL));
        float inset = 2.0f * density;
        float dropOffset = 12.0f * density;
        canvas.drawRoundRect(new RectF(padding + inset, padding + dropOffset, (padding + w) - inset, (padding + h) + dropOffset), corner, corner, paint);
        // tighter shadow close to the card
        paint.setColor(0x66000000);
        paint.setMaskFilter(new BlurMaskFilter(5.0f * density, BlurMaskFilter.Blur.NORMAL));
        float contactOffset = 3.0f * density;
        canvas.drawRoundRect(new RectF(padding, padding + contactOffset, padding + w, (padding + h) + contactOffset), corner, corner, paint);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // add +/-1 noise to the alpha of partially transparent pixels
        Random random = new Random(11L);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = pixels[i] >>> 24;
            if (alpha != 0 && alpha != 255) {
                // Only the alpha byte is kept, with RGB written as zero. Clamping keeps 254 + 1
                // and 1 - 1 within 0..255, and pixels at exactly 0 or 255 are left unchanged.
                pixels[i] = Math.max(0, Math.min(255, alpha + random.nextInt(3) - 1)) << 24;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        sShadowBitmap = bitmap;
        return bitmap;
    }

    /**
     * Returns whether the outline is shown. touchOffset caches the last corner radius, and
     * layoutPosition and translationX cache the border width and radius the outline drawable was
     * built with, so unchanged cells skip rebuilding.
     */
    public static boolean bindOutline(CardViewHolder cacheHolder) {
        Context context = cacheHolder.itemView.getContext();
        boolean shouldShow = AppearancePrefs.isShowEnabled(context, "outline");
        cacheHolder.backgroundView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        float density = context.getResources().getDisplayMetrics().density;
        float radius = iconRadius(context);
        View card = cacheHolder.card;
        // The radius stays in dp and is capped at half the card's shorter side converted to dp.
        float cornerRadius = Math.min(radius, Math.min(card.getLayoutParams().width, card.getLayoutParams().height) / (density * 2.0f));
        if (cacheHolder.touchOffset != cornerRadius) {
            cacheHolder.touchOffset = cornerRadius;
            // After a radius change, the card's outline clip, any RimView children and an already
            // shown shadow are refreshed to match.
            card.invalidateOutline();
            ViewGroup viewGroup = (ViewGroup) card;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View child = viewGroup.getChildAt(i);
                if (!(child instanceof RimView)) continue;
                child.invalidate();
            }
            ImageView imageView = cacheHolder.shadowImage;
            if (imageView.getDrawable() != null) {
                imageView.setImageBitmap(AppListAdapter.shadowBitmap(context, card.getLayoutParams().width, card.getLayoutParams().height));
            }
        }
        if (!shouldShow) {
            return false;
        }
        int borderWidth = Math.max(1, Math.round(AppearancePrefs.STROKE_WIDTHS[AppearancePrefs.getOutlineWidth(context)] * density));
        // The outline sits borderWidth + 3 dp outside the card; borderWidth is at least 1 px.
        int gap = borderWidth + Math.round(3.0f * density);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cacheHolder.backgroundView.getLayoutParams();
        int width = card.getLayoutParams().width + gap * 2;
        int height = card.getLayoutParams().height + gap * 2;
        if (layoutParams.width != width || layoutParams.height != height || layoutParams.topMargin != -gap || cacheHolder.layoutPosition != borderWidth || cacheHolder.translationX != cornerRadius) {
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.topMargin = -gap;
            layoutParams.bottomMargin = -gap;
            cacheHolder.backgroundView.setLayoutParams(layoutParams);
            GradientDrawable d = new GradientDrawable();
            d.setColor(0);
            d.setStroke(borderWidth, -218103809);
            // Growing the radius by the gap keeps the outline concentric with the card, and
            // subtracting half the stroke allows for the stroke being centred on the edge. Example
            // at density 2: border 2, gap 8, radius 10 dp gives 8 + 20 - 1 = 27 px.
            d.setCornerRadius(gap + cornerRadius * density - borderWidth / 2.0f);
            cacheHolder.backgroundView.setBackground(d);
            cacheHolder.layoutPosition = borderWidth;
            cacheHolder.translationX = cornerRadius;
        }
        return true;
    }

    public static void styleLabel(TextView textView) {
        textView.setTextColor(sLabelColor);
        boolean hasCustomColor = sLabelColor != -1;
        float density = textView.getResources().getDisplayMetrics().density;
        // The default label colour gets a 6 dp shadow offset 1.5 dp down; a custom colour gets no
        // shadow.
        float shadowRadius = hasCustomColor ? 0.0f : density * 6.0f;
        float shadowDy = hasCustomColor ? 0.0f : density * 1.5f;
        textView.setShadowLayer(shadowRadius, 0.0f, shadowDy, hasCustomColor ? 0 : 0xB3000000);
    }

    public static float computeIconScale(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Cell width in dp is the longer screen side minus 66, divided by the live gridColumns,
        // minus 8. Example: 1280 px at density 2 with 5 columns gives (640 - 66) / 5 - 8 = 106.8.
        float cellWidth = ((Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density - 66.0f) / MainActivity.gridColumns) - 8.0f;
        // Continuing the example: min(0.805, 1, 213.6 / 320.32 = 0.667, 106.8 / 166.32 = 0.642) =
        // 0.642. Each icon_size step above 1 then multiplies by 1.13.
        return Math.min(0.805f, Math.min(1.0f, Math.min((cellWidth * 2.0f) / 320.31998f, cellWidth / 166.32f)))
                * (float) Math.pow(1.13d, AppearancePrefs.getRowIconsSpan(context, "icon_size") - 1);
    }

    /**
     * Example with iconScale 0.642 at density 2: rowHeight 198, dockHeight 118 and folderWidth 223
     * px. folderHeight is dockHeight plus (row-gap size - 10) dp.
     */
    public final void updateSizes() {
        Context context = this.context;
        float density = context.getResources().getDisplayMetrics().density;
        this.iconScale = computeIconScale(context);
        this.rowGap = Math.round(AppearancePrefs.TEXT_SIZES[AppearancePrefs.getRowIconsSpan(context, "row_gap")] * density);
        this.rowHeight = Math.round(this.iconScale * 154.0f * density);
        this.dockHeight = Math.round(this.iconScale * 92.0f * density);
        this.folderWidth = Math.round(this.iconScale * 174.0f * density);
        this.folderHeight = Math.round((AppearancePrefs.TEXT_SIZES[AppearancePrefs.getRowIconsSpan(context, "row_gap")] - 10) * density) + this.dockHeight;
    }
}
