package unnamed;

import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;

/**
 * The RuntimeShader (API 33+) behind LiquidGlassRenderer's liquid look. The setters and switches
 * only record values; applyUniforms writes them all into the shader and turns the switches off
 * again, so each effect build sets exactly the switches it wants. Used on the UI thread only.
 */
public abstract class ShaderBridge {

    /** The input the blur feeds into the shader (see createEffect). */
    public static final String INPUT = "content";

    /**
     * AGSL: refraction bends the backdrop near the rounded edge, chromatic aberration splits the
     * channels along that bend, the saturation and tint are applied, the edge highlight lights the
     * rim from the top, and font smoothing gives the outline an anti-aliased coverage.
     */
    public static final String SOURCE =
            "uniform shader content;\n"
            + "uniform float2 uSize;\n"
            + "uniform float4 uSaturation;\n"
            + "uniform float uDisplacement;\n"
            + "uniform float uCornerRadius;\n"
            + "uniform float4 uTint;\n"
            + "uniform int uRefraction;\n"
            + "uniform int uChromatic;\n"
            + "uniform int uSmoothing;\n"
            + "uniform int uEdgeHighlight;\n"
            + "float roundRect(float2 p, float2 b, float r) {\n"
            + "  float2 q = abs(p) - b + r;\n"
            + "  return min(max(q.x, q.y), 0.0) + length(max(q, 0.0)) - r;\n"
            + "}\n"
            + "half4 main(float2 coord) {\n"
            + "  float2 centre = uSize * 0.5;\n"
            + "  float2 p = coord - centre;\n"
            + "  float d = roundRect(p, centre, min(uCornerRadius, min(centre.x, centre.y)));\n"
            + "  float rim = clamp(1.0 + d / uDisplacement, 0.0, 1.0);\n"
            + "  float2 n = p / max(length(p), 0.001);\n"
            + "  float2 offset = float2(0.0);\n"
            + "  if (uRefraction != 0) { offset = -n * rim * rim * uDisplacement; }\n"
            + "  half4 c = content.eval(coord + offset);\n"
            + "  if (uChromatic != 0) {\n"
            + "    float2 split = offset * 0.12 + n * rim;\n"
            + "    c.r = content.eval(coord + offset + split).r;\n"
            + "    c.b = content.eval(coord + offset - split).b;\n"
            + "  }\n"
            + "  half l = dot(c.rgb, half3(0.2126, 0.7152, 0.0722));\n"
            + "  c.rgb = mix(half3(l), c.rgb, half3(uSaturation.rgb));\n"
            + "  half3 tint = half3(uTint.rgb);\n"
            + "  half tl = dot(tint, half3(0.2126, 0.7152, 0.0722));\n"
            + "  tint = mix(half3(tl), tint, half(uSaturation.a));\n"
            + "  c.rgb = mix(c.rgb, tint * c.a, half(uTint.a));\n"
            + "  if (uEdgeHighlight != 0) {\n"
            + "    half edge = half(smoothstep(-2.0, 0.0, d) * (0.55 - 0.45 * n.y));\n"
            + "    c.rgb = c.rgb + half3(edge * 0.45) * c.a;\n"
            + "  }\n"
            + "  half cover = (uSmoothing != 0) ? half(clamp(0.5 - d, 0.0, 1.0)) : half(d <= 0.0 ? 1.0 : 0.0);\n"
            + "  return c * cover;\n"
            + "}\n";

    public static float width, height;
    public static final float[] saturation = new float[4];
    public static float displacementScale, cornerRadius;
    public static final float[] tint = new float[4];
    public static boolean refraction, chromaticAberration, fontSmoothing, edgeHighlight;

    /** Clears the recorded values and switches before a new shader is made. */
    public static void prepare() {
        width = height = 0f;
        java.util.Arrays.fill(saturation, 1f);
        displacementScale = 1f;
        cornerRadius = 0f;
        java.util.Arrays.fill(tint, 0f);
        refraction = chromaticAberration = fontSmoothing = edgeHighlight = false;
    }

    public static RuntimeShader createShader() {
        return new RuntimeShader(SOURCE);
    }

    public static void setSize(RuntimeShader shader, int w, int h) {
        width = w;
        height = h;
    }

    /** Per-channel saturation for red, green and blue; the fourth value saturates the tint. */
    public static void setSaturation(RuntimeShader shader, float r, float g, float b, float a) {
        saturation[0] = r;
        saturation[1] = g;
        saturation[2] = b;
        saturation[3] = a;
    }

    public static void setDisplacementScale(RuntimeShader shader, float scale) {
        displacementScale = scale;
    }

    public static void setCornerRadius(RuntimeShader shader, float radius) {
        cornerRadius = radius;
    }

    public static void enableRefraction(RuntimeShader shader) {
        refraction = true;
    }

    public static void enableChromaticAberration(RuntimeShader shader) {
        chromaticAberration = true;
    }

    public static void enableFontSmoothing(RuntimeShader shader) {
        fontSmoothing = true;
    }

    public static void enableEdgeHighlight(RuntimeShader shader) {
        edgeHighlight = true;
    }

    /** Channels in 0..1. */
    public static void setTintColor(RuntimeShader shader, float r, float g, float b, float a) {
        tint[0] = r;
        tint[1] = g;
        tint[2] = b;
        tint[3] = a;
    }

    public static void applyUniforms(RuntimeShader shader) {
        shader.setFloatUniform("uSize", Math.max(1f, width), Math.max(1f, height));
        shader.setFloatUniform("uSaturation", saturation);
        // The displacement divides the rim distance in the shader, so it never reaches zero.
        shader.setFloatUniform("uDisplacement", Math.max(1f, displacementScale));
        shader.setFloatUniform("uCornerRadius", cornerRadius);
        shader.setFloatUniform("uTint", tint);
        shader.setIntUniform("uRefraction", refraction ? 1 : 0);
        shader.setIntUniform("uChromatic", chromaticAberration ? 1 : 0);
        shader.setIntUniform("uSmoothing", fontSmoothing ? 1 : 0);
        shader.setIntUniform("uEdgeHighlight", edgeHighlight ? 1 : 0);
        refraction = chromaticAberration = fontSmoothing = edgeHighlight = false;
    }

    public static RenderEffect createEffect(RuntimeShader shader) {
        return RenderEffect.createRuntimeShaderEffect(shader, INPUT);
    }
}
