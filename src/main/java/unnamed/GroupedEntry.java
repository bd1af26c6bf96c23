package unnamed;

import java.util.ArrayList;

public final class GroupedEntry {
    public final ArrayList items;
    
    public final String group;
    public final String id;
    public final String label;
    
    public GroupedEntry(String id, String str, ArrayList items) {
        this.id = id;
        this.label = str;
        // The group is the first word of the label, or "Other" if there is none.
        String first = str.trim().split("[\\s\\-]+")[0];
        this.group = first.isEmpty() ? "Other" : first;
        this.items = items;
    }
}
