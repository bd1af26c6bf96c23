/*
 * Renders square weather icon bitmaps from a numeric weather code, a pixel size and a day or night
 * flag, and caches each one under a key such as "61d64". getWeatherIcon maps the code to an icon
 * kind and builds it from drawCloud, drawSun, drawMoon and drawRainStreaks plus inline shapes, all
 * sharing one anti-aliased Paint. Coordinates are fractions of the size, so one layout serves
 * every resolution, and each helper leaves the shader cleared for the next shape.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.LruCache;

public abstract class WeatherIcons {
    /**
     * Holds up to 48 bitmaps; LruCache counts each entry as one unless sizeOf is overridden, so
     * the limit is on entries, not bytes.
     */
    public static final LruCache iconCache = new LruCache<>(48);

    /**
     * The outline is the union of three circles and a rounded base rectangle inside a box that is
     * width wide and 0.6 width high; shaded only switches between two fixed gradient colour pairs.
     */
    public static void drawCloud(Canvas canvas, Paint paint, float left, float top, float width, boolean shaded) {
        float height = 0.6f * width;
        Path path = new Path();
        Path part = new Path();
        Path.Direction direction = Path.Direction.CW;
        // For width 100 at (0, 0), this circle is centred at (56, 26.4) with radius 27.
        path.addCircle(left + (0.56f * width), top + (0.44f * height), 0.27f * width, direction);
        part.addCircle(left + (0.3f * width), top + (0.62f * height), 0.19f * width, direction);
        Path.Op op = Path.Op.UNION;
        path.op(part, op);
        part.reset();
        part.addCircle(left + (0.8f * width), top + (0.68f * height), 0.16f * width, direction);
        path.op(part, op);
        part.reset();
        RectF rectF = new RectF(left + (0.12f * width), top + (0.55f * height), left + (0.96f * width), top + (0.95f * height));
        float corner = 0.2f * height;
        part.addRoundRect(rectF, corner, corner, direction);
        path.op(part, op);
        paint.setStyle(Paint.Style.FILL);
        // The gradient runs from top to top plus height, so it spans the cloud box at any x.
        paint.setShader(shaded ? new LinearGradient(0.0f, top, 0.0f, top + height, -4669749, -7432797, Shader.TileMode.CLAMP) : new LinearGradient(0.0f, top, 0.0f, top + height, -1, -2235926, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
        paint.setShader(null);
    }

    /**
     * Three slanted streaks start at 0.34, 0.51 and 0.68 of size across and at 0.68 of size down;
     * for example size 100 and length 0.17 give a line from (34, 68) to (27.2, 85).
     */
    public static void drawRainStreaks(Canvas canvas, Paint paint, float size, float length) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.065f * size);
        paint.setColor(-11881217);
        int i = 0;
        while (i < 3) {
            float x = ((((float) i) * 0.17f) + 0.34f) * size;
            float y = 0.68f * size;
            float streak = size * length;
            canvas.drawLine(x, y, x - (0.4f * streak), y + streak, paint);
            i++;
        }
        paint.setStyle(Paint.Style.FILL);
    }


    public static Bitmap getWeatherIcon(int code, int size, boolean day) {
        // A non-positive size falls back to 32, and the key uses the adjusted size.
        if (size <= 0) {
            size = 32;
        }
        String key = new StringBuilder(String.valueOf(code)).append(day ? "d" : "n").append(size).toString();
        Bitmap bitmap = (Bitmap) iconCache.get(key);
        // A cache hit returns the same bitmap instance to every caller.
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float f = (float) size;
        Paint paint = new Paint(1);
        // Map the weather code to an icon kind
        String kind = code == 0 ? "clear" : (code == 1 || code == 2) ? "partly" : code == 3 ? "cloudy" : (code == 45 || code == 48) ? "fog" : (code < 51 || code > 57) ? ((code < 61 || code > 67) && (code < 80 || code > 82)) ? ((code < 71 || code > 77) && code != 85 && code != 86) ? code >= 95 ? "thunder" : "cloudy" : "snow" : "rain" : "drizzle";
        float first;
        float second;
        switch (kind) {
            case "partly":
                // The cloud drawn next overlaps the sun or moon placed at the upper right.
                if (day) {
                    drawSun(canvas, paint, f * 0.64f, f * 0.36f, 0.16f * f);
                } else {
                    drawMoon(canvas, paint, f * 0.64f, f * 0.36f, 0.2f * f);
                }
                drawCloud(canvas, paint, 0.06f * f, 0.4f * f, 0.7f * f, false);
                break;
            case "cloudy":
                // The shaded back cloud is drawn first, up and to the right, so the front cloud
                // covers its lower left.
                drawCloud(canvas, paint, 0.3f * f, 0.2f * f, 0.62f * f, true);
                drawCloud(canvas, paint, 0.06f * f, 0.36f * f, 0.74f * f, false);
                break;
            case "fog":
                first = 0.14f * f;
                drawCloud(canvas, paint, first, first, 0.72f * f, false);
                paint.setShader(null);
                // Two rounded bars at 0.7 and 0.84 of the size sit under the cloud.
                paint.setColor(-857348630);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(0.06f * f);
                second = 0.7f * f;
                first = 0.84f * f;
                canvas.drawLine(f * 0.16f, second, first, second, paint);
                canvas.drawLine(0.26f * f, first, f * 0.74f, first, paint);
                break;
            case "drizzle":
                first = 0.12f * f;
                drawCloud(canvas, paint, first, first, 0.76f * f, false);
                // Drizzle and rain differ only in streak length, 0.1 versus 0.17 of the size.
                drawRainStreaks(canvas, paint, f, 0.1f);
                break;
            case "rain":
                first = 0.12f * f;
                drawCloud(canvas, paint, first, first, 0.76f * f, false);
                drawRainStreaks(canvas, paint, f, 0.17f);
                break;
            case "snow":
                first = 0.12f * f;
                drawCloud(canvas, paint, first, first, 0.76f * f, false);
                paint.setShader(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(-1);
                // Five dots at fixed fractions of the size, each with a radius of 0.045 times the
                // size.
                float[][] flakes = new float[][]{new float[]{0.32f, 0.74f}, new float[]{0.52f, 0.82f}, new float[]{0.72f, 0.74f}, new float[]{0.42f, 0.92f}, new float[]{0.62f, 0.94f}};
                for (float[] flake : flakes) {
                    canvas.drawCircle(f * flake[0], f * flake[1], 0.045f * f, paint);
                }
                break;
            case "thunder":
                drawCloud(canvas, paint, 0.12f * f, 0.1f * f, 0.76f * f, false);
                paint.setShader(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(-10742);
                // The bolt is a closed seven-point polygon below the cloud.
                Path path = new Path();
                second = 0.56f * f;
                path.moveTo(0.54f * f, second);
                path.lineTo(0.38f * f, 0.78f * f);
                path.lineTo(0.5f * f, 0.78f * f);
                path.lineTo(0.43f * f, 0.97f * f);
                first = 0.7f * f;
                path.lineTo(0.64f * f, first);
                path.lineTo(0.52f * f, first);
                path.lineTo(0.6f * f, second);
                path.close();
                canvas.drawPath(path, paint);
                break;
            case "clear":
                if (day) {
                    drawSun(canvas, paint, f * 0.5f, f * 0.5f, 0.22f * f);
                } else {
                    drawMoon(canvas, paint, f * 0.5f, f * 0.5f, 0.3f * f);
                }
                break;
            default:
                drawCloud(canvas, paint, 0.12f * f, 0.24f * f, 0.76f * f, false);
                break;
        }
        // A bitmap is stored only after drawing, so a cached bitmap is always complete.
        iconCache.put(key, bitmap);
        return bitmap;
    }

    public static void drawMoon(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        Path path = new Path();
        Path cutout = new Path();
        Path.Direction direction = Path.Direction.CW;
        path.addCircle(cx, cy, radius, direction);
        // Subtracting a circle of 0.82 radius, shifted right and up, leaves a crescent.
        cutout.addCircle(cx + (0.55f * radius), cy - (0.4f * radius), 0.82f * radius, direction);
        path.op(cutout, Path.Op.DIFFERENCE);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(cx, cy - radius, cx, cy + radius, -1, -2499352, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
        paint.setShader(null);
    }

    public static void drawSun(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(cx, cy - radius, cx, cy + radius, -7846, -19712, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.28f * radius);
        paint.setShader(null);
        paint.setColor(-19712);
        for (int i = 0; i < 8; i++) {
            // Eight rays sit a quarter pi apart, one every 45 degrees, each running from 1.45 to
            // 1.85 radii out.
            double angle = i * 0.7853981633974483;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float dx = cos * radius;
            float dy = sin * radius;
            canvas.drawLine(cx + (dx * 1.45f), cy + (dy * 1.45f), cx + (dx * 1.85f), cy + (dy * 1.85f), paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
