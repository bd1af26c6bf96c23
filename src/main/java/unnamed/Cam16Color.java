package unnamed;

import android.graphics.Color;

public final class Cam16Color {
    /**
     * aStar and bStar are M' times the cosine and sine of the hue, where M' = ln(1 +
     * 0.0228·M)·43.85965; both factories fill them this way.
     */
    public final float aStar;
    public final float bStar;
    /**
     * Both factories store 1.7·J/(1 + 0.007·J) here, so J = 100 gives 170/1.7 = 100.
     */
    public final float brightness;
    public final float chroma;
    public final float hue;
    public final float lightness;

    /**
     * Arguments are taken in the order hue, chroma, lightness, brightness, aStar, bStar, which
     * differs from the field declaration order.
     */
    public Cam16Color(float h, float c, float j, float q, float m, float s) {
        hue = h; chroma = c; lightness = j; brightness = q; aStar = m; bStar = s;
    }

    public static Cam16Color fromColor(int argb) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        float rl = AppUtils.linearized(Color.red(argb));
        float gl = AppUtils.linearized(Color.green(argb));
        float bl = AppUtils.linearized(Color.blue(argb));
        // Linear RGB -> XYZ -> CAM16 RGB -> adapted responses -> appearance correlates.
        float[] d = AppUtils.SRGB_TO_XYZ[0];
        float x = d[0] * rl + d[1] * gl + d[2] * bl;
        d = AppUtils.SRGB_TO_XYZ[1];
        float y = d[0] * rl + d[1] * gl + d[2] * bl;
        d = AppUtils.SRGB_TO_XYZ[2];
        float z = d[0] * rl + d[1] * gl + d[2] * bl;
        d = AppUtils.XYZ_TO_CAM16RGB[0];
        float r = d[0] * x + d[1] * y + d[2] * z;
        d = AppUtils.XYZ_TO_CAM16RGB[1];
        float gr = d[0] * x + d[1] * y + d[2] * z;
        d = AppUtils.XYZ_TO_CAM16RGB[2];
        float b = d[0] * x + d[1] * y + d[2] * z;
        float[] rgb = vc.rgbFactors;
        r *= rgb[0];
        gr *= rgb[1];
        b *= rgb[2];
        float rA = signal(r, vc);
        float gA = signal(gr, vc);
        float bA = signal(b, vc);
        // Opponent components: a = (11·rA − 12·gA + bA)/11 and b = (rA + gA − 2·bA)/9; u and p2
        // below are other weighted sums of the same three responses.
        float a = (float) (rA * 11.0 + gA * -12.0 + bA) / 11f;
        float bb = (float) (rA + gA - bA * 2.0) / 9f;
        float u = (20f * rA + 20f * gA + 21f * bA) / 20f;
        float p2 = (40f * rA + 20f * gA + bA) / 20f;
        // atan2 gives degrees in (-180, 180]; the next line wraps negatives, so -90 becomes 270
        // and hue stays in [0, 360).
        float hue = (float) Math.atan2(bb, a) * 180f / (float) Math.PI;
        if (hue < 0f) hue += 360f; else if (hue >= 360f) hue -= 360f;
        float hr = hue * (float) Math.PI / 180f;
        float ac = p2 * vc.nbb;
        // J = 100·(A/aw)^(c·z) with A = p2·nbb; when A equals aw, J is exactly 100.
        float j = (float) Math.pow(ac / vc.aw, vc.z * vc.c) * 100f;
        Math.sqrt(j / 100f);
        float awPlus4 = vc.aw + 4f;
        // Hues below 20.14 degrees are shifted by a full turn for the eccentricity factor.
        float eccHue = hue < 20.14 ? 360f + hue : hue;
        float t = (float) (Math.cos(eccHue * 3.141592653589793 / 180.0 + 2.0) + 3.8) * 0.25f * 3846.1538f * vc.nc * vc.ncb
                * (float) Math.sqrt(bb * bb + a * a) / (u + 0.305f);
        // Scales t^0.9 by (1.64 − 0.29^n)^0.73; toColor undoes this with the 1/0.9 exponent.
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73) * (float) Math.pow(t, 0.9);
        float c = alpha * (float) Math.sqrt(j / 100.0);
        float m = vc.flRoot * c;
        Math.sqrt(alpha * vc.c / awPlus4);
        // 43.85965 is 1/0.0228, so eM = ln(1 + 0.0228·M)/0.0228; M = 0 gives eM = 0 and therefore
        // a* = b* = 0.
        float eM = (float) Math.log(m * 0.0228f + 1f) * 43.85965f;
        return new Cam16Color(hue, c, j, 1.7f * j / (0.007f * j + 1f), eM * (float) Math.cos(hr), eM * (float) Math.sin(hr));
    }

    /**
     * Uses the default viewing conditions and stores h as passed, without wrapping it into [0,
     * 360).
     */
    public static Cam16Color fromJch(float j, float c, float h) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        double jRatio = j / 100.0;
        Math.sqrt(jRatio);
        float awPlus4 = vc.aw + 4f;
        float m = vc.flRoot * c;
        Math.sqrt(c / (float) Math.sqrt(jRatio) * vc.c / awPlus4);
        float M = (float) Math.log(m * 0.0228 + 1.0) * 43.85965f;
        double hr = (float) Math.PI * h / 180f;
        float mCos = M * (float) Math.cos(hr);
        float mSin = M * (float) Math.sin(hr);
        return new Cam16Color(h, c, j, 1.7f * j / (0.007f * j + 1f), mCos, mSin);
    }

    public int toColor(ViewingConditions vc) {
        // A J or C of zero gives alpha 0 and skips the division by sqrt(J/100), which would be
        // zero when J is 0.
        float alpha = (chroma == 0f || lightness == 0f) ? 0f : chroma / (float) Math.sqrt(lightness / 100.0);
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73), 1.1111111111111112);
        double eHue = hue * (float) Math.PI / 180f;
        float eterm = (float) (Math.cos(2.0 + eHue) + 3.8) * 0.25f;
        // Inverts the J formula of fromColor: J = 100 gives ac = aw.
        float ac = vc.aw * (float) Math.pow(lightness / 100.0, 1.0 / vc.c / vc.z);
        float p1 = eterm * 3846.1538f * vc.nc * vc.ncb;
        float p2 = ac / vc.nbb;
        float hsin = (float) Math.sin(eHue);
        float hcos = (float) Math.cos(eHue);
        // Solves for the opponent magnitude from t, p2 and the hue terms; a and b are its cosine
        // and sine components.
        float gamma = 23f * (p2 + 0.305f) * t / (23f * p1 + 11f * t * hcos + 108f * t * hsin);
        float a = gamma * hcos, b = gamma * hsin;
        // These three linear combinations recover the adapted responses from p2, a and b.
        float r = (460f * p2 + 451f * a + 288f * b) / 1403f;
        float g = (460f * p2 - 891f * a - 261f * b) / 1403f;
        float bb = (460f * p2 - 220f * a - 6300f * b) / 1403f;
        float redA = revSignal(r, vc), greenA = revSignal(g, vc), blueA = revSignal(bb, vc);
        // Each response is divided by its rgbFactors entry to undo the scaling applied in
        // fromColor before the CAM16RGB_TO_XYZ matrix is applied.
        float x = (redA / vc.rgbFactors[0]) * AppUtils.CAM16RGB_TO_XYZ[0][0] + (greenA / vc.rgbFactors[1]) * AppUtils.CAM16RGB_TO_XYZ[0][1] + (blueA / vc.rgbFactors[2]) * AppUtils.CAM16RGB_TO_XYZ[0][2];
        float y = (redA / vc.rgbFactors[0]) * AppUtils.CAM16RGB_TO_XYZ[1][0] + (greenA / vc.rgbFactors[1]) * AppUtils.CAM16RGB_TO_XYZ[1][1] + (blueA / vc.rgbFactors[2]) * AppUtils.CAM16RGB_TO_XYZ[1][2];
        float z = (redA / vc.rgbFactors[0]) * AppUtils.CAM16RGB_TO_XYZ[2][0] + (greenA / vc.rgbFactors[1]) * AppUtils.CAM16RGB_TO_XYZ[2][1] + (blueA / vc.rgbFactors[2]) * AppUtils.CAM16RGB_TO_XYZ[2][2];
        return ColorUtils.xyzToRgb(x, y, z);
    }

    private static float signal(float v, ViewingConditions vc) {
        // The sign is kept separately, so only |v| is compressed and the result's magnitude stays
        // below 400. Example: luminanceAdaptation·|v|/100 = 1 gives 400/28.13 ≈ 14.22.
        float a = (float) Math.pow(vc.luminanceAdaptation * Math.abs(v) / 100.0, 0.42);
        return Math.signum(v) * 400f * a / (27.13f + a);
    }

    private static float revSignal(float a, ViewingConditions vc) {
        // Inverts signal: base = |a|·27.13/(400 − |a|), raised to 1/0.42 and scaled by
        // 100/luminanceAdaptation. Above 400 in magnitude the denominator turns negative, and max
        // clamps base to 0.
        float base = (float) Math.max(0.0, Math.abs(a) * 27.13 / (400.0 - Math.abs(a)));
        return Math.signum(a) * (100f / vc.luminanceAdaptation) * (float) Math.pow(base, 2.380952380952381);
    }
}
