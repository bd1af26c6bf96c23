/*
 * Static colour conversions into packed ARGB ints with full alpha. One converts HSL, with hue in
 * degrees and saturation and lightness from 0 to 1. The other converts CIE XYZ on a 0–100 scale
 * into gamma-encoded sRGB. Both pass every channel through clampColorChannel, so out-of-gamut
 * input yields 0 or 255 instead of wrapping.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorUtils {
    public static final int ZERO;

    static {
        ZERO = 0;
        new ThreadLocal<>();
    }

    public static int hslToRgb(float[] hsl) {
        float hue = hsl[0];
        float saturation = hsl[1];
        float lightness = hsl[2];
        // Chroma peaks at lightness 0.5; at lightness 0 or 1 it is 0 and the result is grey.
        float chroma = (1f - Math.abs(lightness * 2f - 1f)) * saturation;
        float base = lightness - 0.5f * chroma;
        // The middle channel's share inside the current 60-degree sector, which falls to 0 at
        // sector edges.
        float secondary = (1f - Math.abs(hue / 60f % 2f - 1f)) * chroma;
        int red = 0;
        int green;
        int blue;
        // The cast binds to hue before the integer division, so 59.9 gives sector 0. Example (120,
        // 1, 0.5): chroma 1, base 0, secondary 0, sector 2, giving pure green (0, 255, 0). Hue 30
        // gives red 255, green Math.round(127.5) = 128, blue 0.
        switch((int) hue / 60) {
            case 0: {
                red = Math.round((chroma + base) * 255f);
                green = Math.round((secondary + base) * 255f);
                blue = Math.round(base * 255f);
                break;
            }
            case 1: {
                red = Math.round((secondary + base) * 255f);
                green = Math.round((chroma + base) * 255f);
                blue = Math.round(base * 255f);
                break;
            }
            case 2: {
                red = Math.round(base * 255f);
                green = Math.round((chroma + base) * 255f);
                blue = Math.round((secondary + base) * 255f);
                break;
            }
            case 3: {
                red = Math.round(base * 255f);
                green = Math.round((secondary + base) * 255f);
                blue = Math.round((chroma + base) * 255f);
                break;
            }
            case 4: {
                red = Math.round((secondary + base) * 255f);
                green = Math.round(base * 255f);
                blue = Math.round((chroma + base) * 255f);
                break;
            }
            case 5: 
            // Hue values from 360 to 419 land here and are treated like sector 5.
            case 6: {
                red = Math.round((chroma + base) * 255f);
                green = Math.round(base * 255f);
                blue = Math.round((secondary + base) * 255f);
                break;
            }
            // A negative hue or one of 420 or more leaves every channel 0, giving black.
            default: {
                blue = 0;
                green = 0;
            }
        }

        return Color.rgb(ColorUtils.clampColorChannel(red), ColorUtils.clampColorChannel(green), ColorUtils.clampColorChannel(blue));
    }

    public static int xyzToRgb(double x, double y, double z) {
        // The standard XYZ-to-linear-sRGB matrix, divided by 100 to bring the 0–100 input into
        // 0–1.
        double red = ((3.2406 * x + -1.5372 * y) + -0.4986 * z) / 100;
        double divisor = 100;
        double green = ((1.8758 * y + -0.9689 * x) + 0.0415 * z) / divisor;
        double redFromX = 0.0557;
        double blue = (x * redFromX + -0.204 * y + 1.057 * z) / 100;
        double threshold = 0.0031308;
        // The sRGB transfer curve: linear values above 0.0031308 use 1.055 * v^(1/2.4) - 0.055,
        // and smaller ones are scaled by 12.92. Input (0, 0, 0) stays 0 and gives black.
        if(red > threshold) {
            red = Math.pow(red, 0.4166666666666667) * 1.055 - 0.055;
        }
        else {
            red *= 12.92;
        }

        if(green > threshold) {
            green = Math.pow(green, 0.4166666666666667) * 1.055 - 0.055;
        }
        else {
            green *= 12.92;
        }

        if(blue > threshold) {
            blue = Math.pow(blue, 0.4166666666666667) * 1.055 - 0.055;
        }
        else {
            blue *= 12.92;
        }

        return Color.rgb(ColorUtils.clampColorChannel(((int)Math.round(red * 255))), ColorUtils.clampColorChannel(((int)Math.round(green * 255))), ColorUtils.clampColorChannel(((int)Math.round(blue * 255))));
    }

    /**
     * Limits a channel to 0–255, so 300 becomes 255 and -4 becomes 0.
     */
    public static int clampColorChannel(int value) {
        if(value < 0) {
            value = 0;
        }
        else if(value > 255) {
            value = 0xFF;
        }

        return value;
    }
}
