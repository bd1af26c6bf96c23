package com.elsano.tvos;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.ActivityCallback;
import unnamed.ActivityHolder;
import unnamed.ActivityTask;
import unnamed.BlurBackground;
import unnamed.BlurCaptureTask;
import unnamed.ColorScaleUpdateListener;
import unnamed.DialogClickHandler;
import unnamed.EditorDoneListener;
import unnamed.GraphicsUtils;
import unnamed.IndexedTask;
import unnamed.ItemListener;
import unnamed.LauncherUtils;
import unnamed.MainActivityCallbacks;
import unnamed.MainActivityTask;
import unnamed.Motion;
import unnamed.OnlineWallpapers;
import unnamed.PanelController;
import unnamed.PickerSheet;
import unnamed.PopupDismissListener;
import unnamed.ProfileAvatar;
import unnamed.RevealAnimTask;
import unnamed.TextCallback;
import unnamed.ThemeUtils;
import unnamed.TwoArgTask;
import unnamed.WeatherView;

public class MainActivity extends Activity implements ItemListener {

    public static String sharedText;
    public static boolean reduceEffects;
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.6f);
    /**
     * A single thread, so background blur work never runs concurrently.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    public boolean pickingImage;
    public View pickTargetView;
    public TextView labelView;
    public int blurGeneration;
    public boolean panelOpen;
    public FrameLayout overlayFrame;
    public View anchorView;
    public LinearLayout actionBar;
    public boolean editing;
    public boolean dragging;
    public LinearLayout bottomBar2;
    public int columnCount;
    public LinearLayout inputRowContainer;
    public float dragOffset;
    public ImageView wallpaperView;
    public String selectedKey;
    public BlurBackground popupBackground;
    public boolean keepBlur;
    public FrameLayout contentFrame;
    public int focusedIndex;
    public String currentTitle;
    public PanelController primaryController;
    public boolean resumed;
    public String pendingValue;
    public PanelController secondaryController;
    public BlurBackground dialogBackground;
    public FrameLayout homeFrame;
    public Motion motion;
    public RecyclerView appList;
    public FrameLayout rootFrame;
    public FrameLayout wallpaperFrame;
    public float scrollOffset;
    public long lastKeyTime;
    public WeatherView weatherView;
    public boolean firstResume;
    public float density;
    public ImageView blurView;
    public boolean animateHeroIn;
    public int pendingFocus;
    public List items;
    public ScrollView panelScroll;
    public boolean animationsSuspended;
    public LinearLayout bottomPanel;
    /**
     * Weak keys let tracked views be collected once nothing else holds them.
     */
    public final Set trackedViews = Collections.newSetFromMap(new WeakHashMap<>());
    public long animDuration = 240L;
    public final ActivityTask deferredTask = new ActivityTask(this, 17);
    public ArrayList pageViews = new ArrayList<>();
    public final MainActivityCallbacks callbacks = new MainActivityCallbacks(this);
    public ArrayList shelfItems = new ArrayList<>();
    public final MainActivityTask pendingTask = new MainActivityTask(this);

    public final void showPanel(){
        // Does nothing until the hero-in animation is allowed.
        if(!animateHeroIn) return;
        panelOpen = true;
        refreshHomeWidgets();
        bottomPanel.setVisibility(View.VISIBLE); updateShufflePill();
        // A running fade is cancelled first so it cannot finish after this fade-in and undo it.
        bottomPanel.animate().cancel();
        bottomPanel.animate().alpha(1f).setDuration(260).setInterpolator(decelerateInterpolator).start();
        // The second bar is shown only when there is more than one item; null or single-item lists
        // hide it.
        if(items != null && items.size() > 1) { bottomBar2.setVisibility(View.VISIBLE); bottomBar2.animate().cancel(); bottomBar2.animate().alpha(1f).setDuration(260).setInterpolator(decelerateInterpolator).start(); }
        else bottomBar2.setVisibility(View.GONE);
        resetScroll();
    }

    public final void showRenameDialog(String n,ActivityHolder holder) {
        final EditText input=new EditText(this); input.setSingleLine(true);
        input.setText(n);
        input.setSelectAllOnFocus(true);
        // 20dp padding on the sides and half of it on top, e.g. 40px and 20px at density 2.
        int p=(int)(20*density);
        FrameLayout container=new FrameLayout(this);
        container.setPadding(p,p/2,p,0);
        container.addView(input);
        new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(R.string.folder_name).setView(container).setPositiveButton(android.R.string.ok,new DialogClickHandler(input, holder, 1)).setNegativeButton(android.R.string.cancel,null).show();
    }

    public final void pickImage(View target) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*").addCategory("android.intent.category.OPENABLE");
        ComponentName picker = null, mediaPicker = null;
        // prefer any real picker; the media provider is only a fallback, framework stubs are skipped
        for(ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            if(pkg.contains("frameworkpackagestubs")) continue;
            ComponentName component = new ComponentName(pkg, info.activityInfo.name);
            if(pkg.contains("providers.media")) { mediaPicker = component; continue; }
            // The first picker that is neither a stub nor the media provider wins.
            if(picker == null) picker = component;
        }
        if(picker == null) picker = mediaPicker;
        if(picker == null) { Toast.makeText(this, getString(R.string.cw_no_picker), Toast.LENGTH_LONG).show(); return; }
        // The flag and target are set before launching so the result for request 41 knows which
        // view to update; both are left as set only when launching succeeds.
        pickingImage = true;
        pickTargetView = target;
        try {
            startActivityForResult(intent.setComponent(picker), 41);
        } catch(Exception e) {
            pickingImage = false;
            Toast.makeText(this, getString(R.string.cw_no_picker), Toast.LENGTH_LONG).show();
        }
    }

    public final void showInputsPopup() {
        View content = getLayoutInflater().inflate(R.layout.popup_inputs, rootFrame, false);
        BlurBackground background = attachBlurBackground(content, 22f);
        LinearLayout rows = (LinearLayout) content.findViewById(R.id.rows);
        int width = (int)(density*300);
        PopupWindow popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        config(popup);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(0);
        popup.setElevation(0f);
        popup.setOnDismissListener(new PopupDismissListener(this, 0));
        // With no inputs the popup is never shown, and blurGeneration and the dim are left
        // untouched.
        if(!populateInputs(rows, popup)) { Toast.makeText(this, R.string.no_inputs, Toast.LENGTH_SHORT).show(); return; }
        content.setAlpha(0f);
        // PopupWindow with TOP|END measures x from the right edge, so the popup's left edge is
        // rootWidth - right - width; e.g. root 1920px, density 2: 1920 - 102 - 600 = 1218, and the
        // blur background is placed there to match.
        int right = (int)(51*density), top = (int)(density*30);
        positionBlurBackground(content, background, rootFrame.getWidth() - right - width, top, width);
        popup.showAtLocation(rootFrame, Gravity.TOP | Gravity.END, right, top);
        content.post(new RevealAnimTask(content, rows, 0));
        // Bumping the generation leaves any blur capture still in flight with an older number than
        // the current one.
        blurGeneration++;
        if(blurView != null) { // plain dim behind the popup instead of a blurred frame
            blurView.animate().cancel();
            blurView.setImageDrawable(null);
            // Liquid glass uses a lighter dim: 0x59 is about 35% black, 0x80 about 50%.
            blurView.setBackgroundColor(LauncherUtils.isLiquidGlass(this) ? 0x59000000 : 0x80000000);
            blurView.setAlpha(0f);
            blurView.setVisibility(View.VISIBLE);
            blurView.animate().alpha(1f).setDuration(240).setInterpolator(Motion.fadeInterpolator).start();
        }
        rows.getChildAt(0).requestFocus();
    }

    public final void showTextInputDialog(String title, String text, String hint, TextCallback callback) {
        String heading = title;
        PopupWindow[] holder = new PopupWindow[1];
        ViewGroup layout = createPopupLayout(false, holder, 520);
        // The 13-character prefix "Password for " marks a Wi-Fi join, e.g. "Password for Home"
        // becomes the heading Join “Home”.
        boolean wifi = title.startsWith("Password for ");
        if(wifi) heading = "Join \u201c" + title.substring(13) + "\u201d";
        // The message is the fixed Wi-Fi text, else the hint, else empty; an empty message adds no
        // text view.
        String message = wifi ? "Enter the password to join this Wi-Fi network." : hint != null ? hint : "";
        EditText field = new EditText(this);
        // One submit task is shared by the check button and the keyboard Done action.
        TwoArgTask submit = new TwoArgTask(field, callback, 25);
        FrameLayout header = new FrameLayout(this);
        int buttonSize = (int)(density*40);
        header.addView(createButton("\u2715", new IndexedTask(4, holder)), new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.START));
        header.addView(createButton("\u2713", new TwoArgTask(holder, submit, 26)), new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.END));
        ViewGroup.MarginLayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
        int headerMargin = (int)(density*14);
        headerParams.setMargins(headerMargin, headerMargin, headerMargin, 0);
        layout.addView(header, headerParams);
        ImageView icon = new ImageView(this);
        icon.setImageResource(wifi ? R.drawable.ic_wifi : R.drawable.ic_edit);
        icon.setImageTintList(ColorStateList.valueOf(0xFF0A84FF));
        int iconSize = (int)(density*64);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.topMargin = (int)(density*4);
        layout.addView(icon, iconParams);
        int sidePadding = (int)(density*24);
        TextView titleView = new TextView(this);
        titleView.setText(heading);
        float[] scales = ThemeUtils.textScales;
        titleView.setTextSize(scales[ThemeUtils.textSizeIndex(this)] * 18f);
        titleView.setTypeface(ThemeUtils.typeface(this, 2));
        titleView.setTextColor(getSharedPreferences("appearance", 0).getInt("ui_text_color", -1));
        titleView.setPadding(sidePadding, (int)(density*14), sidePadding, (int)(density*2));
        layout.addView(titleView);
        if(!message.isEmpty()) {
            TextView messageView = new TextView(this);
            messageView.setText(message);
            messageView.setTextSize(scales[ThemeUtils.textSizeIndex(this)] * 14f);
            messageView.setTypeface(ThemeUtils.typeface(this, 0));
            messageView.setTextColor(ThemeUtils.prefs(this).getInt("ui_text_color", -1) & 0xFFFFFF | 0x99000000); // text color at 60% alpha
            messageView.setPadding(sidePadding, 0, sidePadding, (int)(density*12));
            layout.addView(messageView);
        }
        field.setSingleLine(true);
        field.setText(text);
        field.setHint(wifi ? "Password" : hint != null ? hint : "");
        // Password masking is applied only to Wi-Fi joins; other inputs stay plain text.
        if(wifi) field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field.setTextColor(-1);
        field.setHintTextColor(0x88FFFFFF);
        field.setTextSize(16f);
        field.setTypeface(ThemeUtils.typeface(this, 0));
        field.setSelectAllOnFocus(true);
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GradientDrawable fieldBg = new GradientDrawable();
        fieldBg.setColor(0x26FFFFFF);
        // A radius far beyond half the field height gives the field pill-shaped ends.
        fieldBg.setCornerRadius(density*500);
        field.setBackground(fieldBg);
        int horizontal = (int)(density*18), vertical = (int)(density*12);
        field.setPadding(horizontal, vertical, horizontal, vertical);
        ViewGroup.MarginLayoutParams fieldParams = new LinearLayout.LayoutParams(-1, -2);
        int fieldMargin = (int)(density*14);
        fieldParams.setMargins(fieldMargin, (int)(density*4), fieldMargin, (int)(density*18));
        layout.addView(field, fieldParams);
        field.setOnEditorActionListener(new EditorDoneListener(holder, submit));
    }

    /**
     * Applies the focused or normal look to a tile: background color, label colors and scale,
     * either at once or through a short animator kept in the view's glide_anim tag.
     */
    public final void applyFocusState(float scale, int normalColor, int focusedColor, GradientDrawable background, View view, boolean focused, int[] normalTextColors, int[] focusedTextColors, TextView[] labels) {
        boolean snapScale = reduceEffects;
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        // while animations are paused or the parent is still fading in, jump straight to the focused look
        if(focused && (animationsSuspended || parent != null && parent.getAlpha() < 0.99f)) {
            // Progress is set to fully focused so a later animation starts from the right point.
            view.setTag(R.id.glide_progress, 1f);
            background.setColor(focusedColor);
            for(int i = 0; i < labels.length; i++) labels[i].setTextColor(focusedTextColors[i]);
            if(snapScale) { view.setScaleX(scale); view.setScaleY(scale); return; }
            applyScale(view, scale);
            return;
        }
        Object running = view.getTag(R.id.glide_anim);
        // Any running glide animator is cancelled before the unfocused snap or a new animation, so
        // it cannot keep overwriting color and scale.
        if(running instanceof ValueAnimator) ((ValueAnimator) running).cancel();
        if(!focused) {
            view.setTag(R.id.glide_progress, 0f);
            background.setColor(normalColor);
            for(int i = 0; i < labels.length; i++) labels[i].setTextColor(normalTextColors[i]);
            if(snapScale) { view.setScaleX(1f); view.setScaleY(1f); return; }
            applyScale(view, 1f);
            return;
        }
        Object progress = view.getTag(R.id.glide_progress);
        // The animation starts from the stored progress tag, or 0 when none is stored, and runs
        // for 110 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(progress instanceof Float ? (Float) progress : 0f, focused ? 1f : 0f);
        animator.setDuration(110);
        animator.setInterpolator(focused ? Motion.focusInterpolator : Motion.fadeInterpolator);
        animator.addUpdateListener(new ColorScaleUpdateListener(scale, normalColor, focusedColor, background, view, snapScale, normalTextColors, focusedTextColors, labels));
        view.setTag(R.id.glide_anim, animator);
        animator.start();
    }

    public final void fetchOnlineWallpaper(PickerSheet sheet, String name) {
        // The cached wallpaper is invalidated before the fetch starts.
        LauncherUtils.invalidate(this, "wallpaper");
        OnlineWallpapers.fetch(this, name, new ActivityCallback(this, 10));
        closeOverlays();
        Toast.makeText(this, "Fetching " + name + "...", Toast.LENGTH_SHORT).show();
        sheet.close();
    }

    /**
     * Each call takes a new generation number, so a capture started earlier carries an older
     * number than the one in blurGeneration.
     */
    public final void captureBlurBackground(boolean animate, View... hidden) {
        int generation = ++blurGeneration;
        if(blurView == null || tryReuseBlur(generation, animate)) return;
        // The wallpaper frame is used only once it has a width; otherwise the root frame is
        // captured, and a zero-size source ends the blur with finishBlur(false).
        View source = wallpaperFrame != null && wallpaperFrame.getWidth() > 0 ? wallpaperFrame : rootFrame;
        if(source == null || source.getWidth() <= 0 || source.getHeight() <= 0) { finishBlur(false); return; }
        boolean liquid = LauncherUtils.isLiquidGlass(this);
        int radius = blurRadius(liquid ? 4 : 6);
        int width = source.getWidth(), height = source.getHeight();
        // hide the given views so they stay out of the captured frame
        float[] alphas = new float[hidden.length];
        for(int i = 0; i < hidden.length; i++) {
            View v = hidden[i];
            if(v != null) { alphas[i] = v.getAlpha(); v.setAlpha(0f); }
        }
        Bitmap frame;
        try {
            frame = GraphicsUtils.captureBlurred(source, radius);
        } finally {
            for(int i = 0; i < hidden.length; i++) {
                View v = hidden[i];
                if(v != null) v.setAlpha(alphas[i]);
            }
        }
        if(frame == null) { finishBlur(false); return; }
        // Without animation, the blur view is made visible but transparent and empty right away,
        // clearing any dim color left by showInputsPopup.
        if(!animate) {
            blurView.animate().cancel();
            blurView.setImageDrawable(null);
            blurView.setBackgroundColor(0);
            blurView.setAlpha(0f);
            blurView.setVisibility(View.VISIBLE);
        }
        // Width and height are read here on the UI thread; the single-thread executor runs
        // captures in the order they were queued.
        backgroundExecutor.execute(new BlurCaptureTask(this, liquid, frame, width, height, generation, animate, 0));
    }

    public final Bitmap createAvatarBitmap(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A loaded photo takes priority over the glyph avatar.
        Bitmap photo = ProfileAvatar.loadImage(this, size);
        if(photo != null) { // photo avatar clipped to a rounded square
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setShader(new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Path path = new Path();
            float side = size;
            // Corner radius is 23% of the side, e.g. 29.44px for a 128px avatar.
            ThemeUtils.addRoundedRect(path, new RectF(0f, 0f, side, side), side*0.23f);
            canvas.drawPath(path, paint);
            return bitmap;
        }
        drawAvatarBackground(canvas, size);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float side = size;
        // The glyph is drawn at 64% of the avatar side.
        paint.setTextSize(0.64f*side);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        String key = ProfileAvatar.getAvatarKey(this);
        String glyph;
        if(key.startsWith("custom:")) {
            glyph = ProfileAvatar.getCustomGlyph(this);
        } else {
            int index = 0;
            // The key after its 6-character prefix is parsed as an index; any parse failure falls
            // back to 0.
            try { index = Integer.parseInt(key.substring(6)); } catch(Exception e) {}
            // The index is clamped to 0–31 before the glyph lookup.
            glyph = GraphicsUtils.avatarGlyphs[Math.max(0, Math.min(31, index))];
        }
        float center = side/2f;
        // The baseline is moved so the glyph's vertical middle sits at the center; e.g. center 50,
        // ascent -60, descent 15 gives a baseline of 72.5.
        canvas.drawText(glyph, center, center - (metrics.ascent + metrics.descent)/2f, paint);
        return bitmap;
    }

    public final void focusFirstItem() {
        // Focus moves only when there are items and the bottom panel is visible.
        if(items == null || items.isEmpty() || bottomPanel.getVisibility() != View.VISIBLE) return;
        setHeroExpanded(true);
        actionBar.requestFocus();
    }

    /**
     * 32dp, e.g. 64px at density 2.
     */
    public final int getIconSize(){ return (int)(32*density); }
}
