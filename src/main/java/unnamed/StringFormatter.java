package unnamed;

/** Small text helpers for the weather texts and the debloat notes. */
public abstract class StringFormatter {

    /** Appends value and then suffix to sb, and returns the whole text: "21" + "°" gives "21°". */
    public static String concat(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    /**
     * Which removal note an app gets, from its DebloatUtils.classifyPackage category: 1 for a
     * system app (2), 2 for a pre-installed extra (3), 0 for the rest.
     */
    public static int getRemovalKind(int category) {
        return category == 2 ? 1 : category == 3 ? 2 : 0;
    }
}
