/*
 * Renders a full-screen standby clock onto a Canvas, choosing among several clock layouts, a split
 * view of two smaller widgets, and optional wallpaper bitmap layers. loadSettings reads the
 * layout, widget, accent, wallpaper and style choices from the appearance preferences and requests
 * a redraw. onDraw then stamps the shared Calendar with the current time and renders and caches
 * the wallpaper layers per theme and size. It then either hands off to a wallpaper-specific clock
 * or runs its own layout switch, drawing the foreground layer last. Every drawing helper reuses
 * one Paint, Calendar, Rect and Path, so each helper sets the paint state it needs before drawing.
 * Two WallpaperTicker runnables are posted on attach and removed on detach or release.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.View;

import com.elsano.tvos.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Standby clock screen.
 * <p>
 * Draws the layout, accent colour and wallpaper chosen in the appearance prefs
 * directly onto the Canvas.
 */
public final class StandbyClockView extends View {

    /** Sky gradient (minute of day, top colour, bottom colour). */
    public static final int[][] SKY_STOPS = {
            {0, 0xFF070B24, 0xFF18214F},
            {5 * 60, 0xFF0E1538, 0xFF2A2F6B},
            {6 * 60, 0xFF4A3A7D, 0xFFFF8A65},
            {7 * 60 + 30, 0xFF3C86D8, 0xFFFFC98A},
            {10 * 60, 0xFF2E8BE6, 0xFFA5D8FF},
            {16 * 60, 0xFF3A86D6, 0xFFB3DBFF},
            {17 * 60 + 40, 0xFF5B4B9A, 0xFFFF7E5F},
            {18 * 60 + 50, 0xFF1C2255, 0xFF6A3F7A},
            {20 * 60, 0xFF0A0F2E, 0xFF1B2358},
            {24 * 60, 0xFF070B24, 0xFF18214F}
    };
    /** City clocks shown in the world clock layout. */
    public static final String[][] CITY_ZONES = {
            {"Local", ""},
            {"London", "Europe/London"},
            {"New York", "America/New_York"},
            {"Tokyo", "Asia/Tokyo"}
    };

    /**
     * Shared by every drawing method, so each one sets the style, typeface, size, colour and
     * alignment it relies on. Any shader or shadow layer added to it is cleared again straight
     * after use, since later fills would otherwise inherit it.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set to the current time at the start of each onDraw and read by every helper. The world
     * clock layout temporarily changes its time zone and restores it before leaving.
     */
    public final Calendar cal = Calendar.getInstance();
    /**
     * Scratch bounds reused by the text-measuring steps; its contents hold only until the next
     * getTextBounds call.
     */
    public final Rect textBounds = new Rect();
    /**
     * Scratch path for the weather widget's location arrow, reset before each use.
     */
    public final Path path = new Path();

    /**
     * Regular text face; interBold is a bold variant derived from it in the constructor.
     */
    public final Typeface inter;
    public final Typeface interBold;

    /**
     * Weather preferences, read by the weather widget for temperature, condition code, day flag,
     * city and high/low values.
     */
    public final SharedPreferences prefs;

    /**
     * Main layout: 1 full-screen analog, 2 flip digits, 3 time card, 4 big time, 5 sky, 6 world
     * clocks; any other value splits the screen into the two widgets below.
     */
    public int layout = 0;
    /**
     * Widget ids for the split layout's halves as drawWidget reads them: 1 dial, 2 time card, 3
     * date card, 4 month calendar, 5 weather, anything else an analog clock with minute ring. The
     * defaults put the analog clock left and the calendar right.
     */
    public int leftLayout = 0;
    public int rightLayout = 4;
    /**
     * Resolved from AppearancePrefs.ACCENT_COLORS; within this view only the flip layout uses it.
     */
    public int accentColor;
    /**
     * Cache key of the wallpaper layers currently held; the empty start value never equals a built
     * key, so the first draw always renders layers.
     */
    public String lastKey = "";
    /**
     * Wallpaper theme id; zero or less means no wallpaper bitmap is rendered.
     */
    public int themeId;
    /**
     * When true, the chosen layout is drawn over the wallpaper instead of the time pill or the
     * wallpaper's own clock.
     */
    public boolean overlayStyle;
    public Bitmap background;
    /**
     * Drawn last, over the clock, so the wallpaper's front layer can cover it; null when the
     * render gave no such layer.
     */
    public Bitmap foreground;
    /**
     * Passed to WallpaperHelper.drawClock; taken from the foreground layer, or half the view
     * height when there is none.
     */
    public int bandHeight;
    /**
     * Cancelled by release and on detach whenever it is set.
     */
    public ValueAnimator animator;
    // Translation applied to everything drawn over the wallpaper.
    public float offsetX;
    public float offsetY;
    /**
     * Posted as soon as the view is attached.
     */
    public final WallpaperTicker refreshTask = new WallpaperTicker(this, 0);
    /**
     * Posted after the configured slide interval, never sooner than 15 seconds.
     */
    public final WallpaperTicker slideTask = new WallpaperTicker(this, 1);

    public StandbyClockView(Context context) {
        super(context);
        // Falls back to the default bold typeface when the font resource can't be loaded, so both
        // typeface fields are never null.
        Typeface loaded = FontLoader.getFont(context, R.font.inter_semibold);
        inter = loaded == null ? Typeface.DEFAULT_BOLD : loaded;
        interBold = Typeface.create(inter, Typeface.BOLD);
        prefs = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
        // The black background shows wherever no wallpaper bitmap is drawn.
        setBackgroundColor(Color.BLACK);
        loadSettings();
    }

