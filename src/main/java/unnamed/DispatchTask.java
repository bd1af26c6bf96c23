/*
 * Runs one small job per instance, chosen by the kind code, with first and second carrying that
 * job's inputs. The jobs cover UI tweaks on the settings panel, setup screen and main screen, a
 * retry loop that starts key-event reading, and a release check and download-and-install for
 * self-update. Kinds 15 and 16 work as a pair: 15 queries data, caches it, then posts a 16 task to
 * the main handler so the callback runs there. Most jobs end by calling back, posting a view
 * change, or writing shared preferences rather than returning a value.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.RemapService;
import com.elsano.tvos.SetupActivity;
import com.elsano.tvos.Updater;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one of several small jobs chosen by kind. first and second are cast differently for each
 * kind, so a mismatched pair throws ClassCastException only when the task runs. Kind 12, dadb's
 * own port-forwarding task, is left out: it calls a private member of dadb's TcpForwarder.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the case in run(); a kind with no case falls through to the default branch.
     */
    public final int kind;
    /**
     * The meaning and type of first depend on kind; for example a Consumer for 0, a SettingsPanel
     * for 2, 3, 5 and 6, or a Context for 13 to 15.
     */
    public final Object first;
    public final Object second;

    /**
     * The argument order is first, second, kind, which differs from the field order.
     */
    public DispatchTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Copies the fields into locals once so each case reads a stable snapshot.
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                // Kind 0 hands the string in second to the consumer in first.
                Consumer consumer = (Consumer) first;
                consumer.accept((String) second);
                return;
            // Kind 1 stores the bitmap on the activity held by the tick task, for later use by
            // that activity.
            case 1:
                ((ScheduledTickTask) first).activity.blurredBitmap = (Bitmap) second;
                return;
            // Kind 2 detaches an overlay frame from the host's root layout.
            case 2:
                ((SettingsPanel) first).host.rootLayout.removeView((FrameLayout) second);
                return;
            case 3:
                // Kind 3 jumps to a search result: it selects the sidebar entry at the result's
                // index and resets navigation to a single page for it.
                SettingsPanel settingsPanel = (SettingsPanel) first;
                ArrayList sidebarItems = settingsPanel.sidebarItems;
                SearchEntry selectionInfo = (SearchEntry) second;
                Command command = (Command) sidebarItems.get(selectionInfo.index);
                settingsPanel.selectedIndex = selectionInfo.index;
                // Deferred actions run before the back stack is cleared, so they still see the
                // previous navigation state.
                settingsPanel.runDeferredActions();
                ArrayList backStack = settingsPanel.backStack;
                backStack.clear();
                // The new root Row copies id, label and row from the chosen Command, plus the
                // group index from the search entry, so the panel opens inside the matching group.
                Row row = new Row(command.id, command.label, command.row);
                row.groupIndex = selectionInfo.groupIndex;
                backStack.add(row);
                // Starts rendering from back-stack position 0, the only entry left.
                settingsPanel.rebuildContent(0);
                return;
            case 4:
                Supplier supplier = (Supplier) second;
                FrameLayout frameLayout = (FrameLayout) first;
                // Kind 4 builds the view lazily: supplier.get() runs only when the frame is
                // attached and still empty, so a repeated post adds no second child. The -1 sizes
                // are MATCH_PARENT in both directions.
                if (frameLayout.isAttachedToWindow() && frameLayout.getChildCount() <= 0) {
                    frameLayout.addView((View) supplier.get(), new FrameLayout.LayoutParams(-1, -1));
                    return;
                }
                return;
            case 5:
                SettingsPanel settingsPanel2 = (SettingsPanel) first;
                // getClass() is a null check that throws before the action in second runs.
                settingsPanel2.getClass();
                ((Runnable) second).run();
                // After the action, the panel schedules a refresh and then refreshes its level, in
                // that order.
                settingsPanel2.scheduleRefresh();
                settingsPanel2.refreshLevel();
                return;
            case 6:
                Supplier supplier2 = (Supplier) second;
                SettingsPanel settingsPanel3 = (SettingsPanel) first;
                ViewGroup viewGroup = settingsPanel3.heroContainer;
                // Kind 6 swaps the hero view; heroContainer may be null, in which case only
                // setHeroView is called.
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                settingsPanel3.setHeroView((View) supplier2.get());
                return;
            case 7:
                Context context = (Context) second;
                // Kind 7 retries key-event reading until keyWatchStarted becomes true. Each
                // attempt is followed by up to four 500 ms waits, about 2 s, that poll the flag
                // before trying again.
                while (true) {
                    RemapService remapService = (RemapService) first;
                    AtomicBoolean atomicBoolean = remapService.keyWatchStarted;
                    if (atomicBoolean.get()) {
                        return;
                    }
                    try {
                        // Any failure is swallowed, so a failed attempt leads to the next
                        // wait-and-retry round instead of ending the loop.
                        AdbHelper.readKeyEvents(context, new ActionHandler(6, remapService), atomicBoolean);
                    } catch (Throwable unused) {
                    }
                    int attempt = 0;
                    while (attempt < 4) {
                        if (atomicBoolean.get()) {
                            return;
                        }
                        SystemClock.sleep(500L);
                        attempt++;
                    }
                }
            case 8:
                Handler handler = RemapService.mainHandler;
                // Kind 8 is a one-shot guard: the shared boolean[] in first lets the Runnable in
                // second run only the first time any task sharing that array fires.
                boolean[] done = (boolean[]) first;
                if (!done[0]) {
                    done[0] = true;
                    ((Runnable) second).run();
                    return;
                }
                return;
            case 9:
                // Kind 9 gives visibility 8 (GONE) to views outside the window and 0 (VISIBLE) to
                // those inside. With offset 5 in second[0], indices 5 to 9 show and all others
                // hide.
                int setupFlags = SetupActivity.NO_FLAGS;
                // Shows only the five views starting at the current offset
                for (int index = 0; index < ((ArrayList) first).size(); index++) {
                    ((View) ((ArrayList) first).get(index)).setVisibility(index < ((int[]) second)[0] || index >= ((int[]) second)[0] + 5 ? 8 : 0);
                }
                return;
            case 10:
                int setupFlags2 = SetupActivity.NO_FLAGS;
                // Kind 10 opens a single-line name dialog prefilled with second, with the cursor
                // placed after the existing text.
                SetupActivity setupActivity = (SetupActivity) first;
                EditText editText = new EditText(setupActivity);
                editText.setSingleLine(true);
                editText.setText((String) second);
                editText.setSelection(editText.getText().length());
                // Padding is 16 dp at the sides and 8 dp at the top, with none at the bottom.
                int padding = setupActivity.dpToPx(16.0f);
                FrameLayout frameLayout2 = new FrameLayout(setupActivity);
                frameLayout2.setPadding(padding, padding / 2, padding, 0);
                frameLayout2.addView(editText);
                // OK is handled by DialogClickListener kind 1 with the EditText; Cancel has no
                // listener, so it only dismisses the dialog.
                new AlertDialog.Builder(setupActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle("Your Name").setView(frameLayout2).setPositiveButton("OK", new DialogClickListener(setupActivity, editText, 1)).setNegativeButton("Cancel", null).show();
                // Focus is requested after show() so the field inside the visible dialog takes it.
                editText.requestFocus();
                return;
            case 11:
                LaunchRequest launchRequest = (LaunchRequest) first;
                MainActivity mainActivity = launchRequest.activity;
                // Kind 11 applies a background only if the activity is still on the row the
                // request was made for and hero animation is on, so late bitmaps for rows the user
                // has left are dropped.
                if (mainActivity.currentIndex == launchRequest.row && mainActivity.animateHeroIn) {
                    // When the shelf content mode is not off and items are present, the crossfade
                    // is skipped. It therefore runs in off mode, or when the list is null or
                    // empty.
                    if (!AppearancePrefs.isOffMode(AppearancePrefs.getShelfContentMode(mainActivity))) {
                        List list = mainActivity.items;
                        if (list != null && !list.isEmpty()) {
                            return;
                        }
                    }
                    mainActivity.crossfadeBackground((Bitmap) second, launchRequest.column);
                    return;
                }
                return;
            case 13:
                Context context2 = (Context) first;
                String str;
                try {
                    // Kind 13 checks for a newer release; without a stored updater token it fails
                    // at once with that message.
                    if (UpdateHelper.getUpdaterToken(context2).isEmpty()) {
                        throw new Exception("Set the GitHub token first");
                    }
                    InputStream inputStream = UpdateHelper.openGithubConnection("https://api.github.com/repos/example-owner/example-repo/releases/latest", UpdateHelper.getUpdaterToken(context2), "application/vnd.github+json").getInputStream();
                    String json;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        while (true) {
                            // Reads the response in 8 KB chunks until read() returns 0 or less,
                            // then decodes the whole body as UTF-8.
                            int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            } else {
                                byteArrayOutputStream.write(buffer, 0, read);
                            }
                        }
                        json = byteArrayOutputStream.toString("UTF-8");
                    } catch (Throwable th) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    inputStream.close();
                    JSONObject release = new JSONObject(json);
                    // A tag of v1.4.2 becomes 1.4.2, so it can be compared with the installed
                    // versionName.
                    String version = release.optString("tag_name", "");
                    if (version.startsWith("v")) {
                        version = version.substring(1);
                    }
                    String body = release.optString("body", "");
                    // The last-check timestamp is only saved through apply() below, so a check
                    // that throws leaves it unchanged.
                    SharedPreferences.Editor editor = context2.getSharedPreferences("updater", 0).edit().putLong("last", System.currentTimeMillis());
                    JSONArray assets = release.optJSONArray("assets");
                    JSONObject asset = null;
                    int assetIndex = 0;
                    while (true) {
                        if (assets != null && assetIndex < assets.length()) {
                            // Picks the first asset whose name ends with -full-release.apk; if
                            // none matches, asset stays null.
                            if (assets.getJSONObject(assetIndex).optString("name").endsWith("-full-release.apk")) {
                                asset = assets.getJSONObject(assetIndex);
                                break;
                            }
                            assetIndex++;
                        } else {
                            break;
                        }
                    }
                    boolean isNewer = false;
                    try {
                        PackageInfo packageInfo = context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0);
                        // A versionCode: N line in the release body takes priority. For example,
                        // versionCode: 57 against an installed 56 counts as newer. Without it, the
                        // tag is compared with versionName, which defaults to 0 when null.
                        Matcher matcher = Pattern.compile("versionCode:\\s*(\\d+)").matcher(body);
                        if (matcher.find()) {
                            if (Long.parseLong(matcher.group(1)) > packageInfo.versionCode) {
                                isNewer = true;
                            }
                        } else {
                            String versionName = packageInfo.versionName;
                            if (versionName == null) {
                                versionName = "0";
                            }
                            if (UpdateHelper.compareVersions(version, versionName) > 0) {
                                isNewer = true;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    if (isNewer && asset != null) {
                        // Saves everything the install step needs. The digest loses its sha256:
                        // prefix, so only the hex value is stored, or an empty string when there
                        // is no digest.
                        editor.putBoolean("found", true).putString("ver", version).putString("body", body).putString("asset_url", asset.getString("url")).putString("sha", asset.optString("digest", "").replace("sha256:", ""));
                        str = "Version " + version + " is available";
                    } else {
                        editor.putBoolean("found", false);
                        // A newer release without a matching asset is reported separately and
                        // clears the found flag.
                        str = isNewer ? "No Full file in the latest release" : "Up to date";
                    }
                    editor.apply();
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder("Check failed: ");
                    sb.append(e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
                    str = sb.toString();
                }
                ((StringCallback) second).onResult(str);
                return;
            case 14:
                // Kind 14 downloads and installs the asset saved by kind 13, so a check must have
                // run first.
                Context context3 = (Context) first;
                PrefsActionHandler prefsActionHandler = (PrefsActionHandler) second;
                try {
                    SharedPreferences preferences = UpdateHelper.getUpdaterPrefs(context3);
                    String assetUrl = preferences.getString("asset_url", "");
                    if (assetUrl.isEmpty()) {
                        throw new Exception("Check for an update first");
                    }
                    File file = new File(context3.getCacheDir(), "update.apk");
                    UpdateHelper.downloadToFile(assetUrl, UpdateHelper.getUpdaterToken(context3), file);
                    String sha = preferences.getString("sha", "");
                    // An empty stored digest skips the checksum. A mismatch deletes the file
                    // before failing, so no stale APK remains in the cache.
                    if (!sha.isEmpty() && !sha.equalsIgnoreCase(UpdateHelper.sha256Hex(file))) {
                        file.delete();
                        throw new Exception("Checksum does not match");
                    }
                    // The download must share the installed app's signer, otherwise it is deleted
                    // and rejected.
                    if (!UpdateHelper.isSameSigner(context3, file)) {
                        file.delete();
                        throw new Exception("Signature does not match the installed app");
                    }
                    PackageInstaller packageInstaller = context3.getPackageManager().getPackageInstaller();
                    // SessionParams mode 1 is MODE_FULL_INSTALL.
                    int sessionId = packageInstaller.createSession(new PackageInstaller.SessionParams(1));
                    PackageInstaller.Session session = packageInstaller.openSession(sessionId);
                    try {
                        InputStream fileInputStream = new FileInputStream(file);
                        try {
                            OutputStream outputStream = session.openWrite("update", 0L, file.length());
                            try {
                                byte[] buffer2 = new byte[65536];
                                while (true) {
                                    int read2 = fileInputStream.read(buffer2);
                                    if (read2 <= 0) {
                                        break;
                                    } else {
                                        outputStream.write(buffer2, 0, read2);
                                    }
                                }
                                // fsync flushes the written bytes to the session before the stream
                                // is closed.
                                session.fsync(outputStream);
                            } catch (Throwable th3) {
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (Throwable th4) {
                                        th3.addSuppressed(th4);
                                    }
                                }
                                throw th3;
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (Throwable th5) {
                            try {
                                fileInputStream.close();
                            } catch (Throwable th6) {
                                th5.addSuppressed(th6);
                            }
                            throw th5;
                        }
                        fileInputStream.close();
                        Intent intent = new Intent(context3, Updater.InstallResult.class).setPackage(context3.getPackageName());
                        // Flag 134217728 is FLAG_UPDATE_CURRENT; on API 31 and later FLAG_MUTABLE
                        // (33554432) is added so the system can fill in the result. Using
                        // sessionId as the request code keeps each session's PendingIntent
                        // distinct.
                        session.commit(PendingIntent.getBroadcast(context3, sessionId, intent, 134217728 | (Build.VERSION.SDK_INT >= 31 ? 33554432 : 0)).getIntentSender());
                    } catch (Throwable th7) {
                        if (session != null) {
                            try {
                                session.close();
                            } catch (Throwable th8) {
                                th7.addSuppressed(th8);
                            }
                        }
                        throw th7;
                    }
                    session.close();
                    // Committing only starts the install; the outcome arrives later at
                    // Updater.InstallResult, so the message here is an interim one.
                    prefsActionHandler.onResult("Waiting for the system to confirm");
                    return;
                } catch (Exception e2) {
                    StringBuilder sb2 = new StringBuilder("Update failed: ");
                    sb2.append(e2.getMessage() == null ? e2.getClass().getSimpleName() : e2.getMessage());
                    prefsActionHandler.onResult(sb2.toString());
                    return;
                }
            case 15:
                // Kind 15 runs the query on the current thread, replaces the shared cache, then
                // posts kind 16 so the HashMapCallback in second receives the map on the main
                // handler.
                HashMap watchNext = WatchNextManager.queryWatchNext((Context) first);
                WatchNextManager.cache = watchNext;
                WatchNextManager.mainHandler.post(new DispatchTask(second, watchNext, 16));
                return;
            case 16:
                ((HashMapCallback) first).accept((HashMap) second);
                return;
            default:
                // The default branch, reached by kinds without a case, expects an AdbStepCallback
                // in first and an optional place name in second.
                AdbStepCallback adbStepCallback = (AdbStepCallback) first;
                adbStepCallback.getClass();
                int setupFlags3 = SetupActivity.NO_FLAGS;
                SetupActivity setupActivity2 = adbStepCallback.activity;
                setupActivity2.getClass();
                // ActionTask 21 hands over null when the search found no place.
                Toast.makeText(setupActivity2, second == null ? "No place found by that name" : "Location set to: " + ((String) second), 0).show();
                // Re-shows the current setup step with 0 as its second argument so the screen
                // reflects the new location.
                setupActivity2.showStep(setupActivity2.currentStep, 0);
                return;
        }
    }
}
