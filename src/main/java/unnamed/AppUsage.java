package unnamed;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recent-apps list and the Dynamic Island apps. The launcher records its own launches in the
 * "recents" preferences ("order", newest first); apps started some other way come from usage
 * stats, where the launcher may read them. Closing a card stores "closed_" plus the package, so
 * the app stays out of the usage-stats part until it is used again.
 */
public final class AppUsage {

    public static void recordLaunch(Context context, String packageName) {
        ArrayList<String> order = readList(context.getSharedPreferences("recents", 0).getString("order", ""));
        order.remove(packageName);
        order.add(0, packageName);
        context.getSharedPreferences("recents", 0).edit().putString("order", TextUtils.join(",", order)).apply();
    }

    /** Newest first, without the launcher itself. */
    public static ArrayList<String> getRecentPackages(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("recents", 0);
        ArrayList<String> result = readList(prefs.getString("order", ""));
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStats != null) {
            long now = System.currentTimeMillis();
            // Usage stats without the usage-access permission come back empty or throw.
            try {
                List<UsageStats> stats = usageStats.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 7L * 24 * 3600 * 1000, now);
                if (stats != null) {
                    // Kind 10 is SortComparator's default: most recently used first.
                    Collections.sort(stats, new SortComparator(10));
                    for (UsageStats stat : stats) {
                        String pkg = stat.getPackageName();
                        if (stat.getLastTimeUsed() > prefs.getLong("closed_" + pkg, 0L) && !result.contains(pkg)) {
                            result.add(pkg);
                        }
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
        result.remove(context.getPackageName());
        return result;
    }

    public static ArrayList<String> getRecentPackages(Context context, int max) {
        ArrayList<String> all = getRecentPackages(context);
        return all.size() > max ? new ArrayList<>(all.subList(0, max)) : all;
    }

    /** The apps ticked in Settings to stay in the Dynamic Island, in the order they were ticked. */
    public static ArrayList<String> getIslandApps(Context context) {
        return readList(context.getSharedPreferences("island", 0).getString("apps", ""));
    }

    public static ArrayList<String> readList(String joined) {
        ArrayList<String> list = new ArrayList<>();
        for (String item : joined.split(",")) {
            if (!item.isEmpty() && !list.contains(item)) list.add(item);
        }
        return list;
    }
}
