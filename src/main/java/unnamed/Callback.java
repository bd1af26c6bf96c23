package unnamed;

/**
 * Builds the rows of one settings page. SettingsPanel calls populate each time the page on top of
 * its back stack is rebuilt, and once more off-screen when search indexes the sidebar pages.
 */
public interface Callback {
    void populate(SettingsPanel panel);
}
