package unnamed;

/**
 * One home widget as saved in "home_widget_list": an optional title (empty means the automatic
 * one), the type (an index of LauncherUtils.widgetNames), the note text and the size (an index of
 * LauncherUtils.widgetSizeNames, 1 = wide).
 */
public final class MenuItem {
    public String title;
    public int type;
    public String text;
    public int size;

    public MenuItem(String title, int type, String text, int size) {
        this.title = title;
        this.type = type;
        this.text = text;
        this.size = size;
    }
}
