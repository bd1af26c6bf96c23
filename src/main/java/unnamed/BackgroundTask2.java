/*
 * Runs one of several deferred jobs chosen by mode, each reading its inputs from the four untyped
 * Object slots and casting them to the types that mode expects. Mode 0 finishes an aerial
 * slideshow load: it cross-fades the new bitmap in, records the file in bounded history lists and
 * schedules the next advance. Modes 1 to 6 add rows to, or react inside, settings panels of the
 * main activity, using toasts, popups and pushed levels. Any other mode looks up media metadata,
 * caches and persists what it finds, then posts the result to the main handler.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What each slot holds depends on mode, so a caller must pass the types that mode casts to, or run
 * throws ClassCastException.
 */
public final class BackgroundTask2 implements Runnable {
    /**
     * Values 0 to 6 each have their own branch, and any other value runs the metadata lookup.
     */
    public final int mode;
    /**
     * Cast to AerialBackgroundView in mode 0, to MainActivity in modes 1 to 6, and to LauncherItem
     * in the default branch.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public BackgroundTask2(Object first, Object second, Object third, Object fourth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (this.mode) {
            case 0:
                AerialBackgroundView aerialView = (AerialBackgroundView) first;
                // The flag is cleared before the attached check, so it is reset even when the view
                // is detached and nothing else runs.
                aerialView.loading = false;
                // A detached view shows nothing and gets no follow-up post, so its slideshow stops
                // here.
                if (aerialView.attached) {
                    Bitmap bmp = (Bitmap) second;
                    SparseMapHolder result = (SparseMapHolder) third;
                    File chosen = (File) fourth;
                    // A null bitmap means the load failed: the display steps are skipped, but a
                    // retry is still scheduled below.
                    if (bmp != null) {
                        // pending keeps the names of the last 8 shown files, so adding a ninth
                        // drops the oldest at index 0.
                        ArrayList pending = aerialView.pending;
                        pending.add(((File) result.store).getName());
                        if (pending.size() > 8) {
                            pending.remove(0);
                        }
                        // visibleSlide is the front slide, 0 or 1, and the new image goes into the
                        // other slot. Example: front 0 gives next 1.
                        int front = aerialView.visibleSlide;
                        int next = 1 - front;
                        final ImageView niv = aerialView.slides[next];
                        final ImageView oiv = aerialView.slides[front];
                        niv.setImageBitmap(bmp);
                        // The post-increment makes the pan direction alternate: cycles 0 gives +1,
                        // cycles 1 gives -1, cycles 2 gives +1 again.
                        float sign = (aerialView.cycles++ % 2 == 0) ? 1f : -1f;
                        // The slot view is reused, so any running pan from an earlier cycle is
                        // cancelled before scale and translation are reset.
                        niv.animate().cancel();
                        niv.setScaleX(1.04f);
                        niv.setScaleY(1.04f);
                        niv.setTranslationX(-sign * 20f);
                        // Slow pan and zoom from scale 1.04 at x = -sign*20 to scale 1.12 at x =
                        // +sign*20 over 20 s; with sign 1 the image drifts from -20 to +20.
                        niv.animate().scaleX(1.12f).scaleY(1.12f).translationX(sign * 20f)
                                .setDuration(20000).setInterpolator(new LinearInterpolator()).start();
                        // The new slide starts transparent and is raised above the old one, so the
                        // 2 s fade shows it over the old image before FadeEndAction runs on the
                        // old view.
                        niv.setAlpha(0f);
                        niv.setZ(1f);
                        oiv.setZ(0f);
                        niv.animate().alpha(1f).setDuration(2000)
                                .withEndAction(new FadeEndAction(oiv, 0)).start();
                        // The caption fades out over 400 ms, and only then does Callback2 run with
                        // the view and the loaded result.
                        aerialView.captionView.animate().alpha(0f).setDuration(400)
                                .withEndAction(new Callback2(aerialView, result, 1)).start();
                        // The front slot is switched at once rather than when the fade ends, so
                        // the next load picks the opposite slot again.
                        aerialView.visibleSlide = next;
                        // Only a load with no chosen file is appended to the files history; with a
                        // chosen file, files and index stay unchanged.
                        if ((File) chosen == null) {
                            ArrayList files = aerialView.files;
                            files.add((File) result.store);
                            // files holds at most 12 entries, and index then points at the newest
                            // one: after a removal leaves 12 entries, index is 11.
                            if (files.size() > 12) {
                                files.remove(0);
                            }
                            aerialView.index = files.size() - 1;
                        }
                    }
                    long lr;
                    if (bmp != null) {
                        Context context = aerialView.getContext();
                        // "aerial_slide" is clamped to 0..5 before it indexes refreshSeconds, and
                        // the seconds are turned into ms. A failed load retries after 15 s.
                        int level = Math.max(0, Math.min(5,
                                LauncherUtils.getAerialPrefs(context).getInt("aerial_slide", 1)));
                        // Example: level 2 reads refreshSeconds[2] and multiplies by 1000L; the
                        // long literal keeps the product in long arithmetic.
                        lr = LauncherUtils.refreshSeconds[level] * 1000L;
                    } else {
                        lr = 15000;
                    }
                    // The next advance is posted on the view's own handler, after either the
                    // configured interval or the retry delay.
                    aerialView.handler.postDelayed(aerialView.advanceTask, lr);
                }
                break;
            case 1:
                MainActivity mainActivity = (MainActivity) first;
                mainActivity.getClass();
                // Each profile is a String[] whose element 1 is matched against element 0 of the
                // rows in the third slot.
                Iterator it = ((ArrayList) second).iterator();
                while (it.hasNext()) {
                    String[] profile = (String[]) it.next();
                    String[] keySource = null;
                    // The loop does not break, so when several rows match, keySource ends as the
                    // last one.
                    for (String[] x : (String[][]) third) {
                        if (x[0].equals(profile[1])) {
                            keySource = x;
                        }
                    }
                    String str = profile[1];
                    SettingsPanel settingsPanel = (SettingsPanel) fourth;
                    View createItemView = settingsPanel.addItemView(0, str, null, false);
                    mainActivity.addLeadingLabel(createItemView);
                    // A profile with no matching row counts as secured and gets null as its third
                    // status value.
                    boolean secure = keySource == null || MainActivity.isSecured(keySource[1]);
                    mainActivity.addStatusIcons(createItemView, secure, keySource != null ? keySource[2] : null);
                    // Activating the row runs ActionRunner kind 3 with this panel, the activity
                    // and the profile.
                    settingsPanel.addFullWidthOrRow(createItemView, createItemView, new ActionRunner(3, settingsPanel, mainActivity, profile));
                }
                break;
            case 2:
                final MainActivity savedActivity = (MainActivity) first;
                // getClass() is called only for its side effect: it throws NullPointerException
                // when the activity is null.
                savedActivity.getClass();
                final SettingsPanel savedPanel = (SettingsPanel) fourth;
                HashSet set = (HashSet) third;
                // Saved entries are skipped when their key equals the activity's currentKey or is
                // already in the set from the third slot.
                for (String[] saved : (String[][]) second) {
                    if (!saved[0].equals(savedActivity.currentKey)) {
                        String savedKey = saved[0];
                        if (!set.contains(savedKey)) {
                            View listItem = savedPanel.addItemView(0, saved[0], null, false);
                            savedActivity.addLeadingLabel(listItem);
                            savedActivity.addStatusIcons(listItem, MainActivity.isSecured(saved[1]), saved[2]);
                            savedPanel.addFullWidthOrRow(listItem, listItem, new ActionRunner(2, savedPanel, savedActivity, saved));
                        }
                    }
                }
                // The "Other…" item is always appended last, even when no saved rows were added.
                savedPanel.addItem(0, "Other\u2026", null, new MenuActionTask2(savedActivity, savedPanel, 12));
                break;
            case 3:
                MainActivity restoreActivity = (MainActivity) first;
                restoreActivity.getClass();
                byte[] readFile = (byte[]) second;
                // A null byte array means the backup could not be read, and only a toast is shown.
                if (readFile != null) {
                    MediaFileInfo file = (MediaFileInfo) fourth;
                    // The prompt title embeds the backup time formatted from the file's name, and
                    // both the bytes and the file info go to the options popup.
                    restoreActivity.showBackupOptions((SettingsPanel) third, readFile, "Restore " + BackupManager.formatBackupTime(file.name) + "?", file);
                } else {
                    Toast.makeText(restoreActivity, "Could not read that backup", Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                BluetoothDevice device = (BluetoothDevice) second;
                final MainActivity bluetoothActivity = (MainActivity) first;
                bluetoothActivity.getClass();
                boolean removed = false;
                try {
                    // removeBond is called by reflection. Any exception leaves removed false,
                    // including a missing method or a null result failing to unbox.
                    removed = (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(device);
                } catch (Exception e) { /* hidden API: fall through to system settings */ }
                final SettingsPanel bluetoothPanel = (SettingsPanel) fourth;
                if (removed) {
                    Toast.makeText(bluetoothActivity, (String) third + " forgotten", Toast.LENGTH_SHORT).show();
                    // On success, MenuActionTask2 kind 22 runs after 800 ms. On failure, the panel
                    // is dismissed with ActivityTask 15 (the TV's Bluetooth settings).
                    bluetoothActivity.mainHandler.postDelayed(new MenuActionTask2(bluetoothActivity, bluetoothPanel, 22), 800L);
                } else {
                    Toast.makeText(bluetoothActivity, "Forget it in the TV's Bluetooth settings", Toast.LENGTH_LONG).show();
                    bluetoothPanel.dismiss(new ActivityTask(bluetoothActivity, 15));
                }
                break;
            case 5:
                MainActivity disableActivity = (MainActivity) first;
                disableActivity.getClass();
                // Without ADB support, only a toast is shown and no dialog is built.
                if (!AdbHelper.isAdbSupported()) {
                    Toast.makeText(disableActivity, "Disabling apps needs ADB Tools", Toast.LENGTH_LONG).show();
                } else {
                    // The one-element array goes to createPopupLayout, and the rows below read
                    // dlg[0]; the header row gets null instead.
                    final PopupWindow[] dlg = new PopupWindow[1];
                    final LinearLayout dlgBox = disableActivity.createPopupLayout(false, dlg, 380);
                    ArrayList selected = (ArrayList) fourth;
                    View head = disableActivity.addActionRow(dlgBox, null, R.drawable.ic_info,
                            "Disable " + selected.size() + " apps for " + ((GroupedEntry) third).label + "?", null,
                            false, null);
                    // The header only shows the question, so it takes neither focus nor clicks.
                    head.setFocusable(false);
                    head.setClickable(false);
                    TextView note = new TextView(disableActivity);
                    note.setText("These apps are switched off one by one, nothing is deleted, "
                            + "and each one is logged so Restore Removed Apps can switch it back on. "
                            + "Check the TV still works after.");
                    note.setTextSize(13);
                    // Text colour is white at alpha 0xCC, about 80 % opacity.
                    note.setTextColor(0xCCFFFFFF);
                    note.setTypeface(LauncherUtils.loadUiTypeface(disableActivity, 0));
                    // Paddings are dp values scaled by density: at density 2.0, the 14 dp side
                    // inset becomes 28 px.
                    int inset = (int) (14 * disableActivity.density);
                    note.setPadding(inset, (int) (4 * disableActivity.density), inset, (int) (10 * disableActivity.density));
                    dlgBox.addView(note);
                    disableActivity.addActionRow(dlgBox, dlg[0], R.drawable.ic_setup, "Keep them", null,
                            false, null);
                    // Only this row carries an action, ActivityTask3 with the panel from the
                    // second slot and the selected list; "Keep them" has none.
                    disableActivity.addActionRow(dlgBox, dlg[0], R.drawable.ic_power,
                            "Disable " + selected.size() + " apps", null, false,
                            new ActivityTask3(disableActivity, (SettingsPanel) second, selected));
                }
                break;
            case 6:
                final MainActivity searchActivity = (MainActivity) first;
                searchActivity.getClass();
                ArrayList found = (ArrayList) second;
                // With no results, the toast formats place_not_found with the query from the third
                // slot.
                if (found.isEmpty()) {
                    Toast.makeText(searchActivity, searchActivity.getString(R.string.place_not_found, (String) third),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The results are stored on the activity before the level is pushed.
                    searchActivity.selectedItems = found;
                    final SettingsPanel resultsPanel = (SettingsPanel) fourth;
                    // The Results level is pushed only while this panel is still the active one,
                    // so results that arrive after the user has left it do not reopen it.
                    if (searchActivity.activePanel == resultsPanel) {
                        resultsPanel.pushLevel(R.drawable.ic_search, "Results",
                                new HiddenAppsMenuBuilder(searchActivity, 0));
                    }
                }
                break;
            default:
                // In this branch the second slot is the cache and preference key, the third is
                // SharedPreferences and the fourth is ActivityCallbacks.
                LauncherItem entry2 = (LauncherItem) first;
                String iconKey = entry2.iconKey;
                ListItem fetched = null;
                // A non-empty iconKey is first looked up directly, as a movie and then as a
                // series.
                if (iconKey != null && !iconKey.isEmpty()) {
                    fetched = MediaMetadataUtils.fetchMetadata("movie", entry2.iconKey);
                    if (fetched == null) {
                        fetched = MediaMetadataUtils.fetchMetadata("series", entry2.iconKey);
                    }
                }
                if (fetched == null) {
                    String query = MediaMetadataUtils.normalizeTitle(entry2.label);
                    // An empty normalized title makes no network request, so fetched stays null.
                    if (!query.isEmpty()) {
                        // Series is tried first when the lowercase label has season, episode,
                        // s<digits> or ep<digits> starting at a word boundary, or the package name
                        // has S or s followed by digits. Example: "Show Season 2" gives series,
                        // then movie.
                        String[] order = entry2.label.toLowerCase(Locale.US).matches(".*\\b(season|episode|s\\d+|ep\\d+).*")
                                ? new String[]{"series", "movie"}
                                : (entry2.packageName != null && entry2.packageName.matches(".*[Ss]\\d+.*")
                                ? new String[]{"series", "movie"} : new String[]{"movie", "series"});
                        for (String type : order) {
                            try {
                                // The query is URL-encoded as UTF-8 so spaces and symbols survive
                                // inside the search path.
                                String encodedQuery = URLEncoder.encode(query, "UTF-8");
                                String url = "https://v3-cinemeta.strem.io/catalog/" + type + "/top/search="
                                        + encodedQuery + ".json";
                                JSONObject json = MediaMetadataUtils.fetchJson(url);
                                if (json != null) {
                                    JSONArray metas = json.optJSONArray("metas");
                                    if (metas != null && metas.length() != 0) {
                                        JSONObject firstMeta = metas.optJSONObject(0);
                                        if (firstMeta != null) {
                                            String metaId = firstMeta.optString("id");
                                            // optString can return the literal text "null", so
                                            // that text is treated like an empty rating below.
                                            String rating = firstMeta.optString("imdbRating", "").trim();
                                            String description = firstMeta.optString("description", "").trim();
                                            // releaseInfo is preferred over year, and only the
                                            // first four characters are kept: "2011-2019" becomes
                                            // "2011".
                                            String year = firstMeta.optString("releaseInfo", firstMeta.optString("year", "")).trim();
                                            if (year.length() > 4) {
                                                year = year.substring(0, 4);
                                            }
                                            JSONArray genresNode = firstMeta.optJSONArray("genres");
                                            String genres = null;
                                            if (genresNode != null && genresNode.length() > 0) {
                                                StringBuilder genreText = new StringBuilder();
                                                // At most two genres are joined with ", ":
                                                // ["Drama","Crime","Thriller"] gives "Drama, Crime".
                                                for (int i = 0; i < genresNode.length() && i < 2; i++) {
                                                    if (genreText.length() > 0) genreText.append(", ");
                                                    genreText.append(genresNode.optString(i));
                                                }
                                                genres = genreText.toString();
                                            }
                                            // When the search hit lacks a rating or a description
                                            // and has an id, a detailed fetch by type and id is
                                            // tried; if it returns data, that wins and the loop
                                            // ends.
                                            if ((rating.isEmpty() || rating.equalsIgnoreCase("null") || description.isEmpty()) && !metaId.isEmpty()) {
                                                ListItem detailed = MediaMetadataUtils.fetchMetadata(type, metaId);
                                                if (detailed != null) {
                                                    fetched = detailed;
                                                    break;
                                                }
                                            }
                                            // && binds tighter than ||, so the hit is kept when it
                                            // has a usable rating (not empty, "null" or "0") or
                                            // any description. If it has neither, the loop moves
                                            // on to the next type.
                                            if (rating != null && !rating.isEmpty() && !rating.equalsIgnoreCase("null") && !rating.equals("0") || description != null && !description.isEmpty()) {
                                                String ratingStr = (rating != null && !rating.isEmpty() && !rating.equalsIgnoreCase("null") && !rating.equals("0")) ? rating : null;
                                                String descStr = (description != null && !description.isEmpty()) ? description : null;
                                                // An empty year is stored as null, so the checks
                                                // below skip writing it.
                                                fetched = new ListItem(ratingStr, descStr, year.isEmpty() ? null : year, genres);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) { /* keep trying the next type */ }
                        }
                    }
                }
                // Only a found result is cached and persisted. Each field goes under the key plus
                // a suffix: key "abc" gives "abc_rating", "abc_desc", "abc_year" and "abc_genres".
                if (fetched != null) {
                    MediaMetadataUtils.METADATA_CACHE.put((String) second, fetched);
                    SharedPreferences.Editor editor = ((SharedPreferences) third).edit();
                    if (fetched.rating != null) {
                        editor.putString(((String) second) + "_rating", fetched.rating);
                    }
                    if (fetched.description != null) {
                        editor.putString(((String) second) + "_desc", fetched.description);
                    }
                    if (fetched.year != null) {
                        editor.putString(((String) second) + "_year", fetched.year);
                    }
                    if (fetched.genres != null) {
                        editor.putString(((String) second) + "_genres", fetched.genres);
                    }
                    // apply() commits to memory at once and writes to disk in the background.
                    editor.apply();
                }
                // The callback task is posted even when fetched is null, so the caller hears about
                // a failed lookup too.
                MediaMetadataUtils.MAIN_HANDLER.post(new ActionTask(fetched, entry2, (ActivityCallbacks) fourth, 16));
                break;
        }
    }
}
