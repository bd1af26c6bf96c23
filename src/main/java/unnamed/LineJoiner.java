/*
 * Joins the values with newline separators, so {"a","b"} gives "a\nb" and an empty array gives "".
 */
package unnamed;

public final class LineJoiner
{
    public final String name;
    public final String[] values;
    
    public LineJoiner(final String name, final String... values) {
        this.name = name;
        this.values = values;
    }
    
    public final String join() {
        final StringBuilder sb = new StringBuilder();
        final String[] values = this.values;
        for (int length = values.length, i = 0; i < length; ++i) {
            final String text = values[i];
            String s;
            // The separator depends on the builder being non-empty, not on the index, so leading
            // empty strings add no newline: {"", "a"} gives "a".
            if (sb.length() > 0) {
                s = "\n";
            }
            else {
                s = "";
            }
            final StringBuilder append = sb.append(s);
            append.append(text);
        }
        return sb.toString();
    }
}
