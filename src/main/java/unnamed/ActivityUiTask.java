/*
 * Runs one of 29 numbered UI steps on a MainActivity, chosen by a code fixed when the task is
 * built, and is meant to be posted or passed as a callback. Some codes open SettingsPanel pages
 * (Wi-Fi, Add Device, Connect, Profile) or system settings intents; others flip a hero or pill
 * show option and redraw, hide views once they are fully transparent, or give focus and a wobble
 * to the tile whose package is pendingTitle. Code 16 clears the aerial photo cache under a lock on
 * LauncherUtils.class, and code 26 schedules an alarm that relaunches MainActivity and then ends
 * the process. Cases 8 and 15 chain into case 13 of this class and case 2 of ActivityActionTask.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.io.File;

public final class ActivityUiTask implements Runnable {
    /**
     * Branch selector for run: 0 to 28 have their own case, and any other value runs the same
     * focus-and-wobble steps as case 28.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityUiTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                View clk = activity.clockText;
                if (clk != null) {
                    // Layer type 0 is View.LAYER_TYPE_NONE, which drops any layer the clock view
                    // was using.
                    clk.setLayerType(0, null);
                    return;
                }
                return;
            }
            case 1: {
                MainActivity host = activity;
                new SettingsPanel(host).open2("Wi-Fi", new SettingsPageBinder(host, 8));
                return;
            }
            case 2: {
                MainActivity host = activity;
                // Discovery is marked inactive before the Add Device page opens;
                // BluetoothScanReceiver sets it back to true on any broadcast that is not a
                // device-found event.
                host.discoveryActive = false;
                new SettingsPanel(host).open2("Add Device", new TvSettingsActions(host, 8));
                return;
            }
            case 3: {
                View hv = activity.hintView;
                if (hv != null) {
                    hv.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            case 4: {
                MainActivity host = activity;
                host.getClass();
                // Without ADB support the system Wi-Fi settings screen is launched; otherwise
                // pageIndex is reset to 0 before the Connect page opens.
                if (!AdbHelper.isAdbSupported()) {
                    host.launchIntent(new Intent("android.settings.WIFI_SETTINGS"));
                } else {
                    host.pageIndex = 0;
                    new SettingsPanel(host).open2("Connect", new TvSettingsActions(host, 10));
                }
                return;
            }
            case 5: {
                // Only adapter position 0 is tried; if that holder is not laid out (null) or has
                // no R.id.card view, focus stays where it was.
                RecyclerView.ViewHolder holder = activity.appsList.findViewHolderForAdapterPosition(0);
                if (holder != null) {
                    View card = holder.itemView;
                    if (card.findViewById(R.id.card) != null) {
                        card.findViewById(R.id.card).requestFocus();
                        return;
                    }
                    return;
                }
                return;
            }
            case 6: {
                activity.populateControlPanel();
                return;
            }
            case 7: {
                MainActivity host = activity;
                host.getClass();
                String current = ProfileAvatar.getProfileName(host);
                TvSettingsActions onOk = new TvSettingsActions(host, 12);
                // The dialog is prefilled with the stored profile name, gets null as its third
                // argument, and runs TvSettingsActions code 12 when confirmed.
                host.showTextInputDialog(host.getString(R.string.profile_name), current, null, onOk);
                return;
            }
            case 8: {
                MainActivity host = activity;
                host.getClass();
                // Closes the side panel first, then runs case 13 of this class, which opens the
                // Profile page.
                host.hideSidePanelAnimated(new ActivityUiTask(host, 13));
                return;
            }
            case 9: {
                MainActivity.refreshArtCache(activity);
                return;
            }
            case 10: {
                activity.controlCenterAnimating = false;
                return;
            }
            case 11: {
                activity.blurFrame.setVisibility(View.GONE);
                return;
            }
            case 12: {
                activity.chromeFrame.setVisibility(View.GONE);
                return;
            }
            case 13: {
                MainActivity host = activity;
                new SettingsPanel(host).open2(host.getString(R.string.profile), new TvSettingsPage(host, 12));
                return;
            }
            case 14: {
                MainActivity host = activity;
                // Acts only while contentLoading is true: it clears the flag, cancels cardAnimator
                // if there is one, and sets the logo rotation back to 0.
                if (host.contentLoading) {
                    host.contentLoading = false;
                    ValueAnimator vNow = host.cardAnimator;
                    if (vNow != null) vNow.cancel();
                    if (host.logoView != null) host.logoView.setRotation(0.0f);
                    return;
                }
                return;
            }
            case 15: {
                MainActivity thisA = activity;
                // Posts ActivityActionTask code 2 to the main handler, so the hero re-selection
                // runs as a later message instead of inside this one.
                thisA.mainHandler.post(new ActivityActionTask(thisA, 2));
                return;
            }
            case 16: {
                Context ctx = activity;
                ctx.getClass();
                // The cached image list is cleared and the old files are deleted under one lock on
                // LauncherUtils.class, so other code that locks that class does not see the list
                // cleared while files are still present.
                synchronized (LauncherUtils.class) {
                    LauncherUtils.cachedImages = null;
                    // String.valueOf turns a null source into "null", so the prefix is never built
                    // from a null reference; it is the source text followed by an underscore.
                    String src = String.valueOf(LauncherUtils.getEffectiveAerialSource(ctx));
                    String prefix = src + "_";
                    File dir = new File(ctx.getCacheDir(), "aerial");
                    // mkdirs makes sure the directory exists, and listFiles can still return null
                    // on an I/O error, which the null check below handles.
                    dir.mkdirs();
                    File[] olded = dir.listFiles(new FileNameFilter(2, prefix));
                    if (olded != null) {
                        for (File f : olded) {
                            f.delete();
                        }
                    }
                }
                Toast.makeText(ctx, "New photos will load", 0).show();
                return;
            }
            case 17: {
                MainActivity host = activity;
                host.getClass();
                // When no activity resolves the screensaver settings, the general settings screen
                // opens instead.
                Intent intent = new Intent("android.settings.DREAM_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK is set on both intents, and the fallback intent is used
                // only when the package manager finds no activity for the screensaver settings
                // action.
                host.launchIntent(intent.resolveActivity(host.getPackageManager()) == null ? new Intent("android.settings.SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent);
                return;
            }
            case 18: {
                MainActivity host = activity;
                // The panel is removed from layout only when its alpha is exactly 0; at any other
                // alpha it stays, and the shuffle pill and layout progress are left unchanged.
                if (host.bottomPanel.getAlpha() == 0.0f) {
                    host.bottomPanel.setVisibility(View.GONE);
                    host.updateShufflePill();
                    // Layout progress is recomputed from baseOffset with false once the panel no
                    // longer takes space.
                    host.updateLayoutProgress(host.baseOffset, false);
                    return;
                }
                return;
            }
            case 19: {
                MainActivity oldThis = activity;
                // Same rule as case 18 for bottomBar2: it is hidden only at alpha 0, without
                // touching the shuffle pill.
                if (oldThis.bottomBar2.getAlpha() == 0.0f) {
                    oldThis.bottomBar2.setVisibility(View.GONE);
                    oldThis.updateLayoutProgress(oldThis.baseOffset, false);
                    return;
                }
                return;
            }
            case 20: {
                MainActivity host = activity;
                host.getClass();
                // Duration 1 is Toast.LENGTH_LONG, used for the longer hint texts in cases 20 and
                // 21.
                Toast.makeText(host, "Titles open in Stremio, or in Nuvio when only Nuvio is installed.", 1).show();
                return;
            }
            case 21: {
                MainActivity host = activity;
                host.getClass();
                Toast.makeText(host, "Local news follows the weather location.", 1).show();
                return;
            }
            case 22: {
                MainActivity host = activity;
                host.getClass();
                // Only the suggestion cache is cleared here; the toast tells the user the carousel
                // reloads when Home is shown.
                ShelfSuggestions.invalidateCache(host);
                Toast.makeText(host, "The carousel will refresh on Home", 0).show();
                return;
            }
            case 23: {
                MainActivity host = activity;
                host.getClass();
                // Flips the "hero_title" option; the hero is rebound with the current tile only
                // when bottomPanel is visible and a tile exists, otherwise the change shows on the
                // next bind.
                AppearancePrefs.setShowOption(host, "hero_title", !AppearancePrefs.isShowEnabled(host, "hero_title"));
                View panel = host.bottomPanel;
                if (panel != null && panel.getVisibility() == View.VISIBLE) {
                    LauncherItem tile = host.getCurrentTile();
                    if (tile != null) host.bindHero(tile, 0);
                    return;
                }
                return;
            }
            case 24: {
                MainActivity host = activity;
                host.getClass();
                // Same as case 23 for the "hero_info" option.
                AppearancePrefs.setShowOption(host, "hero_info", !AppearancePrefs.isShowEnabled(host, "hero_info"));
                View panel = host.bottomPanel;
                if (panel != null && panel.getVisibility() == View.VISIBLE) {
                    LauncherItem tile = host.getCurrentTile();
                    if (tile != null) host.bindHero(tile, 0);
                    return;
                }
                return;
            }
            case 25: {
                MainActivity host = activity;
                host.getClass();
                // Flips the "shuffle_pill" option and redraws the pill at once.
                AppearancePrefs.setShowOption(host, "shuffle_pill", !AppearancePrefs.isShowEnabled(host, "shuffle_pill"));
                host.updateShufflePill();
                return;
            }
            case 26: {
                MainActivity host = activity;
                host.getClass();
                // Schedule a relaunch shortly after closing the app.
                try {
                    Intent launch = new Intent(host, MainActivity.class);
                    // The relaunch starts a fresh task.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // FLAG_CANCEL_CURRENT replaces any earlier intent with the same request code.
                    // FLAG_IMMUTABLE exists only from API 23.
                    int fl = PendingIntent.FLAG_CANCEL_CURRENT;
                    if (Build.VERSION.SDK_INT >= 23) fl = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    // Request code 7302 together with FLAG_CANCEL_CURRENT means a second relaunch
                    // request replaces the first one instead of adding another.
                    PendingIntent pi = PendingIntent.getActivity(host, 7302, launch, fl);
                    AlarmManager am = (AlarmManager) host.getSystemService("alarm");
                    // The alarm fires 600 ms from now, after the 150 ms process kill below, so
                    // the app restarts from a new process.
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + 600, pi);
                    // All activities in this task are finished before the process kill is posted
                    // 150 ms later as ProcessKillRunnable code 1.
                    host.finishAffinity();
                    host.mainHandler.postDelayed(new ProcessKillRunnable(1), 150);
                } catch (Exception e) {
                    // If any step throws, a not_available toast is shown, and the kill after it is
                    // not posted.
                    Toast.makeText(host, R.string.not_available, 0).show();
                }
                return;
            }
            case 27: {
                MainActivity host = activity;
                // indexOfPackage gives a negative index when pendingTitle is not in the adapter,
                // and then nothing happens.
                int idx2 = host.tileAdapter.indexOfPackage(host.pendingTitle);
                if (idx2 >= 0) {
                    host.focusRow(idx2);
                    // focusRow runs even when the row is not laid out yet; the wobble needs both a
                    // holder and its R.id.card view.
                    RecyclerView.ViewHolder h = host.recyclerView.findViewHolderForAdapterPosition(idx2);
                    if (h != null) {
                        View card = h.itemView.findViewById(R.id.card);
                        if (card != null) host.startFocusWobble(card);
                        return;
                    }
                    return;
                }
                return;
            }
            case 28: {
                MainActivity thisA = activity;
                // Same steps as case 27: focus the row for pendingTitle, then wobble its card if
                // it is laid out.
                int index = thisA.tileAdapter.indexOfPackage(thisA.pendingTitle);
                if (index >= 0) {
                    thisA.focusRow(index);
                    RecyclerView.ViewHolder vh = thisA.recyclerView.findViewHolderForAdapterPosition(index);
                    if (vh != null) {
                        View btn = vh.itemView.findViewById(R.id.card);
                        if (btn != null) {
                            thisA.startFocusWobble(btn);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                MainActivity thisA = activity;
                // Every code outside 0 to 28 repeats case 28.
                int idx = thisA.tileAdapter.indexOfPackage(thisA.pendingTitle);
                if (idx >= 0) {
                    thisA.focusRow(idx);
                    RecyclerView.ViewHolder vh = thisA.recyclerView.findViewHolderForAdapterPosition(idx);
                    if (vh != null) {
                        View btn = vh.itemView.findViewById(R.id.card);
                        if (btn != null) {
                            thisA.startFocusWobble(btn);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
