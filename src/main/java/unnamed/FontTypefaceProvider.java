/*
 * Builds Typeface objects with the platform Font and FontFamily builders, from font resources
 * listed in a family definition, from content URIs, or from a single resource id. The two family
 * methods gather every font that loads into one family. They return null when no font loads or an
 * unexpected exception occurs, so callers must handle a null typeface. The stream and best-match
 * methods are not supported here and always throw.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public final class FontTypefaceProvider extends LauncherUtils {
    @Override
    public final Typeface createFromProvider(Context context, FontFamilyDefinition definition,
                                       Resources resources) {
        try {
            // Stays null until the first font builds, because FontFamily.Builder needs a font in
            // its constructor; later fonts are added to it.
            FontFamily.Builder builder = null;
            for (FontFileEntry fontFileEntry : definition.entries) {
                try {
                    // Weight, slant, collection index and variation settings come from the entry;
                    // an entry whose file can't be read throws IOException and is skipped, so
                    // three entries with one bad file yield a two-font family.
                    Font font = new Font.Builder(resources, fontFileEntry.resourceId)
                            .setWeight(fontFileEntry.weight)
                            .setSlant(fontFileEntry.italic ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(fontFileEntry.ttcIndex)
                            .setFontVariationSettings(fontFileEntry.variationSettings)
                            .build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException e) {
                    // Skip invalid font file.
                }
            }
            if (builder != null) {
                // The resulting typeface is always given normal weight and upright slant, whatever
                // the individual fonts declare.
                return new Typeface.CustomFallbackBuilder(builder.build()).setStyle(
                        new FontStyle(FontStyle.FONT_WEIGHT_NORMAL, FontStyle.FONT_SLANT_UPRIGHT)).build();
            }
        } catch (Exception e){
            // Fall through and return null.
        }
        return null;
    }

    @Override
    public final Typeface createFromFiles(Context context, FontFileInfo[] files) {
        ContentResolver cr = context.getContentResolver();
        try {
            FontFamily.Builder builder = null;
            for (FontFileInfo fontFileInfo : files) {
                // Each URI is opened read-only, and the descriptor is closed at the end of the
                // iteration, after its Font has been built; a null descriptor is skipped like an
                // unreadable file.
                try (ParcelFileDescriptor fd = cr.openFileDescriptor(fontFileInfo.uri, "r",
                        null)) {
                    if (fd == null) {
                        continue;
                    }
                    Font font = new Font.Builder(fd)
                            .setWeight(fontFileInfo.weight)
                            .setSlant(fontFileInfo.italic
                                    ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(fontFileInfo.ttcIndex)
                            .build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException e) {
                    // Skip invalid file.
                }
            }
            if (builder != null) {
                return new Typeface.CustomFallbackBuilder(builder.build()).setStyle(
                        new FontStyle(FontStyle.FONT_WEIGHT_NORMAL, FontStyle.FONT_SLANT_UPRIGHT)).build();
            }
        } catch (Exception e){
            // Fall through and return null.
        }
        return null;
    }

    @Override
    public final FontFileInfo pickBestFont(FontFileInfo[] fonts) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFontFromStream(Context context, InputStream in) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFontFromResource(Context context, Resources resources, int id,
                                        String key) {
        try {
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            // Unlike the two family builders, the typeface takes the style the font itself
            // reports; any exception while building yields null.
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception e) {
        }
        return null;
    }
}
