/*
 * Paints weather straight onto a canvas in one of two layouts fixed at construction. One is a
 * compact tile with an icon, the temperature and, when there is room, condition and city. The
 * other is a full screen with a left panel for current, hourly and five-day forecasts, plus an
 * optional grid of eight detail cards. Callers set the public weather and fraction fields, and
 * onDraw reads them on each pass. It shows a loading message while weather is null, and fraction
 * blends colors and tints icons. Sizes are in dp scaled by density, and appearance preferences
 * decide whether the city, the cards and 24-hour times are shown.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.elsano.tvos.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class WeatherView extends View {
    public WeatherData weather;
    /**
     * The blend amount between two colors in the loading and compact layouts. Above 0.01 it also
     * sets the strength of the dark tint over icons.
     */
    public float fraction = 0.0F;
    /**
     * Shared by drawText, drawDivider, the compact text column and the detail cards. Each of them
     * sets the properties it needs right before drawing.
     */
    public final Paint textPaint = new Paint(129);
    /**
     * Kept apart from textPaint because the range bars put a gradient shader on it.
     */
    public final Paint barPaint = new Paint(1);
    /**
     * Reused for every card and bar rectangle within one onDraw pass.
     */
    public final RectF rect = new RectF();
    public final Paint iconPaint = new Paint(3);
    /**
     * True picks the full screen layout, false the compact tile.
     */
    public final boolean detailed;
    public final float density;
    public final Typeface regularFont;
    public final Typeface mediumFont;
    public final Typeface semiboldFont;

    public WeatherView(float density, Context context, boolean detailed) {
        super(context);
        this.detailed = detailed;
        // Zero or a negative value means the display's own density is used.
        this.density = density > 0.0F ? density : context.getResources().getDisplayMetrics().density;
        Typeface regularFont = null;
        Typeface mediumFont = null;
        Typeface semiboldFont = null;
        // All three loads share one try, so an exception on the first font leaves the other two
        // unloaded as well.
        try {
            regularFont = FontLoader.getFont(context, R.font.inter_regular);
            mediumFont = FontLoader.getFont(context, R.font.inter_medium);
            semiboldFont = FontLoader.getFont(context, R.font.inter_semibold);
        } catch (Exception e) {
            // Fonts that could not be loaded fall back to the system defaults below.
        }
        this.regularFont = regularFont == null ? Typeface.DEFAULT : regularFont;
        this.mediumFont = mediumFont == null ? Typeface.DEFAULT_BOLD : mediumFont;
        this.semiboldFont = semiboldFont == null ? Typeface.DEFAULT_BOLD : semiboldFont;
    }

    /** Formats a number of minutes as "X h Y m". */
    public static String formatDuration(long j) {
        // Negative input is clamped, so -5 gives "0 h 0 m".
        if (j < 0) {
            j = 0;
        }
        // Example: 135 minutes gives 135 / 60 = 2 and 135 % 60 = 15, so "2 h 15 m".
        return (j / 60) + " h " + (j % 60) + " m";
    }

    /** Maps a temperature (converted from Fahrenheit when asked) onto a color scale. */
    public static int temperatureColor(int i, boolean z) {
        float f;
        // When z is set, i is read as Fahrenheit: 68 becomes (68 - 32) * 5 / 9 = 20 °C.
        if (z) {
            f = (i - 32) * 5.0F / 9.0F;
        } else {
            f = i;
        }
        // Six temperature stops in °C, each paired with the color at the same index in iArr. Both
        // arrays must stay the same length and in ascending stop order.
        float[] fArr = {-5.0F, 8.0F, 16.0F, 22.0F, 28.0F, 35.0F};
        int[] iArr = {-10576897, -11086108, -7349398, -534710, -24786, -42436};
        // At or below the first stop, the first color is returned without blending.
        if (f <= fArr[0]) {
            return iArr[0];
        }
        // Finds the first stop at or above f and blends it with the stop before it.
        for (int i2 = 1; i2 < 6; i2++) {
            float f3 = fArr[i2];
            if (f <= f3) {
                float f2 = fArr[i2 - 1];
                // Linear blend between the two neighbouring color stops.
                float fE1 = (f - f2) / (f3 - f2);
                int i3 = iArr[i2 - 1];
                int i4 = iArr[i2];
                float fRest = 1.0F - fE1;
                // Each channel is blended on its own: the low byte as is, the byte at bits 8–15
                // shifted by 8, and the byte at bits 16–23 shifted by 16. Alpha is forced to fully
                // opaque.
                return (int) ((i4 & 255) * fE1 + (i3 & 255) * fRest) | (0xff000000
                        | (int) (((i4 >> 16) & 255) * fE1 + ((i3 >> 16) & 255) * fRest) << 16
                        | (int) (((i4 >> 8) & 255) * fE1 + ((i3 >> 8) & 255) * fRest) << 8);
            }
        }
        // Above the last stop, the last color is used unchanged.
        return iArr[5];
    }

    /**
     * Draws a horizontal line from x f to x f2 at height f3.
     */
    public final void drawDivider(Canvas canvas, float f, float f2, float f3) {
        Paint paint = this.textPaint;
        paint.setShader(null);
        paint.setColor(872415231);
        // At least 1 px thick: at density 1, 0.8 is raised to 1.
        paint.setStrokeWidth(Math.max(1.0F, this.density * 0.8F));
        canvas.drawLine(f, f3, f2, f3, paint);
    }

    public final void drawIcon(Canvas canvas, int i, boolean z, float f, float f2, float f3) {
        // The size f3 is rounded to whole pixels before the icon is fetched.
        Bitmap bitmap = WeatherIcons.getWeatherIcon(i, Math.round(f3), z);
        // A missing icon leaves the spot empty and is not an error.
        if (bitmap == null) {
            return;
        }
        float fraction = this.fraction;
        if (fraction > 0.01F) {
            // Tint the icon according to the current fade fraction.
            int alpha = Math.round(fraction * 255.0F);
            Paint paint = this.iconPaint;
            // SRC_ATOP lays the dark color only over the icon's painted pixels, so its shape is
            // kept. Its alpha is round(fraction * 255), for example 128 at fraction 0.5.
            paint.setColorFilter(new PorterDuffColorFilter(Color.argb(alpha, 28, 28, 30), PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(bitmap, f, f2, paint);
            return;
        }
        canvas.drawBitmap(bitmap, f, f2, null);
    }

    /**
     * Text size f3 is in dp and f4 is an opacity from 0 to 1. The return value is the drawn width
     * in pixels.
     */
    public final float drawText(Canvas canvas, String str, float f, float f2, float f3, Typeface typeface, float f4, Paint.Align align, int i) {
        Paint paint = this.textPaint;
        paint.setTypeface(typeface);
        paint.setTextSize(f3 * this.density);
        paint.setTextAlign(align);
        paint.setColor(i);
        // Set after setColor, so f4 replaces any alpha held in color i.
        paint.setAlpha(Math.round(f4 * 255.0F));
        canvas.drawText(str, f, f2, paint);
        // The compact layout uses this width to place the text column after the temperature.
        return paint.measureText(str);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        WeatherData weather = this.weather;
        float f = this.density;
        if (weather == null) {
            int iIntValue = (Integer) new ArgbEvaluator().evaluate(this.fraction, -1275068417, -1290003426);
            float width = getWidth() / 2.0F;
            // Centered across the width, with the baseline 5 dp below the vertical middle.
            float height = f * 5.0F + getHeight() / 2.0F;
            Paint.Align align = Paint.Align.CENTER;
            drawText(canvas, "Getting the weather\u2026", width, height, 13.0F, this.mediumFont, 0.7F, align, iIntValue);
            return;
        }
        Paint paint = this.textPaint;
        if (!this.detailed) {
            float width2 = getWidth();
            float height2 = getHeight();
            // Scales the row layout to the tile height, capped at 1.2. Example: a tile 40 dp high
            // gives 1.0, and one 60 dp high is capped at 1.2.
            float fMin = Math.min(1.2F, height2 / (f * 40.0F));
            int iIntValue2 = (Integer) new ArgbEvaluator().evaluate(this.fraction, -1, -14935010);
            int iIntValue3 = (Integer) new ArgbEvaluator().evaluate(this.fraction, -1073741825, -1726211042);
            boolean zIsShowEnabled = AppearancePrefs.isShowEnabled(getContext(), "weather_city");
            // The stacked icon and temperature are used when the city is hidden or the tile is at
            // most 1.35 times wider than tall. Example: 50 × 40 dp gives 50 ≤ 54, so the tile is
            // stacked.
            if (!zIsShowEnabled || width2 <= 1.35F * height2) {
                float f2 = f * 15.0F;
                drawIcon(canvas, weather.conditionCode, weather.isDay, (width2 - f2) / 2.0F, f * 3.0F, f2);
                String temperatureText = StringFormatter.concat(new StringBuilder(), weather.temperature, "\u00b0");
                drawText(canvas, temperatureText, width2 / 2.0F, height2 - f * 5.0F, 11.0F, this.semiboldFont, 1.0F, Paint.Align.CENTER, iIntValue2);
                return;
            }
            // Row layout: the icon sits 10 dp from the left edge at 22 dp times the scale,
            // centered vertically, and the temperature starts 5 dp after it.
            float f3 = f * 10.0F;
            float f4 = f * 22.0F * fMin;
            drawIcon(canvas, weather.conditionCode, weather.isDay, f3, (height2 - f4) / 2.0F, f4);
            float f5 = f * 5.0F + (f3 + f4);
            String temperatureText = StringFormatter.concat(new StringBuilder(), weather.temperature, "\u00b0");
            float halfHeight = height2 / 2.0F;
            // The text column starts 6 dp after the measured temperature width.
            float fA2 = 6.0F * f + (f5 + drawText(canvas, temperatureText, f5, 6.5F * f * fMin + halfHeight, fMin * 17.0F, this.regularFont, 1.0F, Paint.Align.LEFT, iIntValue2));
            float f7 = width2 - fA2 - f3;
            // The condition and second line are drawn only when more than 18 dp are left before a
            // 10 dp right margin.
            if (f7 > 18.0F * f) {
                String strConditionLabel = WeatherCodes.getWeatherLabel(weather.conditionCode, weather.isDay);
                // Without a city name, the second line shows today's high and low instead.
                String str = weather.city.isEmpty() ? StringFormatter.concat(new StringBuilder().append(weather.high).append("\u00b0/"), weather.low, "\u00b0") : weather.city;
                paint.setTextSize(f * 10.5F * fMin);
                paint.setTypeface(this.semiboldFont);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(iIntValue2);
                // Both lines are cut with an ellipsis to the width left over, so long labels never
                // spill past the tile.
                canvas.drawText(TextUtils.ellipsize(strConditionLabel, new TextPaint(paint), f7, TextUtils.TruncateAt.END).toString(), fA2, halfHeight - f * 2.0F, paint);
                float f8 = f * 9.5F;
                paint.setTextSize(fMin * f8);
                paint.setTypeface(this.mediumFont);
                paint.setColor(iIntValue3);
                canvas.drawText(TextUtils.ellipsize(str, new TextPaint(paint), f7, TextUtils.TruncateAt.END).toString(), fA2, f8 + halfHeight, paint);
            }
            return;
        }
        // Full layout: a left panel 380 dp wide with a 20 dp margin. f8 is its center and f9 its
        // right content edge, at 360 dp.
        float density = 380.0F * f;
        float density2 = 20.0F * f;
        float f8 = density / 2.0F;
        boolean zIsShowEnabled2 = AppearancePrefs.isShowEnabled(getContext(), "weather_details");
        RectF rectF = this.rect;
        ArrayList arrayList = weather.daily;
        ArrayList arrayList2 = weather.hourly;
        float f9 = density - density2;
        if (zIsShowEnabled2) {
            // The card grid fills the area right of the panel, from 384 dp to 20 dp short of the
            // view's width, and ends 30 dp above the bottom.
            float width3 = f * 4.0F + density;
            float width4 = getWidth() - density2;
            float height3 = getHeight() - 30.0F * f;
            DateFormat simpleDateFormat = new SimpleDateFormat(AppearancePrefs.is24HourClock(getContext()) ? "HH:mm" : "h:mm a", Locale.getDefault());
            if (!weather.timeZone.isEmpty()) {
                // Sunrise and sunset are shown in the forecast's own time zone when one is given,
                // otherwise in the device's.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(weather.timeZone));
            }
            long jCurrentTimeMillis = System.currentTimeMillis();
            int feelsLike = weather.feelsLike;
            int temperature = weather.temperature;
            // The note changes only beyond a one-degree gap. Temperature 20 with feels-like 22 is
            // "Warmer than actual", and 21 is "Similar to actual".
            String feelsLikeNote = feelsLike > temperature + 1 ? "Warmer than actual"
                    : feelsLike < temperature - 1 ? "Cooler than actual" : "Similar to actual";
            String sunriseText = weather.sunrise > 0 ? simpleDateFormat.format(new Date(weather.sunrise)) : "\u2014";
            String sunsetText = weather.sunset > 0 ? simpleDateFormat.format(new Date(weather.sunset)) : "\u2014";
            String daylightNote;
            // Needs a sunrise and a later sunset. Example: a gap of 45,000,000 ms is 750 minutes,
            // which gives "12 h 30 m daylight".
            if (weather.sunrise > 0 && weather.sunset > weather.sunrise) {
                daylightNote = formatDuration((weather.sunset - weather.sunrise) / 60000) + " daylight";
            } else {
                daylightNote = "";
            }
            String sunNote;
            if (weather.sunrise > 0 && weather.sunset > 0) {
                // Compares the current time with both events: before sunrise, time left until
                // sunset, or down after sunset.
                sunNote = jCurrentTimeMillis < weather.sunrise ? "Before sunrise"
                        : jCurrentTimeMillis < weather.sunset ? formatDuration((weather.sunset - jCurrentTimeMillis) / 60000) + " left" : "Sun is down";
            } else {
                sunNote = "";
            }
            // Highest rain chance over the next six hours, else today's chance.
            int iMax = -1;
            // iMax stays -1 when there are no hourly entries.
            for (int i2 = 0; i2 < Math.min(6, arrayList2.size()); i2++) {
                iMax = Math.max(iMax, ((HourlyForecast) arrayList2.get(i2)).rainChance);
            }
            String rainPeriod;
            // With no hourly chance, the first daily entry's position field is used and labeled
            // for today. If that is also negative, the card shows a dash and no note.
            if (iMax < 0 && !arrayList.isEmpty()) {
                iMax = ((DailyForecast) arrayList.get(0)).position;
                rainPeriod = "Today";
            } else {
                rainPeriod = "Next 6 hours";
            }
            // Labels, values and notes are parallel arrays indexed by card number. Their order
            // must match.
            String[] strArr = {"FEELS LIKE", "UV INDEX", "SUNRISE", "SUNSET", "AIR QUALITY", "RAIN CHANCE", "HUMIDITY", "WIND"};
            String strC = StringFormatter.concat(new StringBuilder(), weather.feelsLike, "\u00b0");
            String uvText = weather.uvIndex >= 0 ? String.valueOf(weather.uvIndex) : "\u2014";
            String airText = weather.airQuality >= 0 ? String.valueOf(weather.airQuality) : "\u2014";
            String[] strArr2 = {strC, uvText, sunriseText, sunsetText, airText, iMax >= 0 ? iMax + "%" : "\u2014",
                    StringFormatter.concat(new StringBuilder(), weather.humidity, "%"), weather.windSpeed + " " + weather.windUnit};
            int uvIndex = weather.uvIndex;
            // A negative UV index means no data, so the note is blank and the value is a dash.
            String uvNote = uvIndex < 0 ? ""
                    : uvIndex <= 2 ? "Low" : uvIndex <= 5 ? "Moderate" : uvIndex <= 7 ? "High" : uvIndex <= 10 ? "Very High" : "Extreme";
            int airQuality = weather.airQuality;
            // The default covers 51 to 100. A negative value means no data.
            String airNote = "Moderate";
            if (airQuality < 0) {
                airNote = "";
            } else if (airQuality <= 50) {
                airNote = "Good";
            } else if (airQuality > 100) {
                airNote = airQuality <= 150 ? "Unhealthy for some"
                        : airQuality <= 200 ? "Unhealthy" : airQuality <= 300 ? "Very unhealthy" : "Hazardous";
            }
            String rainNote = iMax >= 0 ? rainPeriod : "";
            int humidity = weather.humidity;
            String humidityNote = humidity < 30 ? "Dry" : humidity <= 60 ? "Comfortable" : "Humid";
            int windSpeed = weather.windSpeed;
            // Wind speed in km/h; miles per hour are converted.
            double windKmh;
            // A unit containing "mp" is read as miles per hour and converted only to pick the
            // note. The shown value keeps its unit. Example: 15 mph is about 24.1 km/h, which
            // gives "Moderate wind".
            if (weather.windUnit.contains("mp")) {
                windKmh = windSpeed * 1.609;
            } else {
                windKmh = windSpeed;
            }
            String[] strArr3 = {feelsLikeNote, uvNote, daylightNote, sunNote, airNote, rainNote, humidityNote,
                    windKmh < 6.0 ? "Calm"
                    : windKmh < 20.0 ? "Light breeze"
                    : windKmh < 40.0 ? "Moderate wind" : windKmh < 62.0 ? "Strong wind" : "Very strong"};
            float gap = f * 10.0F;
            // Card size: two columns and four rows, split by a 10 dp gap, with 20 dp taken off the
            // top.
            float f13 = (width4 - width3 - gap) / 2.0F;
            float f15 = (height3 - density2 - gap * 3.0F) / 4.0F;
            // Two columns of four detail cards.
            for (int i3 = 0; i3 < 8; i3++) {
                // Card i3 goes to column i3 % 2 and row i3 / 2, so cards 0 and 1 fill the first
                // row.
                float f16 = (f13 + gap) * (i3 % 2) + width3;
                float f17 = (f15 + gap) * (i3 / 2) + density2;
                paint.setShader(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(536870911);
                float cardBottom = f17 + f15;
                rectF.set(f16, f17, f16 + f13, cardBottom);
                float cornerRadius = 16.0F * f;
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
                float padding = f * 14.0F;
                float f18 = padding + f16;
                drawText(canvas, strArr[i3], f18, f * 24.0F + f17, 10.5F, this.semiboldFont, 0.55F, Paint.Align.LEFT, -1);
                // Sunrise, sunset, humidity and wind values are drawn smaller, at 22 sp, than the
                // other cards at 26 sp.
                drawText(canvas, strArr2[i3], f18, 0.62F * f15 + f17, (i3 >= 6 || i3 == 2 || i3 == 3) ? 22.0F : 26.0F, this.semiboldFont, 1.0F, Paint.Align.LEFT, -1);
                if (!strArr3[i3].isEmpty()) {
                    drawText(canvas, strArr3[i3], f18, cardBottom - padding, 11.0F, this.mediumFont, 0.6F, Paint.Align.LEFT, -1);
                }
            }
        }
        String cityName = weather.city.isEmpty() ? "My Location" : weather.city;
        float f14 = f * 14.0F;
        Paint.Align align2 = Paint.Align.CENTER;
        drawText(canvas, cityName, f8, f14 + density2, 17.0F, this.semiboldFont, 1.0F, align2, -1);
        String temperatureText = StringFormatter.concat(new StringBuilder(), weather.temperature, "\u00b0");
        float f5 = 5.0F * f;
        // The temperature is centered 5 dp right of the panel's middle.
        drawText(canvas, temperatureText, f5 + f8, 66.0F * f + density2, 54.0F, this.regularFont, 1.0F, align2, -1);
        drawText(canvas, WeatherCodes.getWeatherLabel(weather.conditionCode, weather.isDay), f8, 86.0F * f + density2, 14.5F, this.mediumFont, 0.85F, align2, -1);
        drawText(canvas, StringFormatter.concat(new StringBuilder("H:").append(weather.high).append("\u00b0  L:"), weather.low, "\u00b0"), f8,
                104.0F * f + density2, 13.5F, this.mediumFont, 0.85F, align2, -1);
        float height4 = 126.0F * f + density2;
        drawText(canvas, "HOURLY FORECAST", density2, height4, 11.5F, this.semiboldFont, 0.55F, Paint.Align.LEFT, -1);
        float f7 = f * 8.0F;
        drawDivider(canvas, density2, f9, f7 + height4);
        // Up to six hours are shown.
        int iMin = Math.min(6, arrayList2.size());
        // Each hour gets an equal share of the 340 dp line. max(1, …) keeps the width finite when
        // there are no hours.
        float f19 = (f9 - density2) / Math.max(1, iMin);
        for (int i4 = 0; i4 < iMin; i4++) {
            HourlyForecast hour = (HourlyForecast) arrayList2.get(i4);
            // Example: with six hours, each column is about 56.7 dp wide and the first center is
            // at 20 + 28.3 ≈ 48.3 dp.
            float f20 = (i4 + 0.5F) * f19 + density2;
            // The first hour is drawn at full opacity and later hours at 0.8.
            drawText(canvas, hour.key, f20, 27.0F * f + height4, 12.0F, this.semiboldFont, i4 == 0 ? 1.0F : 0.8F, Paint.Align.CENTER, -1);
            drawIcon(canvas, hour.count, hour.enabled, f20 - 13.0F * f, 34.0F * f + height4, f * 26.0F);
            drawText(canvas, StringFormatter.concat(new StringBuilder(), hour.version, "\u00b0"), f20, 79.0F * f + height4, 14.0F, this.semiboldFont, 1.0F, Paint.Align.CENTER, -1);
        }
        float f21 = 102.0F * f + height4;
        drawText(canvas, "5-DAY FORECAST", density2, f21, 11.5F, this.semiboldFont, 0.55F, Paint.Align.LEFT, -1);
        // Builds one temperature scale for all rows, from the lowest span to the highest column
        // across the daily list.
        int i5 = Integer.MAX_VALUE;
        int iMax2 = Integer.MIN_VALUE;
        for (DailyForecast day : (ArrayList<DailyForecast>) arrayList) {
            i5 = Math.min(i5, day.span);
            iMax2 = Math.max(iMax2, day.column);
        }
        // The current temperature is folded in, so today's marker always lands on the track. With
        // an empty list, both ends fall back to the current temperature.
        int iMin2 = Math.min(i5, weather.temperature);
        // At least 1, so an all-equal range never divides by zero.
        float f24 = Math.max(1, Math.max(iMax2, weather.temperature) - iMin2);
        float f25 = f * 32.0F;
        float f22 = 150.0F * f + density2;
        float f23 = f9 - f * 40.0F;
        // A wind unit containing "mp" is also taken as the sign that temperatures are Fahrenheit,
        // for the bar colors.
        boolean zContains = weather.windUnit.contains("mp");
        for (int i6 = 0; i6 < Math.min(5, arrayList.size()); i6++) {
            DailyForecast day = (DailyForecast) arrayList.get(i6);
            // Rows are 32 dp tall and start 8 dp below the heading. Each row has a divider at its
            // top.
            float rowTop = i6 * f25 + (f7 + f21);
            drawDivider(canvas, density2, f9, rowTop);
            float f26 = f25 / 2.0F + rowTop;
            float baseline = f5 + f26;
            drawText(canvas, day.packageName, density2, baseline, 15.0F, this.semiboldFont, 1.0F, Paint.Align.LEFT, -1);
            float f27 = 64.0F * f + density2;
            // At a position value of 20 or more, a smaller icon is drawn with the percentage under
            // it. Below 20, the larger icon is drawn alone.
            if (day.position >= 20) {
                drawIcon(canvas, day.row, true, f27, f * 3.0F + rowTop, f * 22.0F);
                String chanceText = StringFormatter.concat(new StringBuilder(), day.position, "%");
                drawText(canvas, chanceText, 11.0F * f + f27, rowTop + f25 - f * 1.0F, 11.5F, this.semiboldFont, 1.0F, Paint.Align.CENTER, -10172161);
            } else {
                drawIcon(canvas, day.row, true, f27 - f * 1.0F, f5 + rowTop, f * 24.0F);
            }
            drawText(canvas, StringFormatter.concat(new StringBuilder(), day.span, "\u00b0"), f22 - f * 10.0F, baseline, 15.0F, this.semiboldFont, 0.55F, Paint.Align.RIGHT, -1);
            drawText(canvas, StringFormatter.concat(new StringBuilder(), day.column, "\u00b0"), f9, baseline, 15.0F, this.semiboldFont, 1.0F, Paint.Align.RIGHT, -1);
            // Temperature range bar: a track, the day's range, and a marker for the current temperature.
            Paint bar = this.barPaint;
            bar.setShader(null);
            bar.setColor(872415231);
            // The bar is 5 dp thick and fully rounded, centered on the row's middle.
            float radius = f5 / 2.0F;
            float barTop = f26 - radius;
            float barBottom = f26 + radius;
            rectF.set(f22, barTop, f23, barBottom);
            canvas.drawRoundRect(rectF, radius, radius, bar);
            float trackWidth = f23 - f22;
            // Example: with a scale from 8 to 25, a range of 17, a day from 12 to 20 spans 4/17 to
            // 12/17 of the track.
            float lowX = (day.span - iMin2) * trackWidth / f24 + f22;
            float highX = (day.column - iMin2) * trackWidth / f24 + f22;
            bar.setColor(-1);
            // The gradient end is kept at least 1 px past its start, so a day whose low equals its
            // high still gets a valid gradient.
            bar.setShader(new LinearGradient(lowX, 0.0F, Math.max(highX, lowX + 1.0F), 0.0F, temperatureColor(day.span, zContains),
                    temperatureColor(day.column, zContains), Shader.TileMode.CLAMP));
            // The filled part is at least 5 dp wide, so a zero-range day still shows a short pill.
            rectF.set(lowX, barTop, Math.max(highX, lowX + f5), barBottom);
            canvas.drawRoundRect(rectF, radius, radius, bar);
            // Only the first row gets the current-temperature marker: a dark ring under a smaller
            // white dot.
            if (i6 == 0) {
                float currentX = trackWidth * (weather.temperature - iMin2) / f24 + f22;
                bar.setShader(null);
                bar.setColor(-14935010);
                canvas.drawCircle(currentX, f26, 0.95F * f5, bar);
                bar.setColor(-1);
                canvas.drawCircle(currentX, f26, 0.6F * f5, bar);
            }
        }
        // The update time has no time zone set, so it is shown in the device's default zone,
        // unlike sunrise and sunset.
        String strUppercaseAmPm = String.valueOf(AppearancePrefs.uppercaseAmPm(new SimpleDateFormat(AppearancePrefs.is24HourClock(getContext()) ? "HH:mm" : "h:mm a",
                Locale.getDefault()).format(new Date(weather.updatedAt))));
        StringBuilder sb2 = new StringBuilder();
        String str5 = weather.provider;
        String providerName = "Open-Meteo";
        // Known provider codes map to display names. A null or unknown code keeps the default
        // name.
        if (str5 != null) {
            if (str5.equals("met")) {
                providerName = "MET Norway";
            } else if (str5.equals("wttr")) {
                providerName = "wttr.in";
            }
        }
        String str6 = sb2.append(providerName).append("  \u00b7  Updated ").append(strUppercaseAmPm).toString();
        drawText(canvas, str6, f8, getHeight() - f14, 11.5F, this.mediumFont, 0.5F, Paint.Align.CENTER, -1);
    }
}
