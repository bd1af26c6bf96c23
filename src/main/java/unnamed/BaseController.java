/*
 * Abstract base whose no-argument constructor passes a new WindowInsetsCompat2 to the config
 * constructor; subclasses supply getConfig, onAction and onEvent.
 */
package unnamed;

public abstract class BaseController
{
    public BaseController() {
        this(new WindowInsetsCompat2());
    }

    public final void reset() {
    }

    public BaseController(WindowInsetsCompat2 config) {
    }

    public abstract WindowInsetsCompat2 getConfig();

    public abstract void onAction(EdgeInsets objectID);

    public abstract void onEvent(EdgeInsets objectID);
}
