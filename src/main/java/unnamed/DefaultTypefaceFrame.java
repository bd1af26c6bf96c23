package unnamed;

/**
 * Constructs LauncherUtils with the argument always fixed to 0.
 */
public final class DefaultTypefaceFrame extends LauncherUtils {
    public DefaultTypefaceFrame() {
        super(0);
    }
}
