/*
 * Runs one of many small jobs chosen by kind, each reading its inputs from the three untyped
 * fields first, second and third and casting them to the types that kind expects. Kinds that do
 * slow work, such as ADB shell commands, banner decoding, blurring, geocoding and weather fetches,
 * mostly hand their results back through a Handler. The other kinds apply results straight to
 * views or activity state. Callers must pair each kind with matching field types, because a
 * mismatch only shows up as a ClassCastException inside run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.SetupActivity;

import dadb.AdbShellResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ActionTask implements Runnable {
    /**
     * What each field holds depends on kind. For example, kind 0 keeps the shell command here, the
     * Context in first and a PackageHandler in third.
     */
    public final Object second;
    public final Object first;
    public final Object third;
    public final int kind;

    /**
     * Takes the fields in the order second, first, third, which differs from the four-argument
     * constructor at the end of the class.
     */
    public ActionTask(int kind, Object second, Object first, Object third, boolean instanced) {
        this.kind = kind;
        this.second = second;
        this.first = first;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Object third = this.third;
                Object first = this.first;
                Object second = this.second;
                Context context = (Context) first;
                String command = (String) second;
                boolean ok = false;
                String output;
                try {
                    // ADB is enabled before the command runs. Any failure here or in the shell
                    // call lands in the catch and leaves ok false.
                    AdbHelper.ensureAdbEnabled(context);
                    AdbShellResponse response = AdbHelper.shellExec(context, command);
                    // Success means an exit code of exactly 0. The output text is reported either
                    // way.
                    ok = response.getExitCode() == 0;
                    output = response.getOutput();
                } catch (Throwable error) {
                    output = "Could not connect (" + AdbHelper.describeError(error) + ")";
                }
                // Cleanup runs after both the success path and the failure path, and before the
                // result is posted.
                AdbHelper.cleanupOnDestroy(context);
                AdbHelper.mainHandler.post(new RunnableTask((PackageHandler) third, ok, output, 0));
                return;
            }
            case 1: {
                Object third = this.third;
                Object first = this.first;
                Object second = this.second;
                Context context = (Context) first;
                List list = (List)second;
                final ArrayList<String> failed = new ArrayList<>();
                int succeeded = 0;
                String error = null;
                try {
                    AdbHelper.ensureAdbEnabled(context);
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        LineJoiner item = (LineJoiner) iterator.next();
                        // Every command of an item runs even after one of them fails. The item
                        // counts as succeeded only if all its commands exit with 0.
                        boolean ok = true;
                        String[] commands = item.values;
                        int controlCharacter = commands.length;
                        for (int vertexIndex = 0; vertexIndex < controlCharacter; vertexIndex++) {
                            String command = commands[vertexIndex];
                            AdbShellResponse response = AdbHelper.shellExec(context, command);
                            if (response.getExitCode() != 0) ok = false;
                        }
                        if (ok) succeeded++;
                        else failed.add(item.name);
                    }
                } catch (Throwable throwable) {
                    // A thrown error skips all remaining items. Its message replaces the tally,
                    // even though succeeded keeps the count reached so far.
                    error = "Could not connect (" + AdbHelper.describeError(throwable) + "). If the TV asked to allow USB debugging, choose Always allow and try again.";
                }
                AdbHelper.cleanupOnDestroy(context);
                // Success needs both no connection error and no failed item. An empty list with no
                // error therefore counts as successful and reads "Done (0 of 0)".
                boolean successful = error == null && failed.isEmpty();
                // Example: 3 items with one failure give "Done 2 of 3. Did not go through: "
                // followed by that item's name. Three passing items give "Done (3 of 3)".
                String message = error != null ? error : successful ? "Done (" + succeeded + " of " + list.size() + ")" : "Done " + succeeded + " of " + list.size() + ". Did not go through: " + TextUtils.join(", ", failed);
                AdbHelper.mainHandler.post(new ResultTask((ResultCallback) third, successful, message, 1));
                return;
            }
            case 2: {
                AppListAdapter adapter = (AppListAdapter) this.first;
                HomeItem second = (HomeItem) this.second;
                View view = (View) this.third;
                // Forwards a tile launch from the adapter to its listener, along with the tile's
                // view.
                adapter.listener.onAppLaunch(second, view);
                return;
            }
            case 3: {
                IntValueHolder moveCount = (IntValueHolder) this.first;
                // Total is floored at 1, so a zero count cannot divide by zero, and the fraction
                // is clamped to 0..1. Example: get 3 with count 4 gives fillFraction 0.75 and the
                // text "75%".
                int total = Math.max(1, moveCount.count());
                float fill = Math.max(0f, Math.min(1f, moveCount.get() / (float) total));
                FocusRingView ringView = (FocusRingView) this.second;
                ringView.fillFraction = fill;
                ringView.invalidate();
                String percent = Math.round(fill * 100f) + "%";
                ((TextView) this.third).setText(percent);
                return;
            }
            case 4: {
                LruCache cache = BitmapBlurer.cache;
                // The blurred result is cached under its source bitmap as key, then handed to the
                // sink.
                cache.put((Bitmap) this.first, (Bitmap) this.second);
                ((BitmapSink) this.third).accept((Bitmap) this.second);
                return;
            }
            case 5: {
                MainActivity activity = (MainActivity) this.first;
                ArrayList<HomeItem> built = (ArrayList<HomeItem>) this.second;
                // The new items are stored every time, but pages are rebuilt, starting from page
                // 0, only in the top_shelf content mode.
                activity.pendingItems = built;
                if ("top_shelf".equals(AppearancePrefs.getShelfContentMode(activity))) {
                    activity.currentPage = 0;
                    activity.rebuildPages();
                }
                RefreshTask task = (RefreshTask) this.third;
                // The follow-up task is optional and runs after any page rebuild.
                if (task != null) task.run();
                return;
            }
            case 6: {
                MainActivity activity = (MainActivity) this.first;
                HomeItem item = (HomeItem) this.second;
                ImageView tile = (ImageView) this.third;
                activity.onAppLaunch(item, tile);
                return;
            }
            case 7: {
                MainActivity activity = (MainActivity) this.first;
                Bitmap raw = (Bitmap) this.second;
                BlurTarget holder = (BlurTarget) this.third;
                Bitmap blurred;
                try {
                    // If blurring throws, nothing is posted and the holder never receives a
                    // result.
                    blurred = BitmapBlurer.blur(raw);
                } catch (Throwable throwable) {
                    return;
                }
                activity.mainHandler.post(new BitmapTask(holder, blurred));
                return;
            }
            case 8: {
                MainActivity activity = (MainActivity) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                WeatherView host = (WeatherView) this.third;
                ActivityCallbacks callback = new ActivityCallbacks(activity, host);
                // Blurs asynchronously. The callback pairs the activity with the host view, so the
                // blurred bitmap can be cropped to that view's area.
                BitmapBlurer.blurAsync(bitmap, callback);
                return;
            }
            case 9: {
                MainActivity activity = (MainActivity) this.first;
                String packageName = (String) this.second;
                Uri uri = (Uri) this.third;
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // The first pass reads only the image dimensions and allocates no pixels.
                bounds.inJustDecodeBounds = true;
                boolean ok;
                try (InputStream bounded = activity.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(bounded, null, bounds);
                } catch (Exception error) {
                    activity.mainHandler.post(new MainActivityActionRunnable(0, activity, false));
                    return;
                }
                // A width of zero or less means the stream did not decode as an image, so failure
                // is reported.
                if (bounds.outWidth <= 0) {
                    activity.mainHandler.post(new MainActivityActionRunnable(0, activity, false));
                    return;
                }

                // Double the sample size while the image stays at least 800x480.
                int size = 1;
                while (bounds.outWidth / (size * 2) >= 800 && bounds.outHeight / (size * 2) >= 480) size *= 2;
                // Example: 4000x3000 tests 2000x1500 and then 1000x750, both large enough, and
                // stops at 500x375. Sample size 4 then decodes about 1000x750.
                BitmapFactory.Options decode = new BitmapFactory.Options();
                decode.inSampleSize = size;
                try (InputStream input = activity.getContentResolver().openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(input, null, decode);
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int target = 800;
                        // Scales the longer side down to at most 800 and never up, so the 1000x750
                        // example becomes 800x600. Each side stays at least 1 pixel.
                        float scale = Math.min(1f, target / (float) Math.max(width, height));
                        if (scale < 1f) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
                        }
                        File file = CustomBanners.getBannerFile(activity, packageName);
                        // Creates the banner directory if it is absent. The PNG replaces any
                        // earlier banner for the same package.
                        file.getParentFile().mkdirs();
                        try (FileOutputStream output = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        }
                        // Cached tiles are dropped from memory, and a disk job is queued on the
                        // tile cache directory so that stale tiles are not reused.
                        IconPackUtils.tileCache.evictAll();
                        File directory = IconPackUtils.tileCacheDir;
                        if (directory != null) IconPackUtils.diskExecutor.execute(new AnimTask(1, directory));
                        ok = true;
                    } else ok = false;
                } catch (Exception error) {
                    // Any I/O or decode error counts as failure. The ok flag is posted to the
                    // activity in every outcome.
                    ok = false;
                }
                activity.mainHandler.post(new MainActivityActionRunnable(0, activity, ok));
                return;
            }
            case 10: {
                MainActivity activity = (MainActivity) this.first;
                String label = (String) this.second;
                HomeItem item = (HomeItem) this.third;
                // The label is saved before the tiles refresh, so the refresh reads the new value.
                LauncherUtils.saveAppLabel(activity, item.packageName, label);
                if (activity.contentFrame.getVisibility() == View.VISIBLE) activity.hideHomeSurface();
                activity.refreshTiles();
                return;
            }
            case 11: {
                MainActivity activity = (MainActivity) this.first;
                BackupEntry entry = (BackupEntry)this.second;
                SettingsPanel category = (SettingsPanel)this.third;
                // Only disabled or system packages can be restored here. Any other package gets a
                // toast asking the user to install it again from the store.
                if (!entry.disabled && !entry.system) {
                    Toast.makeText(activity, "Install " + entry.packageName + " again from the store", Toast.LENGTH_LONG).show();
                    return;
                }

                // The restore result goes back to the settings panel through a handler of kind 2.
                DebloatUtils.restorePackage(activity, entry, new SettingsHandler(activity, category, 2));
                return;
            }
            case 12: {
                MainActivity activity = (MainActivity) this.first;
                LineJoiner command = (LineJoiner)this.second;
                SettingsPanel category = (SettingsPanel)this.third;

                // Reuses the batch runner with a one-item list, so the message takes the form
                // "Done (1 of 1)".
                AdbHelper.runAdbBatch(activity, Collections.singletonList(command), new SettingsHandler(activity, category, 10));
                return;
            }
            case 13: {
                ImageView target = (ImageView) this.first;
                String signature = (String) this.second;
                Drawable overlay = (Drawable) this.third;
                // The drawable is applied only if the view's tag still equals the signature
                // captured when loading began. A view rebound to another item meanwhile keeps its
                // current image.
                if (signature.equals(target.getTag())) target.setImageDrawable(overlay);
                return;
            }
            case 14: {
                MainActivity activity = (MainActivity) this.first;
                PlaceInfo place = (PlaceInfo) this.second;
                SettingsPanel category = (SettingsPanel) this.third;
                WeatherStore.savePlace(activity, place);
                // After saving the place, leaves the search level, marks weather as present and
                // starts a refresh with the activity's callbacks, then redraws the current
                // settings level.
                category.goBack();
                activity.hasWeather = true;
                WeatherStore.refreshWeather(activity, activity.callbacks);
                category.refreshLevel();
                return;
            }
            case 15: {
                SettingsPanel category = (SettingsPanel) this.first;
                View row = (View) this.second;
                // The row is removed before the callback runs, so the callback sees the updated
                // key list.
                category.itemKeys.remove(row);
                Runnable callback = (Runnable)this.third;
                callback.run();
                return;
            }
            case 16: {
                LauncherItem item = (LauncherItem) this.second;
                ListItem selected = (ListItem) this.first;
                // Metadata is applied only for a non-null selection. The callback is still called
                // with null, which ActivityCallbacks.onItemSelected ignores.
                if (selected != null) MediaMetadataUtils.applyMetadata(item, selected);
                ActivityCallbacks callback = (ActivityCallbacks) this.third;
                if (callback != null) callback.onItemSelected(selected);
                return;
            }
            case 17: {
                Context context = (Context) this.first;
                ServerSocket server = (ServerSocket) this.second;
                TvSettingsActions actions = (TvSettingsActions) this.third;
                // Serves one connection at a time until the server socket is closed. The
                // try-with-resources closes each client when its turn ends.
                while (!server.isClosed()) {
                    try (Socket client = server.accept()) {
                        // A 30-second read timeout keeps one silent client from blocking the loop
                        // indefinitely.
                        client.setSoTimeout(30_000);
                        // A true result from the connection handler triggers HttpServer.stop.
                        if (HttpServer.handleConnection(context, client, actions)) HttpServer.stop();
                    } catch (Exception exception) {
                        // Keep serving after a failed connection.
                    }
                }
                return;
            }
            case 18: {
                int noFlags = SetupActivity.NO_FLAGS;
                TextView headline = (TextView) this.first;
                String[] headlines = (String[]) this.second;
                // index is a one-element array, so the caller can change which headline comes next
                // between runs. The text is set and then faded to full opacity over 400 ms.
                int[] index = (int[]) this.third;
                headline.setText(headlines[index[0]]);
                headline.animate().alpha(1f).setDuration(400).start();
                return;
            }
            case 19: {
                Context context = (Context) this.first;
                WeatherData cached = WeatherStore.loadWeather(context);
                WeatherCallback callback = (WeatherCallback) this.second;
                // With no cache, hideWeather is called only when third is null. With no cache and
                // a non-null third, neither callback runs.
                if (cached != null) {
                    callback.onWeatherUpdate(cached.temperature, cached.conditionCode, cached.isDay, cached.city);
                } else if ((WeatherData) this.third == null) {
                    callback.hideWeather();
                }
                return;
            }
            case 20: {
                Context context = (Context) this.first;
                Handler handler = (Handler) this.second;
                ActionTask onMainThread = (ActionTask) this.third;
                try {
                    SharedPreferences preferences = TvUtils.getWeatherPrefs(context);
                    double[] coordinates = new double[2];
                    String place;
                    // manual defaults to true, so with no stored choice the saved lat, lon and
                    // place are used, falling back to built-in defaults.
                    boolean manual = context.getSharedPreferences("weather", 0).getBoolean("manual", true);
                    double latitude;
                    double longitude;
                    if (manual) {
                        latitude = preferences.getFloat("lat", 21.1458f);
                        longitude = preferences.getFloat("lon", 79.0882f);
                        place = preferences.getString("place", "Nagpur");
                    } else {
                        // Otherwise resolveLocation fills coordinates with latitude and longitude
                        // and returns the place name.
                        place = WeatherStore.resolveLocation(coordinates);
                        latitude = coordinates[0];
                        longitude = coordinates[1];
                    }
                    boolean fahrenheit = WeatherStore.getTemperatureUnit(context).equals("f");
                    WeatherData forecast = null;
                    ArrayList<String> providers = new ArrayList<>();
                    // The saved source, "openmeteo" by default, is tried first. Each default
                    // source not already listed follows, so no provider is tried twice.
                    providers.add(TvUtils.getWeatherPrefs(context).getString("source", "openmeteo"));
                    for (String provider : WeatherStore.DEFAULT_SOURCES) if (!providers.contains(provider)) providers.add(provider);
                    for (String provider : providers) {
                        try {
                            // Any name other than "met" or "wttr" uses Open-Meteo. The first
                            // provider that does not throw wins. A null result also moves on to
                            // the next provider, because setting provider on it throws.
                            forecast = provider.equals("met") ? WeatherStore.fetchMetNo(latitude, longitude, fahrenheit) : provider.equals("wttr") ? WeatherStore.fetchWttrIn(latitude, longitude, fahrenheit) : WeatherStore.fetchOpenMeteo(latitude, longitude, fahrenheit);
                            forecast.provider = provider;
                            break;
                        } catch (Exception failure) {
                            // Try the next available weather provider.
                        }
                    }
                    if (forecast != null) {
                        WeatherStore.applyCoordinates(forecast, latitude, longitude);
                        // An empty place name is replaced by the city the provider reported, when
                        // there is one.
                        if (place.isEmpty() && !forecast.city.isEmpty()) place = forecast.city;
                        forecast.city = place;
                        forecast.updatedAt = System.currentTimeMillis();
                        // On success, the whole forecast is cached as JSON with its time and cache
                        // key, next to the individual fields and the coordinates that were used.
                        SharedPreferences.Editor editor = preferences.edit().putString("cache2", forecast.toJson()).putString("place", forecast.city).putLong("cache_at", forecast.updatedAt).putString("cache_key", WeatherStore.cacheKey(context)).putInt("temp", forecast.temperature).putInt("code", forecast.conditionCode).putBoolean("day", forecast.isDay).putString("city", forecast.city).putLong("weatherAt", forecast.updatedAt).putFloat("lat", (float) latitude).putFloat("lon", (float) longitude);
                        // High and low are written only when daily data exists. Otherwise the
                        // previously stored values stay.
                        if (!forecast.daily.isEmpty()) editor.putInt("high", forecast.high).putInt("low", forecast.low);
                        editor.apply();
                    }
                } catch (Exception ignored) {
                }
                // The main-thread task is posted whether the fetch succeeded, found nothing or
                // threw.
                handler.post(new AnimTask(10, onMainThread));
                return;
            }
            default: {
                String key = (String) this.second;
                Context context = (Context) this.first;
                AdbStepCallback callback = (AdbStepCallback) this.third;
                String place = null;
                try {
                    // Looks up places for the search key, keeps only the first match and saves it
                    // as the weather place.
                    ArrayList<PlaceInfo> results = WeatherStore.loadPlaces(key);
                    if (!results.isEmpty()) {
                        PlaceInfo selected = results.get(0);
                        WeatherStore.savePlace(context, selected);
                        // The label is just the name when the region is empty or repeats the name,
                        // and "name, region" otherwise, e.g. "Springfield, Illinois".
                        place = selected.region.isEmpty() || selected.region.equals(selected.name) ? selected.name : selected.name + ", " + selected.region;
                    }
                } catch (Exception ignored) {
                }
                // place stays null when nothing matched or the lookup threw. The callback is
                // invoked on the main looper in every case.
                new Handler(Looper.getMainLooper()).post(new DispatchTask(callback, place, 17));
            }
        }
    }

    /**
     * Builds a kind-10 task that saves label as the tile's custom name when run.
     */
    public ActionTask(MainActivity activity, HomeItem tile, String label) {
        this.kind = 10;
        this.first = activity;
        this.third = tile;
        this.second = label;
    }

    /**
     * Same as the first constructor, but with the fields in first, second, third order and kind
     * last.
     */
    public ActionTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
        this.third = third;
    }
}
