/*
 * A font-family entry pairing a FontRequest with an optional system family name. The two int
 * constructor arguments are accepted but not kept.
 */
package unnamed;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontRequest;

public final class TypefaceRequest implements FontResourcesParserCompat.FamilyResourceEntry {
    public final String familyName;
    public final FontRequest request;

    public TypefaceRequest(FontRequest request, int ignoredMode, int ignoredLimit, String familyName) {
        super();
        this.request = request;
        this.familyName = familyName;
    }
}