    /** Large time with the date above it, centred in the given column. */
    public final void drawTimeCard(Canvas canvas, float left, float width, float height) {
        // At 9:05 this gives "9:05" in 12-hour mode and "09:05" in 24-hour mode.
        String[] time = getTimeParts();
        String timeText = time[0] + ":" + time[1];
        Paint p = paint;
        p.setStyle(Paint.Style.FILL);
        p.setTypeface(interBold);
        p.setTextAlign(Paint.Align.CENTER);
        // Starts at 42% of the height, then scales down proportionally when wider than the column;
        // e.g. 500 px measured in a 400 px column multiplies the size by 0.8. It never grows.
        p.setTextSize(height * 0.42f);
        float measured = p.measureText(timeText);
        if (measured > width) {
            p.setTextSize(p.getTextSize() * width / measured);
        }
        float centerX = width / 2f + left;
        Rect tb = textBounds;
        p.getTextBounds(timeText, 0, timeText.length(), tb);
        // Centres the text's visual height on the column's middle, pushed down by 4% of the
        // height; bounds are measured after any shrink so they match the drawn size.
        float baseY = height * 0.04f + (tb.height() / 2f + height / 2f);
        p.setColor(0xFFFFFFFF);
        canvas.drawText(timeText, centerX, baseY, p);
        p.setTypeface(inter);
        float dateSize = height * 0.045f;
        p.setTextSize(dateSize);
        p.setColor(0xFFFF453A);
        // The date goes above the time: its baseline is one time-height plus one date size above
        // the time's baseline.
        canvas.drawText(DateFormat.format("EEEE d MMMM", cal).toString().toUpperCase(Locale.getDefault()), centerX,
                baseY - tb.height() - dateSize, p);
    }

