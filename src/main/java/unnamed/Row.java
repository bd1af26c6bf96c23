/*
 * Row record with a fixed id, title and builder Callback, plus mutable state, a click action and
 * groupIndex, which starts at -1.
 */
package unnamed;

public final class Row {
    public final int id;
    public final String title;
    public final Callback builder;
    public int state;
    public int groupIndex = -1;
    public Runnable onClick;

    public Row(int i, String str, Callback callback) {
        this.id = i;
        this.title = str;
        this.builder = callback;
    }
}
