/*
 * Runnable whose mode selects one of four jobs: preloading icons for an app list adapter, passing
 * a row to the activity with a one-based index made zero-based, saving a picked color and
 * debouncing its application, or blurring a bitmap. The first constructor always builds the color
 * job (mode 2), and the second takes the mode as given. The preload and blur jobs send their
 * results back by posting further tasks to main-thread handlers.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

public final class BackgroundTask3 implements Runnable {
    public final int mode;
    public final Object target;
    public final int value;
    public final Object data;

    /**
     * target is the activity and data the HSL values, while value is handed on to saveColorPref
     * together with the converted color.
     */
    public BackgroundTask3(MainActivity target, int value, float[] data) {
        this.mode = 2;
        this.target = target;
        this.value = value;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    AppListAdapter adapter = (AppListAdapter) this.target;
                    ArrayList entries = (ArrayList) this.data;
                    int generation = this.value;
                    // Priority 10 is THREAD_PRIORITY_BACKGROUND, so the preload loop yields to UI
                    // work.
                    android.os.Process.setThreadPriority(10);
                    // Counts non-empty top-level entries only; a folder counts once, however many
                    // children it preloads.
                    int loaded = 0;
                    for (HomeItem entry : (ArrayList<HomeItem>) entries) {
                        if (entry != null && !entry.isEmptyCell()) {
                            if (entry.isFolder()) {
                                ArrayList children = entry.folderItems;
                                if (children != null) {
                                    for (HomeItem child : (ArrayList<HomeItem>) children) {
                                        if (child != null) {
                                            IconLoader.preload(adapter.context, child);
                                        }
                                    }
                                }
                            } else {
                                IconLoader.preload(adapter.context, entry);
                            }
                            // refresh early once the first batch is ready, unless a newer load has started
                            if (++loaded == 12 && generation == adapter.prewarmCounter) {
                                new Handler(Looper.getMainLooper()).post(new LoadTask(adapter, 0));
                            }
                        }
                    }
                    // The final refresh (LoadTask mode 1) has the same generation check, so a
                    // stale task posts nothing; with fewer than 12 entries only this refresh is
                    // sent.
                    if (generation == adapter.prewarmCounter) {
                        new Handler(Looper.getMainLooper()).post(new LoadTask(adapter, 1));
                    }
                    return;
                }
            case 1:
                {
                    // value arrives one-based, so for example 3 becomes index 2.
                    int index = this.value - 1;
                    ActionRunnable3 row = (ActionRunnable3) this.data;
                    ((MainActivity) this.target).runWhenReady(row, index);
                    return;
                }
            case 2:
                {
                    MainActivity activity = (MainActivity) this.target;
                    int color = ColorUtils.hslToRgb((float[]) this.data);
                    ThemeBackground.saveColorPref(activity, this.value, color);
                    // debounce applying the color while it is being changed
                    Handler mainHandler = activity.mainHandler;
                    Runnable applyTask = activity.colorApplyTask;
                    // Removing the pending task before reposting means a burst of changes less
                    // than 90 ms apart leads to a single apply, 90 ms after the last change.
                    mainHandler.removeCallbacks(applyTask);
                    mainHandler.postDelayed(applyTask, 90L);
                    return;
                }
            default:
                {
                    Bitmap icon = (Bitmap) this.data;
                    int value = this.value;
                    ScheduledTickTask tickTask = (ScheduledTickTask) this.target;
                    try {
                        // The blurred icon, the same object that was passed in, goes to a
                        // DispatchTask with mode 1 on the activity's main handler.
                        BitmapBlurer.blur(icon, value, 0.8F);
                        tickTask.activity.mainHandler.post(new DispatchTask(tickTask, icon, 1));
                    } catch (Throwable e) {
                        // a failed bitmap update is skipped
                    }
                    return;
                }
        }
    }

    /**
     * Mode 0 expects an AppListAdapter target with an ArrayList of HomeItem, mode 1 a MainActivity
     * with an ActionRunnable3, and other modes except 2 a ScheduledTickTask with a Bitmap.
     */
    public BackgroundTask3(Object target, Object data, int value, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.value = value;
    }
}
