package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debloat job's brand lists and package rules. */
@RunWith(RobolectricTestRunner.class)
public class PackageFiltersTest {

    @Test
    public void bundledListIsReadIntoBrandGroupsWithTrimmedPackages() {
        PackageFilters.cachedEntries = null;
        Context context = RuntimeEnvironment.getApplication();
        List entries = PackageFilters.loadCleanList(context);
        assertFalse(entries.isEmpty());
        GroupedEntry first = (GroupedEntry) entries.get(0);
        assertEquals("mibox4", first.id);
        assertEquals("Xiaomi", first.group);
        assertEquals("com.google.android.play.games", first.items.get(1));
        // The list is cached: a second call hands back the same object.
        assertSame(entries, PackageFilters.loadCleanList(context));
    }

    @Test
    public void systemPatternMatchesWholeNamesOnly() {
        assertTrue(PackageFilters.systemPackagePattern.matcher("com.android.settings").matches());
        assertTrue(PackageFilters.systemPackagePattern.matcher("com.android.providers.media").matches());
        assertFalse(PackageFilters.systemPackagePattern.matcher("com.android.settingsx").matches());
        assertFalse(PackageFilters.systemPackagePattern.matcher("com.netflix.ninja").matches());
        assertEquals("mibox4", PackageFilters.normalize("Mi-Box 4"));
    }
}
