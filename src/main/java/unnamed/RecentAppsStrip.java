/*
 * A focusable view that draws a rounded strip of app icons from apps and blends it between a
 * collapsed form, with up to four icons and a "+N" bubble, and an expanded row with optional
 * labels and a "More" slot. onDraw reads expansion and scrollPosition as blend fractions, and the
 * two spring animators are aimed at 0 or 1 and at the selected index. updateLayout derives every
 * size and both slot limits from viewWidth, viewHeight and the app count, so it must run after any
 * of those change. onKeyDown moves the selection, expands or collapses, and passes focus to views
 * of the host activity. launchSelected starts the chosen app or opens a settings panel.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.ArrayList;

public final class RecentAppsStrip extends View {
    public final MainActivityCallbacks host;
    /**
     * Flag 1 is ANTI_ALIAS_FLAG; iconPaint's 3 adds FILTER_BITMAP_FLAG for the scaled icon
     * bitmaps.
     */
    public final Paint backgroundPaint = new Paint(1);
    public final Paint strokePaint = new Paint(1);
    public final Paint highlightPaint = new Paint(1);
    public final Paint iconPaint = new Paint(3);
    public final TextPaint labelPaint = new TextPaint(1);
    public final TextPaint countPaint = new TextPaint(1);
    public final float density;
    public final ArrayList<AppInfo> apps = new ArrayList<>();
    public int viewWidth;
    public int viewHeight;
    public float contentHeight;
    public float labelHeight;
    public int selectedIndex;
    public int maxIndex;
    public int visibleCount;
    public boolean expanded;
    public float expansion;
    public float scrollPosition;
    public float iconSize;
    public float itemSpacing;
    public float edgePadding;
    public float iconFrame;
    public float itemStride;
    public float horizontalPadding;
    /**
     * When true onDraw centers the pill in the view width; otherwise the pill starts at x 0.
     */
    public boolean centered = true;
    public final SpringAnimator expandAnimator = new SpringAnimator(new IndexedRef(this, 0));
    public final SpringAnimator scrollAnimator = new SpringAnimator(new IndexedRef(this, 1));

    public RecentAppsStrip(Context context, MainActivityCallbacks host) {
        super(context);
        this.host = host;
        this.density = context.getResources().getDisplayMetrics().density;
        // Focusable and clickable so D-pad focus and select reach onKeyDown and the click
        // listener.
        setFocusable(true);
        setClickable(true);
        labelPaint.setTypeface(FontLoader.getFont(context, R.font.inter_medium));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setTypeface(FontLoader.getFont(context, R.font.inter_semibold));
        countPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setColor(-1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(this.density * 2.0f);
        strokePaint.setColor(-1);
        setOnClickListener(new ClickDispatcher(0, this));
    }

    /**
     * A fraction of 0 gives from and 1 gives to; lerp(11, 14, 0.5) is 12.5. Every collapse/expand
     * blend goes through it.
     */
    public static float lerp(float from, float to, float fraction) {
        return ((to - from) * fraction) + from;
    }

    public final void launchSelected() {
        if (this.apps.isEmpty()) {
            return;
        }
        // Activating a collapsed strip only expands it; a second activation acts on the selection.
        if (!this.expanded) {
            setExpanded(true);
            return;
        }
        // Index maxIndex and anything past it is the More slot, which collapses the strip and
        // opens the settings panel instead of launching.
        if (this.selectedIndex >= this.maxIndex) {
            setExpanded(false);
            MainActivity activity = this.host.activity;
            new SettingsPanel(activity).open2("Dynamic Island Apps", new SettingsPageBinder(activity, 11));
            return;
        }
        AppInfo app = this.apps.get(this.selectedIndex);
        setExpanded(false);
        String packageName = app.packageName;
        Context context = this.host.activity;
        // The TV (leanback) launch intent is tried first, then the regular launcher intent; a
        // package with neither does nothing, and the launch is recorded only when an intent was
        // found.
        Intent launchIntent = context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (launchIntent != null) {
            AppUsage.recordLaunch(context, packageName);
            context.startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    // Center x of a slot, blended between the collapsed and expanded layouts; slots past the end sit on the "more" button.
    public final float itemCenterX(int index, float left, float moreCollapsedX, float moreExpandedX) {
        int limit = this.expanded ? this.maxIndex : this.visibleCount;
        int slot = Math.max(0, Math.min(index, limit));
        // The clamped index at the limit maps to the More button; collapsed, that covers every
        // index from visibleCount on.
        if (slot >= limit) {
            return lerp(moreCollapsedX, moreExpandedX, this.expansion);
        }
        float position = slot;
        // With density 1, viewHeight 50 and left 0 (iconSize 40, spacing 6, edgePadding 5, stride
        // 64, padding 12), slot 1 gives collapsedX 46 + 20 + 5 = 71 and expandedX 64 + 32 + 12 =
        // 108, so at expansion 0.5 the result is 89.5.
        float collapsedX = (this.iconSize + this.itemSpacing) * position + (this.iconSize / 2.0f + (this.edgePadding + left));
        float expandedX = position * this.itemStride + (this.itemStride / 2.0f + (left + this.horizontalPadding));
        // Slots at or past visibleCount are reached only while expanded and have no collapsed
        // place, so they use the expanded position directly.
        if (slot < this.visibleCount) {
            return lerp(collapsedX, expandedX, this.expansion);
        }
        return expandedX;
    }

    public final void updateLayout() {
        // With no height yet no sizes can be derived; onDraw skips drawing in the same case.
        if (this.viewHeight <= 0) {
            return;
        }
        float f = this.density;
        // Sizes are dp values scaled by density; the collapsed icon is the view height less 10 dp.
        this.iconSize = this.viewHeight - (10.0f * f);
        this.itemSpacing = 6.0f * f;
        this.edgePadding = 5.0f * f;
        this.iconFrame = 40.0f * f;
        this.itemStride = 64.0f * f;
        this.horizontalPadding = 12.0f * f;
        this.labelHeight = this.iconFrame + (AppearancePrefs.isShowEnabled(getContext(), "switcher_names") ? 20.0f * this.density : 0.0f);
        this.contentHeight = this.labelHeight + (this.density * 22.0f);
        this.visibleCount = Math.min(this.apps.size(), 4);
        // Counts how many stride-wide slots fit between the paddings, takes at least 2, subtracts
        // one for More and caps at the app count. Width 400 at density 1: (400 - 24) / 64 = 5.875
        // truncates to 5, so maxIndex is 4; with 10 apps slots 0-3 are apps and 4 is More, while
        // with 3 apps maxIndex is 3 and More follows the last app.
        this.maxIndex = Math.min(this.apps.size(), Math.max(2, (int) ((this.viewWidth - (this.horizontalPadding * 2.0f)) / this.itemStride)) - 1);
        // A smaller limit, from collapsing, fewer apps or a narrower view, pulls the selection
        // back inside it and animates the indicator there.
        int min = Math.min(this.selectedIndex, this.expanded ? this.maxIndex : Math.max(0, this.visibleCount - 1));
        if (min != this.selectedIndex) {
            this.selectedIndex = min;
            this.scrollAnimator.animateTo(this.selectedIndex);
        }
    }

    public final void setExpanded(boolean expanded) {
        // An unchanged value returns early so the spring is not restarted; updateLayout runs
        // before animating because the selection limit depends on expanded.
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        updateLayout();
        this.expandAnimator.animateTo(expanded ? 1.0f : 0.0f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.apps.isEmpty() || this.viewHeight <= 0) {
            return;
        }
        int size = this.apps.size();
        int shown = this.visibleCount;
        int overflow = size - shown;
        // Any overflow beyond the collapsed icons adds one slot for the "+N" bubble.
        int slots = shown + (overflow > 0 ? 1 : 0);
        // Four visible icons plus the bubble at iconSize 40: 4 gaps of 6 + 5 icons of 40 + 2 x 5
        // padding = 234 collapsed, blending to (4 + 1) x 64 + 24 = 344 expanded with maxIndex 4.
        float collapsedWidth = (slots - 1) * this.itemSpacing + (slots * this.iconSize + this.edgePadding * 2.0f);
        float width = lerp(collapsedWidth, (this.maxIndex + 1) * this.itemStride + this.horizontalPadding * 2.0f, this.expansion);
        float height = lerp(this.viewHeight, this.contentHeight, this.expansion);
        float left;
        if (this.centered) {
            left = (getWidth() - width) / 2.0f;
        } else {
            left = 0.0f;
        }
        float density = this.density;
        float top = density * 2.0f;
        this.backgroundPaint.setColor(-100663296);
        float bottom = top + height;
        RectF rectF = new RectF(left, top, left + width, bottom);
        // A radius of half the height keeps the ends fully round at every stage of the blend.
        float radius = height / 2.0f;
        canvas.drawRoundRect(rectF, radius, radius, this.backgroundPaint);
        // One paint draws the fill and then the outline, so its style is set back to FILL for the
        // More bubble drawn later.
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(Math.max(1.0f, 0.8f * density));
        this.backgroundPaint.setColor(654311423);
        canvas.drawRoundRect(rectF, radius, radius, this.backgroundPaint);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        float collapsedCenterY = this.viewHeight / 2.0f + top;
        float expandedTop = (this.contentHeight - this.labelHeight) / 2.0f + top;
        float expandedCenterY = this.iconFrame / 2.0f + expandedTop;
        float centerY = lerp(collapsedCenterY, expandedCenterY, this.expansion);
        float iconDiameter = lerp(this.iconSize, this.iconFrame, this.expansion);
        boolean focused = isFocused();
        this.labelPaint.setTextSize(10.5f * density);
        this.countPaint.setTextSize(lerp(11.0f, 14.0f, this.expansion) * density);
        boolean showNames = AppearancePrefs.isShowEnabled(getContext(), "switcher_names");
        int max = Math.max(this.visibleCount, this.maxIndex);
        float moreCollapsedX = (this.iconSize + this.itemSpacing) * this.visibleCount + (this.iconSize / 2.0f + (this.edgePadding + left));
        float moreExpandedX = this.maxIndex * this.itemStride + (this.itemStride / 2.0f + (this.horizontalPadding + left));
        // The whole part of scrollPosition picks a slot and the remainder the share of the way to
        // the next; 1.25 places the indicator a quarter of the way from slot 1 to slot 2.
        int slot = (int) Math.floor(this.scrollPosition);
        float fraction = this.scrollPosition - slot;
        float fromX = itemCenterX(slot, left, moreCollapsedX, moreExpandedX);
        float indicatorX = (itemCenterX(slot + 1, left, moreCollapsedX, moreExpandedX) - fromX) * fraction + fromX;
        if (focused) {
            float glowRadius = iconDiameter * 0.95f;
            this.highlightPaint.setShader(new RadialGradient(indicatorX, centerY, glowRadius, new int[]{-1727363841, 856327423, 689407}, new float[]{0.55f, 0.8f, 1.0f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(indicatorX, centerY, glowRadius, this.highlightPaint);
            // The shader is cleared so highlightPaint carries no gradient into later draws.
            this.highlightPaint.setShader(null);
        }
        // Runs to max(visibleCount, maxIndex) so icons of both layouts are present while blending.
        for (int index = 0; index < max && index < this.apps.size(); index++) {
            float position = index;
            float collapsedX = (this.iconSize + this.itemSpacing) * position + (this.iconSize / 2.0f + (this.edgePadding + left));
            float x = this.itemStride * position + (this.itemStride / 2.0f + (this.horizontalPadding + left));
            // Icons past the collapsed set fade in as expansion grows; icons at or past maxIndex,
            // which only the collapsed layout shows, fade out.
            float alpha = index < this.visibleCount ? 1.0f : this.expansion;
            if (index >= this.maxIndex) {
                alpha = Math.min(alpha, 1.0f - this.expansion);
            }
            if (index < this.visibleCount) {
                x = lerp(collapsedX, x, this.expansion);
            }
            if (!(alpha <= 0.01f)) {
                // Extra icons get zero size while fully collapsed.
                float iconExtent = index >= this.visibleCount && !(this.expansion > 0.0f) ? 0.0f : iconDiameter;
                float half = iconExtent / 2.0f;
                RectF iconBounds = new RectF(x - half, centerY - half, x + half, centerY + half);
                // While focused, each slot of distance from the indicator removes 0.2 of the
                // alpha, down to 0.55; an icon two slots away draws at 0.6.
                this.iconPaint.setAlpha(Math.round(alpha * 255.0f * (focused ? Math.max(0.55f, 1.0f - (Math.abs(position - this.scrollPosition) * 0.2f)) : 1.0f)));
                canvas.drawBitmap(this.apps.get(index).icon, null, iconBounds, this.iconPaint);
                if (this.expansion > 0.02f && showNames) {
                    this.labelPaint.setColor(index == this.selectedIndex && focused ? -1 : -1275068417);
                    this.labelPaint.setAlpha(Math.round(this.expansion * 255.0f * alpha * (index == this.selectedIndex && focused ? 1.0f : 0.7f)));
                    // Labels are cut with an ellipsis to the stride less 8 dp so neighbouring
                    // names do not overlap.
                    CharSequence ellipsize = TextUtils.ellipsize(this.apps.get(index).label, this.labelPaint, this.itemStride - (8.0f * density), TextUtils.TruncateAt.END);
                    canvas.drawText(ellipsize, 0, ellipsize.length(), x, density * 15.0f + (this.iconFrame / 2.0f + expandedCenterY), this.labelPaint);
                }
            }
        }
        float moreX = lerp((this.iconSize + this.itemSpacing) * this.visibleCount + (this.iconSize / 2.0f + (this.edgePadding + left)), this.maxIndex * this.itemStride + (this.itemStride / 2.0f + (this.horizontalPadding + left)), this.expansion);
        float moreDiameter = lerp(this.iconSize, this.iconFrame, this.expansion);
        // With overflow the bubble is always fully shown; without it, the bubble exists only as
        // the expanded More slot and fades in with expansion.
        float moreAlpha = overflow > 0 ? 1.0f : this.expansion;
        if (moreAlpha > 0.01f) {
            this.backgroundPaint.setColor(-13882322);
            float moreAlpha255 = moreAlpha * 255.0f;
            this.backgroundPaint.setAlpha(Math.round(moreAlpha255));
            canvas.drawCircle(moreX, centerY, moreDiameter / 2.0f, this.backgroundPaint);
            this.countPaint.setAlpha(Math.round(moreAlpha255));
            // Past half expansion the count gives way to a bare "+".
            String str = !(this.expansion > 0.5f) ? "+" + overflow : "+";
            Paint.FontMetrics fontMetrics = this.countPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centers the glyphs vertically on centerY.
            canvas.drawText(str, moreX, centerY - ((fontMetrics.ascent + fontMetrics.descent) / 2.0f), this.countPaint);
            if (this.expansion > 0.02f && showNames) {
                this.labelPaint.setColor(-1);
                this.labelPaint.setAlpha(Math.round(this.expansion * 255.0f * (this.selectedIndex == this.maxIndex && focused ? 1.0f : 0.7f)));
                canvas.drawText("More", moreX, density * 15.0f + (this.iconFrame / 2.0f + expandedCenterY), this.labelPaint);
            }
        }
        if (focused) {
            canvas.drawCircle(indicatorX, centerY, (1.5f * density) + (iconDiameter / 2.0f), this.strokePaint);
        }
        // While focused and not fully expanded, the selected app's name is drawn 16 dp under the
        // pill and fades as the strip expands; a selection outside the collapsed icons gets no
        // name.
        if (showNames && focused && this.expansion < 0.98f && this.selectedIndex < this.visibleCount) {
            this.labelPaint.setColor(-1);
            this.labelPaint.setAlpha(Math.round((1.0f - this.expansion) * 255.0f));
            this.labelPaint.setTextSize(12.0f * density);
            canvas.drawText(this.apps.get(this.selectedIndex).label, width / 2.0f + left, density * 16.0f + bottom, this.labelPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is at least 1; height is the taller of the expanded content and the collapsed pill
        // plus 26 dp, plus 6 dp, leaving room under the collapsed pill for the name drawn there.
        setMeasuredDimension(Math.max(this.viewWidth, 1), (int) (this.density * 6.0f + Math.max(this.contentHeight, 26.0f * this.density + this.viewHeight)));
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // An expanded strip collapses when focus moves away.
        if (!gainFocus) {
            setExpanded(false);
        }
        invalidate();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            // Back (4) and Escape (111) first collapse an expanded strip, and only otherwise go to
            // default handling.
            case 4:
            case 111:
                if (this.expanded) {
                    setExpanded(false);
                    return true;
                }
                return super.onKeyDown(keyCode, keyEvent);
            // D-pad up (19) is consumed with no action, so focus stays in the strip.
            case 19:
                return true;
            // Down (20) collapses and asks the activity to refresh its current page.
            case 20:
                setExpanded(false);
                this.host.activity.refreshCurrentPage();
                return true;
            case 21:
            case 22: {
                boolean left = keyCode == 21;
                // Left (21) and right (22) move within 0 to maxIndex when expanded, or up to the
                // last visible icon when collapsed.
                int max = this.expanded ? this.maxIndex : Math.max(0, this.visibleCount - 1);
                if (left ? this.selectedIndex > 0 : this.selectedIndex < max) {
                    this.selectedIndex += left ? -1 : 1;
                    this.scrollAnimator.animateTo(this.selectedIndex);
                    invalidate();
                    return true;
                }
                // At an edge while collapsed, left goes to the open menu or, when the blur frame
                // is visible, to the badge view; right goes to dimView when it is focusable and
                // shown, else to the first tile. Edge presses while expanded are consumed without
                // moving.
                if (!this.expanded) {
                    MainActivity activity = this.host.activity;
                    View target = null;
                    if (left) {
                        if (activity.isMenuOpen()) {
                            target = activity.menuLayer;
                        } else {
                            View leftBar = activity.blurFrame;
                            if (leftBar != null && leftBar.getVisibility() == View.VISIBLE) {
                                target = activity.badgeView;
                            }
                        }
                    } else {
                        View rightView = activity.dimView;
                        if (rightView != null && rightView.isFocusable() && activity.dimView.isShown()) {
                            target = activity.dimView;
                        } else {
                            activity.focusFirstTile();
                        }
                    }
                    if (target != null) {
                        target.requestFocus();
                        return true;
                    }
                }
                return true;
            }
            case 23:
            case 66:
                // Center (23) and Enter (66) launch only on the first press, so holding the key
                // does not repeat the launch.
                if (keyEvent.getRepeatCount() == 0) {
                    launchSelected();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, keyEvent);
        }
    }
}
