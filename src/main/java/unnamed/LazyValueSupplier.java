/*
 * A Supplier that defers NewsFeeds.loadSourceSet(activity, name) until get() is called. This class
 * keeps no result, so every get() call runs the load again.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

import java.util.function.Supplier;

public final class LazyValueSupplier implements Supplier {
    public final MainActivity activity;
    public final String name;

    public LazyValueSupplier(MainActivity activity, String name) {
        super();
        this.activity = activity;
        this.name = name;
    }

    @Override
    public final Object get() {
        MainActivity activity = this.activity;
        String name = this.name;
        activity.getClass();
        return NewsFeeds.loadSourceSet(activity, name);
    }
}
