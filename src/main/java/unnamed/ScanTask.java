/*
 * Runnable for one name in a batch of checks that share atomic counters. Each run tests its
 * deviceName with MainActivity.isLocalOnlyHost, counts a hit and decrements remaining. Only the
 * run that takes remaining to zero calls deliverSortedResults, so results are delivered once per
 * batch, whichever check finishes last. The constructor's parameter order picks the kind: kind 0
 * also collects names that fail the test into pendingNames, while kind 1 only counts.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScanTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String deviceName;
    public final AtomicInteger foundCount;
    public final List pendingNames;
    public final AtomicInteger remaining;
    public final SettingsPanel panel;
    public final ExecutorService executor;
    public final AtomicInteger totalCount;

    public ScanTask(MainActivity activity, String deviceName, AtomicInteger foundCount, List pendingNames, AtomicInteger remaining, SettingsPanel panel, ExecutorService executor, AtomicInteger totalCount) {
        this.kind = 0;
        this.activity = activity;
        this.deviceName = deviceName;
        this.foundCount = foundCount;
        this.pendingNames = pendingNames;
        this.remaining = remaining;
        this.panel = panel;
        this.executor = executor;
        this.totalCount = totalCount;
    }

    public ScanTask(MainActivity activity, String deviceName, AtomicInteger foundCount, AtomicInteger remaining, SettingsPanel panel, ExecutorService executor, AtomicInteger totalCount, List pendingNames) {
        this.kind = 1;
        this.activity = activity;
        this.deviceName = deviceName;
        this.foundCount = foundCount;
        this.remaining = remaining;
        this.panel = panel;
        this.executor = executor;
        this.totalCount = totalCount;
        this.pendingNames = pendingNames;
    }

    @Override
    public final void run() {
        AtomicInteger remaining = this.remaining;
        AtomicInteger foundCount = this.foundCount;
        String deviceName = this.deviceName;
        AtomicInteger totalCount = this.totalCount;
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                activity.getClass();
                boolean isKnownDevice = MainActivity.isLocalOnlyHost(deviceName);
                List pendingNames = this.pendingNames;
                // A name that passes the test only increments foundCount; a name that fails is
                // queued in pendingNames instead.
                if (isKnownDevice) {
                    foundCount.incrementAndGet();
                } else {
                    pendingNames.add(deviceName);
                }
                // For example, if remaining starts at 3, the first two runs see 2 and 1 and
                // return, and the third sees 0 and delivers.
                if (remaining.decrementAndGet() == 0) {
                    int i = foundCount.get();
                    int foundKnown = totalCount.get();
                    // Kind 0 passes foundCount before totalCount.
                    activity.deliverSortedResults(this.panel, this.executor, i, foundKnown, pendingNames);
                    break;
                }
                break;
            default:
                MainActivity activity2 = this.activity;
                activity2.getClass();
                if (MainActivity.isLocalOnlyHost(deviceName)) {
                    foundCount.incrementAndGet();
                }
                if (remaining.decrementAndGet() == 0) {
                    int i2 = totalCount.get();
                    int foundUnknown = foundCount.get();
                    // Kind 1 passes the counters in the other order, totalCount before foundCount,
                    // with the pendingNames list it was given.
                    activity2.deliverSortedResults(this.panel, this.executor, i2, foundUnknown, this.pendingNames);
                    break;
                }
                break;
        }
    }
}
