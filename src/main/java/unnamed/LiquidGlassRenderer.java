package unnamed;

import android.graphics.Color;
import android.os.Build;

/**
 * Builds the Liquid-Glass RenderEffect: a blur, chained with a
 * RuntimeShader pass on API 33+.
 */
public final class LiquidGlassRenderer {

    public float lastBlurRadius  = -1f;
    public Object cachedEffect;
    public boolean hasCachedEffect;
    public boolean isDirty;
    public float lastSaturation = -1f, lastScale = -1f, lastBrightness = -1f;
    public int     frameCounter = 0;
    /** Lights the rim (shader edge highlight; the drawable's rim stroke without the shader). */
    public boolean edgeLight = true;
    /** Darkens the lower inner edge in the glass drawable. */
    public boolean innerShadow;
    /** Reuses cachedEffect while the size and blur radius stay the same and nothing is dirty. */
    public boolean fastPath;

    /** Lazily created {@code RuntimeShader}, kept as {@link Object}. */
    public Object shaderHandle;
    /** Set once the shader has failed; later calls return the blur only. */
    public boolean shaderDisabled = false;
    public final int[] tmpPosition = new int[2];
    public final int[] tmpSize     = new int[2];
    /** Created on API 29+, null below. */
    public final Object renderFactoryHandle;

    public LiquidGlassRenderer() {
        this.renderFactoryHandle = (Build.VERSION.SDK_INT >= 29)
            ? ApiCompat.createBackdropNode()
            : null;
    }

    /**
     * Returns the glass effect for a target of the given size, or null below
     * API 31. Below API 33, or after the shader has failed, only the blur is
     * returned.
     */
    public final android.graphics.RenderEffect createGlassEffect(
            int targetWidth,
            int targetHeight,
            float saturationValue,
            float blurRadius,
            int tintColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null;

        // Radius is floored at 0.5, so a zero or negative radius still yields a blur.
        float blurRadius2 = Math.max(0.5f, blurRadius);
        final android.graphics.Shader.TileMode kShaderBlurTile =
            android.graphics.Shader.TileMode.CLAMP;
        android.graphics.RenderEffect blurPart =
            RenderEffectUtil.createBlurEffect(blurRadius2, blurRadius2);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || shaderDisabled) {
            // API 31-32 (no RuntimeShader) or shader failed earlier: use blur-only
            return blurPart;
        }

        // API 33+: RuntimeShader chained with the blur
        try {
            // The shader is built once and reused; all uniforms are set again on every call.
            if (shaderHandle == null) {
                ShaderBridge.prepare();
                shaderHandle = ShaderBridge.createShader();
            }
            android.graphics.RuntimeShader s = (android.graphics.RuntimeShader) shaderHandle;

            ShaderBridge.setSize(s, targetWidth, targetHeight);

            ShaderBridge.setSaturation(s, saturationValue, saturationValue, saturationValue, saturationValue);

            // A 200x100 target gives minDim 100, displacement min(24, 28) = 24 and corner min(28,
            // 22) = 22. A 50 px side gives 14 and 11.
            float minDim = Math.min(targetWidth, targetHeight);
            float dScale = Math.min(24.0f, minDim * 0.28f);
            float cornerRad = Math.min(28.0f, minDim * 0.22f);

            // Floored at 1 for tiny targets: minDim 2 gives 0.56, which becomes 1.
            ShaderBridge.setDisplacementScale(s, Math.max(1.0f, dScale));
            ShaderBridge.setCornerRadius(s, cornerRad);

            ShaderBridge.enableRefraction(s);
            ShaderBridge.enableChromaticAberration(s);
            ShaderBridge.enableFontSmoothing(s);
            if (edgeLight) ShaderBridge.enableEdgeHighlight(s);

            // Channels are scaled to 0..1; 0x80FFFFFF gives rgb 1.0 and alpha about 0.5.
            float tr = Color.red(tintColor)   / 255f;
            float tg = Color.green(tintColor) / 255f;
            float tb = Color.blue(tintColor)  / 255f;
            float ta = Color.alpha(tintColor) / 255f;
            ShaderBridge.setTintColor(s, tr, tg, tb, ta);

            ShaderBridge.applyUniforms(s);

            android.graphics.RenderEffect shaderEffect =
                ShaderBridge.createEffect(s);
            // In a chain effect the inner effect (the blur) runs first, and the shader draws over
            // the blurred result.
            return android.graphics.RenderEffect.createChainEffect(shaderEffect, blurPart);
        } catch (Throwable t) {
            android.util.Log.w("LiquidGlassRenderer", "RuntimeShader failed, falling back to blurEffect: " + t);
            // This flag stays set, so every later call on this renderer returns the blur only.
            shaderDisabled = true;
            return blurPart;
        }
    }
}
