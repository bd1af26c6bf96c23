package unnamed;

/** Small text helpers for the weather texts. */
public abstract class StringFormatter {

    /** Appends value and then suffix to sb, and returns the whole text: "21" + "°" gives "21°". */
    public static String concat(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }
}
