/*
 * A value key pairing Resources with a Theme, so the two together can serve as a map key. Two keys
 * are equal only if they are exactly this class, have equal resources and have equal themes.
 * hashCode hashes the same two fields, so it stays consistent with equals.
 */
package unnamed;

import android.content.res.Resources;

import java.util.Objects;

public final class ResourcesThemeKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourcesThemeKey(Resources resources, Resources.Theme theme) {
        super();
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(other == null) {
            return false;
        }

        if((ResourcesThemeKey.class) != other.getClass()) {
            return false;
        }

        ResourcesThemeKey key = (ResourcesThemeKey) other;
        // theme may be null, since Objects.equals handles that, but resources is dereferenced
        // directly and must be non-null.
        if((this.resources.equals(key.resources)) && (Objects.equals(this.theme, key.theme))) {
            return true;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.resources, this.theme});
    }
}
