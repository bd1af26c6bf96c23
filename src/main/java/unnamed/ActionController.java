package unnamed;

/**
 * Receives the Control Center edit commands (the action codes of MainActivity.handleAction) and
 * reports the tile that is being moved, or null.
 */
public interface ActionController {
    void onAction(int action, String key);

    String getLastFocusKey();
}