    /**
     * Draws a square-edged dial around (cx, cy), then the numerals 3, 6, 9 and 12 and hands taken
     * from the shared Calendar.
     */
    public final void drawDial(Canvas canvas, float cx, float cy, float radius) {
        Paint p = paint;
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.BUTT);
        for (int m = 0; m < 60; m++) {
            boolean major = m % 5 == 0;
            // Quarter positions are skipped because the longer cardinal marks below draw them.
            if (m % 15 == 0) continue;
            double rad = Math.toRadians(m * 6);
            float dx = (float) Math.sin(rad), dy = -(float) Math.cos(rad);
            // Ticks sit on a square outline rather than a circle.
            float extent = Math.max(Math.abs(dx), Math.abs(dy));
            // Dividing by the larger component puts the tick on a square of half-side radius: at
            // minute 5 (30°) dx is 0.5 and dy is −0.866, so rEdge is radius/0.866, about 1.155 ×
            // radius.
            float rEdge = radius / extent;
            // Ticks run inward from that edge; hour ticks are three times as long as minute ticks.
            float len = radius * (major ? 0.24f : 0.08f);
            p.setColor(major ? 0xFFFFFFFF : 0xFF48484A);
            p.setStrokeWidth(radius * (major ? 0.02f : 0.012f));
            canvas.drawLine(cx + dx * (rEdge - len), cy + dy * (rEdge - len), cx + dx * rEdge, cy + dy * rEdge, p);
        }
        // Cardinal marks
        p.setColor(0xFFFFFFFF);
        p.setStrokeWidth(radius * 0.02f);
        // Each cardinal mark runs from a mid-edge of the square inward by 14% of the radius.
        float cm = radius * 0.86f;
        canvas.drawLine(cx, cy - radius, cx, cy - cm, p);       // top 12
        canvas.drawLine(cx, cy + radius, cx, cy + cm, p);       // bottom 6
        canvas.drawLine(cx - radius, cy, cx - cm, cy, p);       // left 9
        canvas.drawLine(cx + radius, cy, cx + cm, cy, p);       // right 3
        // Hours
        drawNumerals(canvas, cx, cy, radius * 0.62f, radius * 0.26f, 3);
        // Hands (hours / minutes / seconds)
        drawHands(canvas, cx, cy, radius);
    }

    /** Draws one half of the split layout. */
    public final void drawWidget(Canvas canvas, int widget, float originX, float width, float height) {
        // The clock fits inside 78% of the half's width and 74% of its height; e.g. a 960×1080
        // half gives min(748.8, 799.2)/2 = 374.4.
        float radius = Math.min(width * 0.78f, height * 0.74f) / 2f;
        Paint p = paint;
        Calendar cc = cal;
        Rect tb = textBounds;
        switch (widget) {
            case 1:
                drawDial(canvas, width / 2f + originX, height / 2f, radius);
                break;
            case 2:
                // The time card takes the middle 88% of the half's width.
                drawTimeCard(canvas, width * 0.06f + originX, width * 0.88f, height);
                break;
            case 3: { // Date card
                p.setStyle(Paint.Style.FILL);
                p.setTypeface(inter);
                p.setTextAlign(Paint.Align.LEFT);
                p.setTextSize(height * 0.11f);
                String dayCard = DateFormat.format("EEE", cc).toString();
                String monCard = DateFormat.format("MMM", cc).toString();
                String numCard = String.valueOf(cc.get(Calendar.DAY_OF_MONTH));
                float smallCard = p.measureText(dayCard + " " + monCard);
                // A copy, so the large number can change typeface and size without disturbing the
                // small line's paint.
                Paint bigCard = new Paint(p);
                bigCard.setTypeface(interBold);
                bigCard.setTextSize(height * 0.52f);
                // Block width is the wider of the small line and the big number; the block is
                // centred in the half and the small line starts at its left edge.
                float blockCard = Math.max(smallCard, bigCard.measureText(numCard));
                float blockCardX = (width - blockCard) / 2f + originX;
                float smallCardY = height * 0.3f;
                p.setColor(0xFFFF453A);
                canvas.drawText(dayCard, blockCardX, smallCardY, p);
                p.setColor(0xFF8E8E93);
                // The month follows the day name, offset by the day name's measured width at the
                // small size.
                canvas.drawText(" " + monCard, p.measureText(dayCard) + blockCardX, smallCardY, p);
                bigCard.setColor(0xFFFFFFFF);
                bigCard.getTextBounds(numCard, 0, numCard.length(), tb);
                // The number is centred within the block, its baseline one digit-height plus 6% of
                // the height below the small line.
                canvas.drawText(numCard, (blockCard - bigCard.measureText(numCard)) / 2f + blockCardX,
                        height * 0.06f + smallCardY + tb.height(), bigCard);
                break;
            }
            case 4: { // Month calendar
                float cal0X = width * 0.08f + originX;
                // Works on a copy so setting day 1 leaves the shared Calendar untouched.
                Calendar monthCopy = (Calendar) cc.clone();
                monthCopy.set(Calendar.DAY_OF_MONTH, 1);
                int firstDow = monthCopy.getFirstDayOfWeek();
                // Blank cells before day 1, relative to the locale's first weekday. Example: a
                // month starting on Wednesday (4) with Monday (2) first gives (4 − 2 + 7) % 7 = 2.
                int lead = (monthCopy.get(Calendar.DAY_OF_WEEK) - firstDow + 7) % 7;
                int daysInMonth = monthCopy.getActualMaximum(Calendar.DAY_OF_MONTH);
                int today = cc.get(Calendar.DAY_OF_MONTH);
                // Rows rounded up: 2 blanks plus 31 days gives (2 + 31 + 6) / 7 = 5.
                int rows = (lead + daysInMonth + 6) / 7;
                float cellW = width * 0.84f / 7f;
                // One extra row for the weekday initials.
                float rowCount = rows + 1;
                // Row height is capped both by near-square cells and by fitting all rows into 68%
                // of the height; the grid and header are then centred vertically.
                float rowH = Math.min(cellW * 0.86f, height * 0.68f / rowCount);
                float headerH = height * 0.1f;
                float calY = (height - rowCount * rowH - headerH) / 2f;

                p.setStyle(Paint.Style.FILL);
                p.setTextAlign(Paint.Align.LEFT);
                p.setTypeface(inter);
                p.setTextSize(rowH * 0.52f);
                p.setColor(0xFFFF453A);
                canvas.drawText(DateFormat.format("MMMM", cc).toString().toUpperCase(Locale.getDefault()),
                        cellW * 0.18f + cal0X, height * 0.06f + calY, p);
                p.setTextAlign(Paint.Align.CENTER);
                String[] wdShort = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
                float wdY = rowH * 0.6f + (calY + headerH);
                float circR = rowH * 0.42f;
                p.setTextSize(circR);
                p.setColor(0xFF8E8E93);
                for (int ci = 0; ci < 7; ci++) {
                    // getShortWeekdays is indexed 1 to 7 starting at Sunday; this rotates it so
                    // column 0 is the first weekday. With Monday first, column 0 picks index 2 and
                    // column 6 wraps to index 1.
                    String dl = wdShort[(firstDow - 1 + ci) % 7 + 1];
                    // Only the first letter is shown; an empty name draws nothing.
                    String upper = dl.isEmpty() ? "" : dl.substring(0, 1).toUpperCase(Locale.getDefault());
                    canvas.drawText(upper, (ci + 0.5f) * cellW + cal0X, wdY, p);
                }
                p.setTextSize(rowH * 0.46f);
                // Baseline shift that centres digits vertically on the cell centre, since ascent
                // is negative.
                float bias = -(p.descent() + p.ascent()) / 2f;
                for (int day = 1; day <= daysInMonth; day++) {
                    int pos = lead + day - 1;
                    int col = pos % 7;
                    int row = pos / 7;
                    float cellCx = (col + 0.5f) * cellW + cal0X;
                    // Rows are counted below the weekday line and lifted by 15% of a row.
                    float cellCy = (row + 1) * rowH + wdY - 0.15f * rowH;
                    // Same rotation as the header, giving a Calendar weekday constant for the
                    // weekend test.
                    int dow = (firstDow - 1 + col) % 7 + 1;
                    boolean weekend = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY;
                    // Today gets a filled circle, radius equal to the header text size, with bold
                    // text; other weekend days are greyed.
                    if (day == today) {
                        p.setColor(0xFFFF453A);
                        canvas.drawCircle(cellCx, cellCy, circR, p);
                        p.setColor(0xFFFFFFFF);
                        p.setTypeface(interBold);
                    } else {
                        p.setColor(weekend ? 0xFF8E8E93 : 0xFFFFFFFF);
                        p.setTypeface(inter);
                    }
                    canvas.drawText(String.valueOf(day), cellCx, cellCy + bias, p);
                }
                break;
            }
            case 5: { // Weather
                float tx = width * 0.16f + originX;
                float fs = height * 0.075f;
                p.setStyle(Paint.Style.FILL);
                p.setTypeface(inter);
                p.setTextAlign(Paint.Align.LEFT);
                p.setColor(0xFFFFFFFF);
                SharedPreferences weather = this.prefs;
                // Without a stored temperature only a placeholder message is drawn and the rest of
                // the widget is skipped.
                if (!weather.contains("temp")) {
                    p.setTextSize(fs);
                    p.setColor(0xFF8E8E93);
                    canvas.drawText(getContext().getString(R.string.standby_no_weather), tx, height / 2f, p);
                    break;
                }
                int temp = weather.getInt("temp", 0);
                int code = weather.getInt("code", 0);
                boolean isDay = weather.getBoolean("day", true);
                String city = weather.getString("city", "");
                float yBase = height * 0.2f;
                p.setTextSize(fs);
                if (!city.isEmpty()) {
                    canvas.drawText(city, tx, yBase, p);
                    // Location arrow after the city name.
                    float arX = fs * 0.3f + (p.measureText(city) + tx);
                    float arS = fs * 0.62f;
                    float arY = yBase - arS;
                    Path arr = this.path;
                    arr.reset();
                    // Four-point arrow whose tip is the top-right corner of its square, pointing
                    // up and right.
                    arr.moveTo(arX + arS, arY);
                    arr.lineTo(arX, arS * 0.42f + arY);
                    arr.lineTo(arS * 0.48f + arX, arS * 0.52f + arY);
                    arr.lineTo(arS * 0.58f + arX, arY + arS);
                    arr.close();
                    canvas.drawPath(arr, p);
                }
                p.setTypeface(interBold);
                p.setTextSize(height * 0.3f);
                // The height of "0" at the large size places the temperature baseline below the
                // city line.
                p.getTextBounds("0", 0, 1, tb);
                float tempBase = height * 0.04f + tb.height() + yBase;
                canvas.drawText(temp + "\u00B0", tx - height * 0.01f, tempBase, p);
                // WeatherCodes maps the condition code and day flag to a drawable, drawn tinted at
                // 1.1× the text size below the temperature; nothing is drawn if no drawable comes
                // back.
                Drawable wIc = getContext().getDrawable(WeatherCodes.getWeatherIcon(code, isDay));
                float sizeIc = fs * 1.1f;
                float icTop = height * 0.07f + tempBase;
                if (wIc != null) {
                    wIc.setBounds((int) tx, (int) icTop, (int) (tx + sizeIc), (int) (icTop + sizeIc));
                    wIc.setTint(0xFFFFFFFF);
                    wIc.draw(canvas);
                }
                p.setTypeface(inter);
                p.setTextSize(fs);
                float condBase = fs * 1.15f + sizeIc + icTop;
                canvas.drawText(WeatherCodes.getWeatherLabel(code, isDay), tx, condBase, p);
                // The high/low line appears only when a high is stored; a missing low reads as 0.
                if (weather.contains("high")) {
                    canvas.drawText("H:" + weather.getInt("high", 0) + "\u00B0 L:" + weather.getInt("low", 0) + "\u00B0",
                            tx, fs * 1.2f + condBase, p);
                }
                break;
            }
            // Also covers widget 0 and any unrecognised id.
            default: { // Analog with minute ring
                float cx = width / 2f + originX;
                float cy = height / 2f;
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeCap(Paint.Cap.BUTT);
                for (int m = 0; m < 60; m++) {
                    boolean major = m % 5 == 0;
                    p.setColor(major ? 0xFFFFFFFF : 0xFF48484A);
                    p.setStrokeWidth((major ? 0.022f : 0.014f) * radius);
                    double rad = Math.toRadians(m * 6);
                    // Every minute gets a tick ending at the radius; hour ticks start at 90% of it
                    // and minute ticks at 93%.
                    float inner = (major ? 0.9f : 0.93f) * radius;
                    canvas.drawLine((float) Math.sin(rad) * inner + cx, cy - (float) Math.cos(rad) * inner,
                            (float) Math.sin(rad) * radius + cx, cy - (float) Math.cos(rad) * radius, p);
                }
                // All twelve numerals on a ring at 71% of the radius.
                drawNumerals(canvas, cx, cy, radius * 0.71f, radius * 0.2f, 1);
                drawHands(canvas, cx, cy, radius);
                break;
            }
        }
    }

    /**
     * Draws one hand from the centre at the given degrees clockwise from 12, length and width in
     * pixels; the caller sets stroke style and cap.
     */
    public final void drawHand(Canvas canvas, float cx, float cy, float angle, float length, float width) {
        double rad = Math.toRadians(angle);
        float dx = (float) Math.sin(rad), dy = -(float) Math.cos(rad);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(width * 0.35f);
        // Thin stem near the centre, full width beyond it.
        float exLen = 0.2f;
        canvas.drawLine(cx, cy, cx + dx * length * exLen, cy + dy * length * exLen, paint);
        paint.setStrokeWidth(width);
        canvas.drawLine(cx + dx * length * exLen, cy + dy * length * exLen, cx + dx * length, cy + dy * length, paint);
    }

    /**
     * Draws hour, minute and second hands from the shared Calendar, sized from the given radius.
     */
    public final void drawHands(Canvas canvas, float cx, float cy, float radius) {
        Calendar cc = cal;
        float s = cc.get(Calendar.SECOND);
        float min = s / 60f + cc.get(Calendar.MINUTE);
        // Each hand includes the fraction of the smaller unit so it sweeps between ticks: at
        // 3:30:00, min is 30 and hour is 3.5, giving 180° and 105°. HOUR runs 0–11, so noon maps
        // to 0°.
        float hour = min / 60f + cc.get(Calendar.HOUR);
        Paint p = paint;
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStyle(Paint.Style.STROKE);
        // Hands
        drawHand(canvas, cx, cy, hour * 30, radius * 0.5f, radius * 0.065f);
        drawHand(canvas, cx, cy, min * 6, radius * 0.82f, radius * 0.055f);
        // Second hand
        p.setColor(0xFFFF9F0A);
        float pin = radius * 0.014f;
        p.setStrokeWidth(pin);
        // The second hand moves in whole-second steps and reaches 16% of the radius behind the
        // centre and 92% in front.
        double rad = Math.toRadians(s * 6);
        float backX = (float) Math.sin(rad), backY = -(float) Math.cos(rad);
        canvas.drawLine(cx - backX * radius * 0.16f, cy - backY * radius * 0.16f,
                cx + backX * radius * 0.92f, cy + backY * radius * 0.92f, p);
        // Centre cap in the second-hand colour, then a black pin dot on top.
        p.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius * 0.035f, p);
        p.setColor(0xFF000000);
        canvas.drawCircle(cx, cy, pin, p);
    }

    /**
     * Draws step, 2 × step and so on up to 12 on a circle of radius r: step 1 draws all twelve,
     * step 3 draws 3, 6, 9 and 12. Each label is centred on its point through the ascent/descent
     * offset.
     */
    public final void drawNumerals(Canvas canvas, float cx, float cy, float r, float size, int step) {
        Paint p = paint;
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFFFFFFF);
        p.setTypeface(inter);
        p.setTextSize(size);
        p.setTextAlign(Paint.Align.CENTER);
        float asc = p.ascent(), desc = p.descent();
        float textOffset = -(asc + desc) / 2f;
        for (int n = step; n <= 12; n += step) {
            double rad = Math.toRadians(n * 30);
            float tx = cx + (float) Math.sin(rad) * r;
            float ty = cy - (float) Math.cos(rad) * r + textOffset;
            canvas.drawText(String.valueOf(n), tx, ty, p);
        }
    }

    /**
     * Refreshes every appearance-driven field and requests a redraw. Wallpaper layers are
     * re-rendered on the next draw only if the theme id changed, since it is part of the cache
     * key.
     */
    public final void loadSettings() {
        Context context = getContext();
        SharedPreferences appearance = context.getSharedPreferences("appearance", Context.MODE_PRIVATE);
        layout = appearance.getInt("standby_layout", 0);
        leftLayout = appearance.getInt("standby_left", 0);
        rightLayout = appearance.getInt("standby_right", 4);
        // Clamps the stored index to 0–4 before indexing ACCENT_COLORS, e.g. 7 becomes 4 and −1
        // becomes 0.
        int accentIndex = Math.max(0, Math.min(4, appearance.getInt("standby_colour", 0)));
        accentColor = AppearancePrefs.ACCENT_COLORS[accentIndex];
        themeId = AppearancePrefs.getStandbyWallpaper(context);
        // Only the stored value 1 turns overlay style on.
        overlayStyle = appearance.getInt("standby_style_over", 0) == 1;
        invalidate();
    }

    /** Returns {hour, minute}. Whether 24-hour matches the system setting. */
    public final String[] getTimeParts() {
        boolean is24Hour = AppearancePrefs.is24HourClock(getContext());
        int hour = cal.get(is24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        // HOUR reports midnight and noon as 0; 12-hour mode shows them as 12.
        if (!is24Hour && hour == 0) hour = 12;
        int min = cal.get(Calendar.MINUTE);
        // The hour is zero-padded only in 24-hour mode ("07" against "7"); minutes always get two
        // digits, and Locale.US keeps the digits ASCII.
        return new String[]{
                is24Hour ? String.format(Locale.US, "%02d", hour) : String.valueOf(hour),
                String.format(Locale.US, "%02d", min)};
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(refreshTask);
        // Slide interval in seconds from the wallpaper prefs, default 300; anything below 15 is
        // raised to 15, so 5 becomes 15 000 ms.
        int sec = WallpaperHelper.getPrefs(getContext()).getInt("wp_sb_slide_sec", 300);
        postDelayed(slideTask, Math.max(15, sec) * 1000L);
    }

    /** Stops the tickers and any animation of a preview that SettingsPanel takes off the page. */
    public final void release() {
        // Same cleanup as on detach, for a preview that leaves its page while still attached.
        removeCallbacks(refreshTask);
        removeCallbacks(slideTask);
        ValueAnimator anim = animator;
        if (anim != null) anim.cancel();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removes both tickers and cancels the animator so no callback stays queued after detach.
        removeCallbacks(refreshTask);
        removeCallbacks(slideTask);
        ValueAnimator anim = animator;
        if (anim != null) anim.cancel();
        super.onDetachedFromWindow();
    }

    /* ---------------- Drawing ---------------- */

    @Override
    public final void onDraw(Canvas canvas) {
        // Stamped once per frame so every helper reads the same instant.
        cal.setTimeInMillis(System.currentTimeMillis());

        final float width = getWidth();
        final float height = getHeight();
        // Nothing is drawn until the view has a non-zero size.
        if (width == 0 || height == 0) return;

        int w = getWidth(), h = getHeight();
        // Theme 2301 also depends on the stored seed.
        String key = themeId + "|" + w + "x" + h
                + (themeId == 2301
                ? "|" + WallpaperHelper.getPrefs(getContext()).getLong("wp_sb_seed", 1L) : "");
        // Layers are rebuilt only when theme, size or, for theme 2301, the seed changes. Both are
        // cleared first, so a render that throws or returns null leaves no wallpaper and the plain
        // layouts draw on black.
        if (!key.equals(lastKey)) {
            // Cache the rendered bitmap layers so they are not re-generated on every frame.
            lastKey = key;
            foreground = null;
            background = null;
            // Theme ids of zero or below skip rendering entirely.
            if (themeId > 0) {
                try {
                    Bitmap[] layers = WallpaperHelper.renderLayers(getContext(), themeId, w, h);
                    if (layers != null) {
                        background = layers[0];
                        Bitmap fgLayer = layers[1];
                        foreground = fgLayer;
                        bandHeight = fgLayer != null ? DepthWallpaper.foregroundTop(fgLayer) : (int) (h * 0.5f);
                    }
                } catch (Throwable ignored) {}
            }
        }
        Bitmap bg = background;
        Paint p = paint;
        // Ordinary wallpapers show only the time pill unless overlay style is on, in which case
        // they are dimmed and the layout drawn over them. Scene wallpapers and theme 2301 use
        // WallpaperHelper's clock unless overlay style is on with a layout other than 4, in which
        // case the layout is drawn undimmed.
        if (bg != null) {
            canvas.drawBitmap(bg, 0, 0, null);
            int id = themeId;
            if (!WallpaperHelper.isSceneWallpaper(id) && id != 2301) {
                if (!overlayStyle) {
                    // Plain wallpaper: only a time pill in the top-right corner.
                    canvas.save();
                    // The offset moves the pill but not the wallpaper bitmap.
                    canvas.translate(offsetX, offsetY);
                    String stamp = DateFormat.format(AppearancePrefs.is24HourClock(getContext()) ? "HH:mm" : "h:mm a", cal)
                            .toString().toUpperCase(Locale.getDefault());
                    float pillH = height * 0.066f;
                    float padPx = pillH * 0.36f;
                    float margin = height * 0.05f;
                    p.setStyle(Paint.Style.FILL);
                    p.setTypeface(inter);
                    p.setTextAlign(Paint.Align.LEFT);
                    p.setTextSize(pillH * 0.46f);
                    float clockW = p.measureText(stamp);
                    float iconSize = pillH * 0.78f;
                    float iconPad = padPx * 0.5f;
                    float right = width - margin;
                    // Pill width is left padding, text, padding, icon and icon padding plus
                    // another 0.9 × padding, right-aligned at the margin.
                    float left = right - (padPx * 0.9f + (clockW + padPx) + iconSize + iconPad);
                    RectF pill = new RectF(left, margin, right, margin + pillH);
                    p.setColor(0xFFFFFFFF);
                    p.setShadowLayer(pillH * 0.35f, 0, pillH * 0.12f, 0x55000000);
                    float r = pillH / 2f;
                    canvas.drawRoundRect(pill, r, r, p);
                    p.clearShadowLayer();
                    p.setColor(0xFF1C1C1E);
                    Paint.FontMetrics fm = p.getFontMetrics();
                    // The baseline centres the font's ascent–descent box on the pill's middle.
                    canvas.drawText(stamp, left + padPx, r + margin - (fm.ascent + fm.descent) / 2f, p);
                    try {
                        // The avatar is sized to its slot and centred vertically in the pill; any
                        // failure leaves the slot empty.
                        Bitmap icon = ProfileAvatar.getAvatarBitmap(getContext(), Math.round(iconSize));
                        if (icon != null) {
                            float iconRight = right - iconPad;
                            canvas.drawBitmap(icon, null, new RectF(iconRight - iconSize,
                                    (pillH - iconSize) / 2f + margin, iconRight, (pillH + iconSize) / 2f + margin), null);
                        }
                    } catch (Throwable ignored) {}
                    // Restored before returning so save and restore stay balanced; this path draws
                    // no foreground.
                    canvas.restore();
                    return;
                }
                // Dims the wallpaper before the chosen layout is drawn over it.
                canvas.drawColor(0x66000000);
            } else if (!overlayStyle || layout == 4) {
                // Scene wallpapers draw their own overlay between the two layers.
                canvas.save();
                canvas.translate(offsetX, offsetY);
                // Receives the back layer and band height; the foreground drawn after it overlaps
                // this clock.
                WallpaperHelper.drawClock(getContext(), canvas, (int) width, (int) height,
                        bandHeight, background);
                canvas.restore();
                Bitmap fg = foreground;
                if (fg != null) canvas.drawBitmap(fg, 0, 0, null);
                return;
            }
        }

        // The offset moves the layout but not the foreground drawn after the switch.
        canvas.save();
        canvas.translate(offsetX, offsetY);
        Rect tb = textBounds;
        switch (layout) {
            case 1: { // Full-screen analog
                float cx = width / 2f;
                float cy = height / 2f;
                // Half-extents of the dial: 96% of half the width and 94% of half the height.
                float rx = cx * 0.96f;
                float ry = cy * 0.94f;
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeCap(Paint.Cap.BUTT);
                for (int m = 0; m < 60; m++) {
                    if (m % 15 == 0) continue;
                    boolean major = m % 5 == 0;
                    double rad = Math.toRadians(m * 6);
                    float dx = (float) Math.sin(rad), dy = -(float) Math.cos(rad);
                    // Ticks sit on the edge of an ellipse-bounded rectangle.
                    float edge = Math.min(rx / Math.max(0.0001f, Math.abs(dx)),
                            ry / Math.max(0.0001f, Math.abs(dy)));
                    // Tick lengths scale with the height, so hour ticks reach 20% of it inward.
                    float len = major ? height * 0.2f : height * 0.035f;
                    p.setColor(major ? 0xFFD1D1D6 : 0xFF48484A);
                    p.setStrokeWidth(height * (major ? 0.006f : 0.004f));
                    float inner = edge - len;
                    canvas.drawLine(dx * inner + cx, inner * dy + cy, dx * edge + cx, dy * edge + cy, p);
                }
                p.setColor(0xFFD1D1D6);
                p.setStrokeWidth(height * 0.006f);
                // Quarter marks stand in for the skipped ticks at 0, 15, 30 and 45: horizontal
                // ones are 7% of the width long, vertical ones 5% of the height.
                float leftX = cx - rx;
                float tickW = width * 0.07f;
                canvas.drawLine(leftX, cy, leftX + tickW, cy, p);
                float rightX = cx + rx;
                canvas.drawLine(rightX, cy, rightX - tickW, cy, p);
                float topY = cy - ry;
                float tickH = height * 0.05f;
                canvas.drawLine(cx, topY, cx, topY + tickH, p);
                float bottomY = cy + ry;
                canvas.drawLine(cx, bottomY, cx, bottomY - tickH, p);

                p.setStyle(Paint.Style.FILL);
                p.setTypeface(inter);
                p.setTextAlign(Paint.Align.CENTER);
                p.setTextSize(height * 0.13f);
                p.setColor(0xFFFFFFFF);
                float numOffset = -(p.descent() + p.ascent()) / 2f;
                // 12 and 6 sit at 62% of the vertical half-extent, 9 and 3 at 70% of the
                // horizontal one.
                float vr = ry * 0.62f;
                canvas.drawText("12", cx, cy - vr + numOffset, p);
                canvas.drawText("6", cx, cy + vr + numOffset, p);
                float hr = rx * 0.7f;
                float sideY = numOffset + cy;
                canvas.drawText("9", cx - hr, sideY, p);
                canvas.drawText("3", cx + hr, sideY, p);

                p.setTextSize(height * 0.04f);
                p.setTextAlign(Paint.Align.RIGHT);
                // The date sits on the 3 o'clock axis: the day number is right-aligned at 60% of
                // rx and the weekday ends just left of it.
                float dateX = rx * 0.6f + cx;
                float dateOffset = -(p.descent() + p.ascent()) / 2f;
                String dayNum = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                float dateY = dateOffset + cy;
                canvas.drawText(dayNum, dateX, dateY, p);
                p.setColor(0xFFFF453A);
                canvas.drawText(DateFormat.format("EEE", cal).toString().toUpperCase(Locale.getDefault()) + " ",
                        dateX - p.measureText(dayNum), dateY, p);
                // Hand radius is 42% of the height, so the hands stay inside the dial's vertical
                // extent.
                drawHands(canvas, cx, cy, height * 0.42f);
                break;
            }
            case 2: { // Flip
                String[] timeParts = getTimeParts();
                // Hour and minute digits without a colon, e.g. "0930" in 24-hour mode or "930" in
                // 12-hour mode.
                String timeStr = timeParts[0] + timeParts[1];

                p.setTypeface(interBold);
                p.setTextAlign(Paint.Align.LEFT);
                p.setTextSize(height * 0.62f);
                p.setStrokeJoin(Paint.Join.ROUND);
                p.setStrokeWidth(height * 0.035f);
                int count = timeStr.length();
                float[] gapAdv = new float[count];
                float fitW = 0;
                for (int ti = 0; ti < timeStr.length(); ti++) {
                    // Every glyph but the last overlaps its neighbour slightly.
                    float base = (ti == timeStr.length() - 1) ? 1f : 0.84000003f;
                    // fitW sums each glyph's advance, scaled by 0.84 except for the last.
                    fitW += (gapAdv[ti] = p.measureText(timeStr, ti, ti + 1)) * base;
                }
                // Scales down only, to fit 86% of the width; the stroke and stored advances shrink
                // by the same factor so spacing stays proportional.
                float fitScale = Math.min(1f, width * 0.86f / fitW);
                p.setTextSize(p.getTextSize() * fitScale);
                p.setStrokeWidth(p.getStrokeWidth() * fitScale);
                for (int ti = 0; ti < count; ti++) {
                    gapAdv[ti] *= fitScale;
                }
                p.getTextBounds("0", 0, 1, tb);
                float baseY = tb.height() / 2f + height / 2f;
                // Darker tile shade: each accent channel times 0.62, made fully opaque by
                // Color.rgb.
                int tileFill = Color.rgb((int) (Color.red(accentColor) * 0.62f),
                        (int) (Color.green(accentColor) * 0.62f),
                        (int) (Color.blue(accentColor) * 0.62f));
                float[] xPos = new float[timeStr.length()];
                // The first glyph starts so the fitted run is centred; each next one starts at 84%
                // of the previous advance.
                float acc = (width - fitW * fitScale) / 2f;
                float dotX = 0;
                for (int ti = 0; ti < timeStr.length(); ti++) {
                    xPos[ti] = acc;
                    acc += gapAdv[ti] * 0.84000003f;
                    // Colon dots go just after the last hour digit, 1.6% of its advance before
                    // where the next glyph starts.
                    if (ti == timeParts[0].length() - 1) dotX = acc - gapAdv[ti] * 0.16f * 0.1f;
                }
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                // Alternate digits: darker shade first, then the accent colour.
                for (int pass = 0; pass < 2; pass++) {
                    p.setColor(pass == 0 ? tileFill : accentColor);
                    // Pass 0 draws even indices and pass 1 odd ones, so odd digits paint over
                    // their overlapping neighbours.
                    for (int ti = pass; ti < timeStr.length(); ti += 2) {
                        canvas.drawText(timeStr, ti, ti + 1, xPos[ti], baseY, p);
                    }
                }
                p.setStyle(Paint.Style.FILL);
                p.setColor(0xD9E5E5EA);
                float dotR = height * 0.05f;
                // Two dots at 68% and 28% of the digit height above the baseline.
                canvas.drawCircle(dotX, baseY - tb.height() * 0.68f, dotR, p);
                canvas.drawCircle(dotX, baseY - tb.height() * 0.28f, dotR, p);
                break;
            }
            case 3:
                drawTimeCard(canvas, width * 0.1f, width * 0.8f, height);
                break;
            case 4: { // Big time
                String[] time = getTimeParts();
                String timeText = time[0] + ":" + time[1];
                p.setStyle(Paint.Style.FILL);
                p.setTypeface(interBold);
                p.setTextAlign(Paint.Align.CENTER);
                // Half the height, shrunk to fit 90% of the width when wider.
                p.setTextSize(height * 0.5f);
                float measured = p.measureText(timeText);
                if (measured > width * 0.9f) {
                    p.setTextSize(p.getTextSize() * width * 0.9f / measured);
                }
                p.getTextBounds(timeText, 0, timeText.length(), tb);
                // Centres the time at 40% of the height when a foreground layer exists, otherwise
                // at the middle.
                float tBaseY = tb.height() / 2f + height * (foreground != null ? 0.4f : 0.5f);
                p.setShadowLayer(height * 0.02f, 0, height * 0.008f, 0x55000000);
                p.setColor(0xF2FFFFFF); // near-opaque white
                canvas.drawText(timeText, width / 2f, tBaseY, p);
                p.clearShadowLayer();
                p.setTypeface(inter);
                p.setTextSize(height * 0.04f);
                p.setColor(0xCCFFFFFF);
                String dateText = DateFormat.format("EEEE d MMMM", cal).toString().toUpperCase(Locale.getDefault());
                // The date baseline sits one digit-height plus 3% of the height above the time's
                // baseline.
                canvas.drawText(dateText, width / 2f, tBaseY - tb.height() - height * 0.03f, p);
                break;
            }
            case 5: { // Sky
                // Minute of day, 0 to 1439.
                int min = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                int[][] st = SKY_STOPS;
                int looked = 0;
                // Finds the last stop at or before now; checking only up to stop 8 keeps stop
                // looked+1 in range. Example: 7:00 is 420, past 360 but before 450, so looked is
                // 2.
                for (int ck = 0; ck < 8; ck++) {
                    if (min >= st[ck + 1][0]) looked = ck + 1;
                    else break;
                }
                int minute = st[looked][0];
                // Fraction between the two stops, e.g. (420 − 360) / (450 − 360) ≈ 0.667; the
                // final stop at 1440 keeps it below 1.
                float f2 = (float) (min - minute) / (st[looked + 1][0] - minute);
                ArgbEvaluator eval = new ArgbEvaluator();
                int top = (Integer) eval.evaluate(f2, st[looked][1], st[looked + 1][1]);
                int bot = (Integer) eval.evaluate(f2, st[looked][2], st[looked + 1][2]);
                p.setShader(new LinearGradient(0, 0, 0, height, top, bot, Shader.TileMode.CLAMP));
                p.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, width, height, p);
                // Cleared at once so the next fill isn't painted with the sky gradient.
                p.setShader(null);

                // Day is 6:00–17:59. d1 runs 0 to 1 across each half: (min − 360)/720 by day, and
                // at night (min + 360) % 1440 / 720 maps 18:00 to 0 and midnight to 0.5.
                boolean isDay = min >= 360 && min < 1080;
                float d1 = isDay ? (min - 360) / 720f : ((min + 360) % 1440) / 720f;
                // The disc crosses 10%–90% of the width on a sine arc from 62% down to 20% of the
                // height at d1 = 0.5, so noon puts it at (0.5w, 0.2h).
                float sunX = (d1 * 0.8f + 0.1f) * width;
                float sunY = (0.62f - (float) Math.sin(d1 * Math.PI) * 0.42f) * height;
                float sunR = height * 0.3f;
                p.setShader(new RadialGradient(sunX, sunY, sunR,
                        isDay ? 0x66FFE9A8 : 0x44CFE3FF, 0x00FFFFFF, Shader.TileMode.CLAMP));
                canvas.drawCircle(sunX, sunY, sunR, p);
                p.setShader(null);
                p.setColor(isDay ? 0xFFFFE9A8 : 0xFFEFF4FF);
                canvas.drawCircle(sunX, sunY, height * 0.055f, p);

                // Darkening band over the bottom 22%, clear at its top and dimmest at the bottom.
                p.setShader(new LinearGradient(0, height * 0.78f, 0, height,
                        0x00000000, 0x55000000, Shader.TileMode.CLAMP));
                canvas.drawRect(0, height * 0.78f, width, height, p);
                p.setShader(null);

                String[] nt = getTimeParts();
                String nowLabel = nt[0] + ":" + nt[1];
                p.setTypeface(interBold);
                p.setTextAlign(Paint.Align.CENTER);
                // Starts at the glow radius, 30% of the height, and shrinks to fit 80% of the
                // width.
                p.setTextSize(sunR);
                float measured = p.measureText(nowLabel);
                if (measured > width * 0.8f) {
                    p.setTextSize(p.getTextSize() * width * 0.8f / measured);
                }
                p.setColor(0xF2FFFFFF);
                p.setShadowLayer(height * 0.015f, 0, height * 0.006f, 0x44000000);
                float baseY = height * 0.6f;
                canvas.drawText(nowLabel, width / 2f, baseY, p);
                p.clearShadowLayer();
                p.setTypeface(inter);
                p.setTextSize(height * 0.04f);
                p.setColor(0xCCFFFFFF);
                String date = DateFormat.format("EEEE d MMMM", cal).toString().toUpperCase(Locale.getDefault());
                canvas.drawText(date, width / 2f, height * 0.08f + baseY, p);
                break;
            }
            case 6: { // World clocks
                // One instant for all four clocks so they agree.
                long baseNow = System.currentTimeMillis();
                // Four faces of radius mr with five equal gaps. Example 1920×1080: mr = min(201.6,
                // 216) = 201.6, gap = (1920 − 1612.8)/5 = 61.44, first centre at 263.04.
                float mr = Math.min(width * 0.105f, height * 0.2f);
                float mgap = (width - 2f * mr * 4) / 5;
                for (int i = 0; i < 4; i++) {
                    float mx = (i * 2 + 1) * mr + (i + 1) * mgap;
                    float my = height * 0.46f;
                    // Switching the shared Calendar's zone makes the hands drawn by drawDial show
                    // that city's time; an empty zone id means the device zone. The time is set
                    // again after the zone change.
                    cal.setTimeZone(CITY_ZONES[i][1].isEmpty()
                            ? TimeZone.getDefault() : TimeZone.getTimeZone(CITY_ZONES[i][1]));
                    cal.setTimeInMillis(baseNow);
                    // Night is outside 6:00–17:59 in the city's zone; it darkens the bezel and
                    // face.
                    boolean night = !(cal.get(Calendar.HOUR_OF_DAY) >= 6
                            && cal.get(Calendar.HOUR_OF_DAY) < 18);
                    // Bezel
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(night ? 0xFF1C1C1E : 0xFF2C2C2E);
                    canvas.drawCircle(mx, my, mr * 1.08f, p);
                    // Face
                    p.setColor(night ? 0xFF0F0F12 : 0xFF3A3A3F);
                    canvas.drawCircle(mx, my, mr, p);
                    drawDial(canvas, mx, my, mr * 0.9f);
                    p.setStyle(Paint.Style.FILL);
                    p.setTypeface(inter);
                    p.setTextAlign(Paint.Align.CENTER);
                    p.setTextSize(height * 0.04f);
                    p.setColor(0xFFFFFFFF);
                    float labelY = my + mr;
                    canvas.drawText(CITY_ZONES[i][0], mx, height * 0.075f + labelY, p);
                    p.setTextSize(height * 0.03f);
                    p.setColor(0xFF8E8E93);
                    canvas.drawText(night ? "Night" : "Day", mx, height * 0.12f + labelY, p);
                }
                // Restores the device zone, since the next onDraw resets only the time, not the
                // zone.
                cal.setTimeZone(TimeZone.getDefault());
                cal.setTimeInMillis(baseNow);
                break;
            }
            default: { // Split into two widgets
                float midX = width / 2f;
                // Each widget gets half the width; the right one starts at the midpoint.
                drawWidget(canvas, leftLayout, 0f, midX, height);
                drawWidget(canvas, rightLayout, midX, midX, height);
                break;
            }
        }
        // The foreground is drawn outside the translation so it stays aligned with the background.
        canvas.restore();
        Bitmap fg = foreground;
        if (fg != null) canvas.drawBitmap(fg, 0, 0, null);
    }
}
