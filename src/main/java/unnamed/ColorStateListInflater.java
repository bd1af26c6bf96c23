/*
 * Builds a ColorStateList from a selector XML resource. Each direct item child gets a base color,
 * then an optional alpha multiplier and an optional L* target that re-derives the RGB while
 * keeping the hue. Its remaining boolean attributes become the state spec for that color. A base
 * color may come from a nested color resource, which is parsed recursively for its default color.
 * Colors and specs fill two parallel arrays at the same index; both grow together and are trimmed
 * to the item count at the end, and one TypedValue per thread is reused for resource lookups.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import com.elsano.tvos.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListInflater {
    /**
     * Reused per thread so each item does not allocate one. Its type is read right after getValue,
     * before a nested parse can overwrite it.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    public static ColorStateList createFromXml(
            Resources resources,
            XmlResourceParser xmlResourceParser,
            Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // Room for 20 items at the start; both arrays grow on demand as items are added.
        int[][] states = new int[20][];
        int[] colors = new int[states.length];
        AttributeSet attrs = Xml.asAttributeSet(xmlResourceParser);

        int type;
        // Skips prolog, comments and text up to the first element; a document with no element
        // throws.
        do {
            type = xmlResourceParser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        String name = xmlResourceParser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(xmlResourceParser.getPositionDescription() + ": invalid color state list tag " + name);
        }

        // Depth of the selector's direct children. The loop ends at an end tag shallower than
        // this, which is the selector's own closing tag.
        int depth = xmlResourceParser.getDepth() + 1;
        int i = 0;

        while (true) {
            int type2 = xmlResourceParser.next();
            if (type2 == XmlPullParser.END_DOCUMENT) {
                break;
            }

            int depth2 = xmlResourceParser.getDepth();
            if (depth2 < depth && type2 == XmlPullParser.END_TAG) {
                break;
            }

            // Only item elements at child depth are read; deeper elements and other tag names pass
            // without effect.
            if (type2 == XmlPullParser.START_TAG && depth2 <= depth && xmlResourceParser.getName().equals("item")) {
                TypedArray a;
                // With a theme, theme attribute references in the item can resolve; without one,
                // only plain resource values are read.
                if (theme == null) {
                    a = resources.obtainAttributes(attrs, StyleableAttrs.primaryAttrs);
                } else {
                    a = theme.obtainStyledAttributes(attrs, StyleableAttrs.primaryAttrs, 0, 0);
                }

                int resourceId = a.getResourceId(0, -1);
                int baseColor;
                // A referenced resource that is a color int is read directly. Any other kind is
                // parsed as another color state list and its default color is used; if that parse
                // fails in any way, getColor is used instead.
                if (resourceId != -1) {
                    TypedValue value = typedValueCache.get();
                    if (value == null) {
                        value = new TypedValue();
                        typedValueCache.set(value);
                    }
                    resources.getValue(resourceId, value, true);
                    if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                            value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                        baseColor = a.getColor(0, 0xFFFF00FF);
                    } else {
                        try {
                            XmlResourceParser id_xml = resources.getXml(resourceId);
                            try {
                                baseColor = createFromXml(resources, id_xml, theme).getDefaultColor();
                            } finally {
                                id_xml.close();
                            }
                        } catch (Exception ignored) {
                            baseColor = a.getColor(0, 0xFFFF00FF);
                        }
                    }
                } else {
                    baseColor = a.getColor(0, 0xFFFF00FF);
                }

                float alphaMod;
                // The first of indices 1 and 3 that holds a value sets the alpha multiplier;
                // otherwise 1.0 leaves alpha unchanged.
                if (a.hasValue(1)) {
                    alphaMod = a.getFloat(1, 1.0f);
                } else if (a.hasValue(3)) {
                    alphaMod = a.getFloat(3, 1.0f);
                } else {
                    alphaMod = 1.0f;
                }


                float lStarMod;
                // Index 2 is preferred only on Android S or later; -1 means no L* target.
                if (VersionChecks.isAndroidSOrLater() && a.hasValue(2)) {
                    lStarMod = a.getFloat(2, -1.0f);
                } else {
                    lStarMod = a.getFloat(4, -1.0f);
                }

                // Recycled after its last read, so the TypedArray must not be touched past this
                // point.
                a.recycle();

                int attrCount = attrs.getAttributeCount();
                int[] stateSpec = new int[attrCount];
                int specIndex = 0;
                // Every attribute except color, the two alpha ones and lStar becomes a state: its
                // resource id when the value is true, the negated id when false. So
                // state_pressed="false" matches only when not pressed.
                for (int attrIndex = 0; attrIndex < attrCount; ++attrIndex) {
                    int attrRes = attrs.getAttributeNameResource(attrIndex);
                    if (attrRes != android.R.attr.color &&
                            attrRes != android.R.attr.alpha &&
                            attrRes != R.attr.alpha &&
                            attrRes != R.attr.lStar) {
                        int enabledState = specIndex + 1;

                        if (!attrs.getAttributeBooleanValue(attrIndex, false)) {
                            attrRes = -attrRes;
                        }
                        stateSpec[specIndex] = attrRes;
                        specIndex = enabledState;
                    }
                }

                // Cuts the spec to the states actually written. An item with only a color yields
                // an empty spec, which matches any state.
                stateSpec = StateSet.trimStateSet(stateSpec, specIndex);

                // Only targets within 0..100 count, so the -1 default turns the L* step off.
                final boolean hasLStar = lStarMod >= 0.0f && lStarMod <= 100.0f;
                final int color;
                if (alphaMod != 1.0f || hasLStar) {
                    // Alpha is scaled, rounded and then clamped to 0..255: alpha 255 with
                    // multiplier 0.5 gives 127.5 + 0.5, truncated to 128.
                    final int alphaIn255ScaleMod = (int) ((float) Color.alpha(baseColor) * alphaMod + 0.5f);
                    int clampedAlpha = alphaIn255ScaleMod < 0 ? 0 : Math.min(alphaIn255ScaleMod, 255);

                    int newColor = baseColor;
                    boolean continueLookup = hasLStar;

                    if (continueLookup) {
                        int previousColor = newColor;

                        Cam16Color baseCam16 = Cam16Color.fromColor(newColor);

                        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;

                        // Rounding means a target of 99.6 already counts as 100 and takes the gray
                        // path.
                        if (baseCam16.chroma < 1.0 || Math.round(lStarMod) <= 0.0 || Math.round(lStarMod) >= 100.0) {
                            // Too little chroma or an extreme target: build the color from L* alone.
                            previousColor = Intrinsics.grayFromLStar(lStarMod);
                        } else {
                            // Keep the hue and search chroma (outer) and tone (inner) for a color
                            // whose L* is close to the target.
                            float currentHue = baseCam16.hue;
                            // The hue is clamped into 0..360 before it is used as the search hue.
                            if (currentHue < 0) {
                                currentHue = 0;
                            } else if (currentHue > 360) {
                                currentHue = 360;
                            }

                            float highChroma = baseCam16.chroma;
                            float chroma = highChroma;
                            float lowChroma = 0.0f;
                            Cam16Color bestAnswer = null;
                            boolean isFirstLoop = true;
                            search:
                            {
                                // Outer bisection on chroma between 0 and the base chroma, run
                                // until the bounds are within 0.4. The first pass tries the full
                                // base chroma and stops on a hit. Later passes raise the low bound
                                // and keep the answer on a hit, or lower the high bound on a miss,
                                // so the result tends toward the highest chroma that reaches the
                                // target L*.
                                while (Math.abs(lowChroma - highChroma) >= 0.4f) {
                                    float bestdL = 1000.0f;
                                    float bestdE = 1000.0f;
                                    float lowTone = 0.0f;
                                    float highTone = 100.0f;
                                    Cam16Color answer = null;
                                    // Inner bisection on tone over 0..100 until the bounds are
                                    // within 0.01, moving one bound toward the target L* after
                                    // each probe.
                                    while (Math.abs(lowTone - highTone) > 0.01f) {
                                        float midTone = (highTone - lowTone) / 2.0f + lowTone;
                                        int midColor = Cam16Color.fromJch(midTone, chroma, currentHue)
                                                .viewed(ViewingConditions.DEFAULT);
                                        float linearRed = Intrinsics.linearized(Color.red(midColor));
                                        float linearGreen = Intrinsics.linearized(Color.green(midColor));
                                        float linearBlue = Intrinsics.linearized(Color.blue(midColor));
                                        float[] yRow = Intrinsics.SRGB_TO_XYZ[1];
                                        // L* comes from relative luminance Y, the middle XYZ row
                                        // applied to the linear channels. Below 0.008856 the
                                        // linear branch is used, otherwise 116·cbrt(Y) − 16; for
                                        // example, Y = 0.18 gives about 49.5.
                                        float y = (linearRed * yRow[0] + linearGreen * yRow[1] + linearBlue * yRow[2]) / 100.0f;
                                        float midLStar;
                                        if (y <= 0.008856452f) {
                                            midLStar = y * 903.2963f;
                                        } else {
                                            midLStar = (float) Math.cbrt(y) * 116.0f - 16.0f;
                                        }

                                        float dL = Math.abs(lStarMod - midLStar);
                                        // A probe within 0.2 of the target L* is kept only if its
                                        // round trip through CAM16 stays close to the requested
                                        // hue. dE is 1.41·d^0.63 over the J*, a* and b*
                                        // differences and must be at most 1.0; a later kept probe
                                        // in the same tone search replaces an earlier one.
                                        if (dL < 0.2f) {
                                            Cam16Color found = Cam16Color.fromColor(midColor);
                                            Cam16Color reference = Cam16Color.fromJch(found.j, found.chroma, currentHue);
                                            float dJ = found.jStar - reference.jStar;
                                            float dA = found.aStar - reference.aStar;
                                            float dB = found.bStar - reference.bStar;
                                            float dE = (float) (Math.pow(Math.sqrt(dB * dB + (dA * dA + dJ * dJ)), 0.63) * 1.41);
                                            if (dE <= 1.0f) {
                                                bestdE = dE;
                                                bestdL = dL;
                                                answer = found;
                                            }
                                        }
                                        // Both best values start at 1000 and reach zero only on an
                                        // exact match, which ends the tone search early.
                                        if (bestdL == 0.0f && bestdE == 0.0f) {
                                            break;
                                        }
                                        if (midLStar < lStarMod) {
                                            lowTone = midTone;
                                        } else {
                                            highTone = midTone;
                                        }
                                    }

                                    if (isFirstLoop) {
                                        if (answer != null) {
                                            previousColor = answer.viewed(viewingConditions);
                                            break search;
                                        }
                                        chroma = (highChroma - lowChroma) / 2.0f + lowChroma;
                                        isFirstLoop = false;
                                    } else {
                                        if (answer == null) {
                                            highChroma = chroma;
                                        } else {
                                            bestAnswer = answer;
                                            lowChroma = chroma;
                                        }
                                        chroma = (highChroma - lowChroma) / 2.0f + lowChroma;
                                    }
                                }

                                // No chroma level reached the target, so the gray of that L* is
                                // used.
                                if (bestAnswer == null) {
                                    previousColor = Intrinsics.grayFromLStar(lStarMod);
                                } else {
                                    previousColor = bestAnswer.viewed(viewingConditions);
                                }
                            }
                        }

                        newColor = previousColor;
                    }

                    // The clamped alpha replaces the top byte of the RGB: alpha 128 with 0x336699
                    // gives 0x80336699.
                    color = clampedAlpha << 24 | newColor & 0xFFFFFF;
                } else {
                    color = baseColor;
                }

                // Both arrays grow before index i is written past their length. With the start
                // size of 20, the first growth happens at the 21st item, to 40 slots.
                int colorIndex = i + 1;
                if (colors.length < colorIndex) {
                    int[] newColors = new int[growSize(i)];
                    System.arraycopy(colors, 0, newColors, 0, i);
                    colors = newColors;
                }
                colors[i] = color;
                if (states.length < colorIndex) {
                    int[][] newStates = new int[growSize(i)][];
                    System.arraycopy(states, 0, newStates, 0, i);
                    states = newStates;
                }
                states[i] = stateSpec;
                i = colorIndex;
            }
        }

        // Copies sized to the item count; a selector with no items gives an empty list.
        int[] trimmedColors = new int[i];
        int[][] trimmedStates = new int[i][];
        System.arraycopy(colors, 0, trimmedColors, 0, i);
        System.arraycopy(states, 0, trimmedStates, 0, i);
        return new ColorStateList(trimmedStates, trimmedColors);
    }

    /**
     * Sizes up to 4 go straight to 8 and larger ones double, so 20 becomes 40.
     */
    private static int growSize(int currentSize) {
        return currentSize <= 4 ? 8 : currentSize * 2;
    }
}
