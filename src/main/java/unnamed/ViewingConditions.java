/*
 * Builds the shared DEFAULT viewing conditions once, in the static initialiser, from ThemeUtils'
 * white point, adapting luminance and RGB-to-cone matrix. The steps follow a CAM16-style model:
 * cone responses of the white, a clamped degree of adaptation, the luminance level adaptation fl,
 * background factors, and the white's achromatic response. The constructor only stores its ten
 * arguments.
 */
package unnamed;

// Colour-appearance viewing conditions; DEFAULT is derived from the theme's white point and adapting luminance.
public final class ViewingConditions {

    public static final ViewingConditions DEFAULT;

    public final float achromaticResponse;
    public final float backgroundBrightness;
    public final float nc;
    public final float z;
    public final float luminanceAdaptation;
    public final float surroundFactor;
    public final float ratio;
    public final float backgroundBrightness2;
    public final float discount;
    public final float[] rgbFactors;

    static {
        float[] whitePoint = ThemeUtils.whitePoint;
        float adapting = (float) ((ThemeUtils.getAdaptingLuminance() * 63.66197723675813d) / 100.0d);
        float[][] rgbToCone = ThemeUtils.rgbToCone;

        float rw = whitePoint[0];
        float gw = whitePoint[1];
        float bw = whitePoint[2];
        // Cone responses of the white point: each row of rgbToCone dotted with the white's three
        // coordinates.
        float rcp = (rgbToCone[0][1] * gw) + (rgbToCone[0][0] * rw) + (rgbToCone[0][2] * bw);
        float gcp = (rgbToCone[1][1] * gw) + (rgbToCone[1][0] * rw) + (rgbToCone[1][2] * bw);
        float bcp = (rgbToCone[2][1] * gw) + (rgbToCone[2][0] * rw) + (rgbToCone[2][2] * bw);

        // The compared value is the constant 1.0, so surround is always 0.69.
        float surround = 1.0f >= 0.9d ? 0.69f : 0.655f;
        // Degree of adaptation. Example: adapting 50 gives exp(-1) ≈ 0.368, times 0.2778 ≈ 0.102,
        // so degree ≈ 0.898; the result is then clamped to 0..1.
        float degree = (1.0f - ((float) Math.exp((-adapting - 42.0f) / 92.0f)) * 0.2777778f) * 1.0f;

        if (degree > 1.0d) {
            degree = 1.0f;
        } else if (degree < 0.0d) {
            degree = 0.0f;
        }

        // Per-channel adaptation factors: at degree 1 each is 100 over the white's cone response,
        // and at degree 0 each is 1.
        float rd = ((100.0f / rcp) * degree + 1.0f) - degree;
        float gd = ((100.0f / gcp) * degree + 1.0f) - degree;
        float bd = ((100.0f / bcp) * degree + 1.0f) - degree;
        float[] rgbD = {rd, gd, bd};

        // k shrinks as adapting grows, so fl moves from the k4-weighted term toward 0.1 times the
        // cube-root term.
        float k = 1.0f / ((5.0f * adapting) + 1.0f);
        float k4 = k * k * k * k;
        float oneMinusK4 = 1.0f - k4;
        float fl = (k4 * adapting) + (0.1f * oneMinusK4 * oneMinusK4 * ((float) Math.cbrt(adapting * 5.0d)));
        // n is the ratio of the adapting luminance to the white's middle coordinate; it feeds nbb
        // and zValue.
        float n = ThemeUtils.getAdaptingLuminance() / whitePoint[1];
        float zValue = ((float) Math.sqrt(n)) + 1.48f;
        float num = 0.725f;

        float nbb = num / (float) Math.pow(n, 0.2d);
        float[] rgbAF = {
                (float) Math.pow(rgbD[0] * fl * rcp / 100.0d, 0.42d),
                (float) Math.pow(rgbD[1] * fl * gcp / 100.0d, 0.42d),
                (float) Math.pow(rgbD[2] * fl * bcp / 100.0d, 0.42d)};
        // Compressed adapted responses of the white, each below 400 through x/(x+27.13); aw
        // weights them 2 : 1 : 0.05 and scales the sum by nbb.
        float[] rgbA = {
                400.0f * rgbAF[0] / (rgbAF[0] + 27.13f),
                400.0f * rgbAF[1] / (rgbAF[1] + 27.13f),
                400.0f * rgbAF[2] / (rgbAF[2] + 27.13f)};
        float partial = rgbA[0] * 2.0f + rgbA[1];
        float aw = (rgbA[2] * 0.05f + partial) * nbb;

        // Arguments map by position: backgroundBrightness2 gets n, achromaticResponse gets aw,
        // backgroundBrightness and z both get nbb, discount gets the surround value, nc gets 1.0,
        // rgbFactors gets the adaptation factors, luminanceAdaptation gets fl, surroundFactor gets
        // the fourth root of fl, and ratio gets zValue.
        DEFAULT = new ViewingConditions(
                n,
                aw,
                nbb,
                nbb,
                surround,
                1.0f,
                rgbD,
                fl,
                (float) Math.pow(fl, 0.25d),
                zValue);
    }

    public ViewingConditions(float backgroundBrightness2, float achromaticResponse, float backgroundBrightness, float z, float discount, float nc, float[] rgbFactors, float luminanceAdaptation, float surroundFactor, float ratio) {
        this.backgroundBrightness2 = backgroundBrightness2;
        this.achromaticResponse = achromaticResponse;
        this.backgroundBrightness = backgroundBrightness;
        this.z = z;
        this.discount = discount;
        this.nc = nc;
        this.rgbFactors = rgbFactors;
        this.luminanceAdaptation = luminanceAdaptation;
        this.surroundFactor = surroundFactor;
        this.ratio = ratio;
    }
}
