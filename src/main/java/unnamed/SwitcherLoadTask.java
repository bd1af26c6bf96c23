package unnamed;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

/**
 * Runs on the "SwitcherLoad" thread: collects the Dynamic Island's packages (the ticked island
 * apps, then the recent apps) and hands them to AppListLoader on the main thread, which drops
 * them when a newer load has started.
 */
public final class SwitcherLoadTask implements Runnable {
    public final MainActivity activity;
    public final long generation;

    public SwitcherLoadTask(MainActivity activity, long generation) {
        this.activity = activity;
        this.generation = generation;
    }

    @Override
    public final void run() {
        ArrayList<String> packages = AppUsage.getIslandApps(activity);
        for (String pkg : AppUsage.getRecentPackages(activity)) {
            if (!packages.contains(pkg)) packages.add(pkg);
        }
        activity.mainHandler.post(new AppListLoader(activity, generation, packages));
    }
}
