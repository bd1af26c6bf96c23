/*
 * Builds the launcher's watch-next rows as a map from a source package name to a short list of
 * LauncherItem entries. loadWatchNext starts a background refresh at most once a minute and
 * returns whatever map is held in cache. queryWatchNext does the work: it reads the TV provider's
 * Watch Next table, then merges preview-channel programs through addChannelRows. Only if both
 * leave the map empty does it download the Cinemeta top series and movies and attach that one list
 * to each package in keys. imageUrlVariants is a separate helper that ranks sharper image URLs
 * ahead of a given one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Watch Next shelf — reads the platform TvContract WatchNextPrograms and the
 * preview channel programs (API 26+), falling back to Cinemeta top titles when
 * neither returns anything.
 */
public abstract class WatchNextManager {

    // Projection columns explicitly requested for the Watch Next query.
    // Must match the column ordinals used in queryWatchNext().
    public static final String[] WATCH_NEXT_PROJECTION = {
            TvContract.WatchNextPrograms.COLUMN_PACKAGE_NAME,                  // 0
            TvContract.WatchNextPrograms.COLUMN_TITLE,                         // 1
            TvContract.WatchNextPrograms.COLUMN_EPISODE_TITLE,                 // 2
            TvContract.WatchNextPrograms.COLUMN_SEASON_DISPLAY_NUMBER,         // 3
            TvContract.WatchNextPrograms.COLUMN_EPISODE_DISPLAY_NUMBER,        // 4
            TvContract.WatchNextPrograms.COLUMN_SHORT_DESCRIPTION,             // 5
            TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI,                // 6
            TvContract.WatchNextPrograms.COLUMN_THUMBNAIL_URI,                 // 7
            TvContract.WatchNextPrograms.COLUMN_INTENT_URI,                    // 8
            TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, // 9
            TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS,               // 10
            TvContract.WatchNextPrograms.COLUMN_BROWSABLE,                     // 11
            TvContract.WatchNextPrograms._ID,                                  // 12
    };

    /**
     * Handler bound to the main looper, so work posted through it runs on the UI thread.
     */
    public static final Handler  mainHandler      = new Handler(Looper.getMainLooper());
    /**
     * Returned unchanged by loadWatchNext; as a static reference it stays null until some code
     * assigns it.
     */
    public static       HashMap<String, List<LauncherItem>> cache;
    /**
     * Starts at zero, so the first loadWatchNext call always finds more than a minute elapsed and
     * triggers a refresh.
     */
    public static       long     lastRefreshMillis = 0;
    private static final long     REFRESH_INTERVAL_MS = 60_000; // re-query provider at most once per min
    /** The app slots that get the Cinemeta fallback list when the TV lists nothing to watch next. */
    public static final String[] keys = {"com.netflix.ninja", "com.amazon.amazonvideo.livingroom",
        "in.startv.hotstar", "com.apple.atve.androidtv.appletv",
        "com.stremio.one", "com.nuvio.tv", "org.xbmc.kodi", "com.plexapp.android"};

    /**
     * Never blocks. It returns the currently cached map immediately, and any fresh result arrives
     * later through whatever DispatchTask does with cb.
     */
    public static HashMap<String, List<LauncherItem>> loadWatchNext(MainActivity activity, HashMapCallback cb) {
        if (System.currentTimeMillis() - lastRefreshMillis > REFRESH_INTERVAL_MS) {
            // The timestamp is set before the thread starts, so calls made within the next minute
            // return the cache instead of starting a second refresh.
            lastRefreshMillis = System.currentTimeMillis();
            // Use the application context rather than the activity.
            Context appCtx = activity.getApplicationContext();
            // Runs DispatchTask on its own thread named watch-next, passing the application
            // context, the callback and the value 15.
            new Thread(new DispatchTask(appCtx, cb, 15), "watch-next").start();
        }
        return cache;
    }

    /**
     * Keys of the result are source package names, or keys entries plus "cinemeta" in the fallback
     * case. LauncherItem fields are filled as this code uses them: title holds the package, label
     * the program title, packageName the episode or metadata line, className a description,
     * subtitle an image URI and scale a progress percentage or -1.
     */
    public static HashMap<String, List<LauncherItem>> queryWatchNext(Context context) {
        final HashMap<String, List<LauncherItem>> result = new HashMap<>();
        // Below API 26 the TvContract tables used here do not exist, so an empty map is returned
        // and even the Cinemeta fallback is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return result;
        try {
            try (Cursor c = context.getContentResolver().query(
                    TvContract.WatchNextPrograms.CONTENT_URI,
                    WATCH_NEXT_PROJECTION,
                    null, null, TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS + " DESC")) {
                // Rows arrive most recently engaged first, so the per-package cap below keeps the
                // newest entries.
                if (c != null) while (c.moveToNext()) {
                    // Only include browsable (i.e. discoverable) programs
                    if (!c.isNull(11) && c.getInt(11) == 0) continue;

                    // Rows without a package cannot be grouped under a key and are dropped. A null
                    // browsable flag is treated as browsable; only an explicit 0 excludes a row.
                    String pkg = c.getString(0);
                    if (pkg == null) continue;
                    final LauncherItem item = new LauncherItem();
                    item.title = pkg;
                    item.label = c.getString(1);
                    String episodeTitle = c.getString(2);
                    String season  = c.getString(3);
                    String episode = c.getString(4);
                    // For season "2", episode "5" and episode title "Pilot" the line becomes "S2 ·
                    // E5 · Pilot". Without both numbers it falls back to the episode title, then
                    // to the short description.
                    if (season != null && episode != null)
                        item.packageName = "S" + season + " · E" + episode
                                + (episodeTitle == null || episodeTitle.isEmpty() ? "" : " · " + episodeTitle);
                    else if (episodeTitle != null && !episodeTitle.isEmpty()) item.packageName = episodeTitle;
                    else item.packageName = c.getString(5);
                    // Only show className if it's distinct from packageName
                    String pkgName = c.getString(5);
                    // When the description already became packageName (the last branch above),
                    // className is cleared so the same text is not shown twice.
                    item.className = (pkgName != null && !pkgName.equals(item.packageName)) ? pkgName : null;
                    // Prefers the poster art URI and falls back to the thumbnail URI; both may be
                    // null.
                    item.subtitle  = c.getString(6) != null ? c.getString(6) : c.getString(7);
                    long pos = c.getLong(9), dur = c.getLong(10);
                    // Position 30000 ms of duration 120000 ms gives 25.0. A position past the end
                    // is capped at 100, and a zero or missing duration yields -1.
                    item.scale = dur > 0 ? Math.min(100f, pos * 100f / dur) : -1f;
                    String intentUri = c.getString(8);
                    if (intentUri != null) {
                        // A malformed intent URI leaves item.intent unset rather than dropping the
                        // item.
                        try { item.intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME); } catch (Exception ignored) {}
                    }
                    // getColumnCount guard: column index 12 only exists when query used our projection
                    int ordinalId = c.getColumnCount() > 12 ? (int) c.getLong(12) : 0;
                    // The title check comes after parsing, but before the package key is created,
                    // so a package whose rows all lack titles gets no entry in the map.
                    if (item.label == null || item.label.isEmpty()) continue;
                    List<LauncherItem> list = result.get(pkg);
                    if (list == null) {
                        list = new ArrayList<>();
                        result.put(pkg, list);
                    }
                    // Each package keeps at most its first 15 titled rows; later rows are read and
                    // discarded.
                    if (list.size() < 15) list.add(item);
                }
            }
        } catch (Exception e) {
            // A failed Watch Next query only logs, so preview channels are still merged below.
            android.util.Log.w("WatchNext", "WatchNextPrograms query failed: " + e);
        }

        // Merge in programs from the preview channels.
        try {
            // Called with rootMode false, so packages already filled from Watch Next keep their
            // lists and channels only add new packages.
            addChannelRows(context, result, false);
        } catch (Exception e) {
            android.util.Log.w("WatchNext", "addChannelRows failed: " + e);
        }

        // If nothing was found, fall back to Cinemeta top titles.
        if (result.isEmpty()) {
            try {
                String[] types = {"series", "movie"};
                // One list is shared by both catalog types, and its size limits below count items
                // from both.
                List<LauncherItem> trending = new ArrayList<>();
                for (String type : types) {
                    try {
                        java.net.HttpURLConnection hc = (java.net.HttpURLConnection)
                            new java.net.URL("https://v3-cinemeta.strem.io/catalog/" + type + "/top.json")
                                .openConnection();
                        // Timeouts are 6 s to connect and 10 s to read, keeping the background
                        // thread from hanging on a slow catalog.
                        hc.setConnectTimeout(6000); hc.setReadTimeout(10000);
                        try (java.io.InputStream is = hc.getInputStream();
                             java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream()) {
                            byte[] buf = new byte[8192]; int len;
                            while ((len = is.read(buf)) != -1) bos.write(buf, 0, len);
                            org.json.JSONObject json = new org.json.JSONObject(bos.toString("UTF-8"));
                            org.json.JSONArray metas = json.optJSONArray("metas");
                            // The 12-item limit spans both types: if the series catalog alone
                            // yields 12 usable entries, the movie loop adds nothing.
                            if (metas != null) for (int i = 0; i < metas.length() && trending.size() < 12; i++) {
                                org.json.JSONObject m = metas.optJSONObject(i);
                                if (m == null) continue;
                                // Entries without a background image are skipped. The background
                                // URL is stored in subtitle as the artwork.
                                String poster = m.optString("background");
                                if (poster.isEmpty()) continue;
                                LauncherItem li = new LauncherItem();
                                li.label = m.optString("name");
                                if (li.label.isEmpty()) continue;
                                li.className = m.optString("description");
                                li.subtitle = poster;
                                String cmId = m.optString("id");
                                li.iconKey = cmId;
                                // The rating may come as text or as a number. A parsable string
                                // such as "8" is used first; otherwise optDouble reads a numeric
                                // value. The formatted result "8.0" always uses a dot because of
                                // Locale.US.
                                String rating = m.optString("imdbRating", "").trim();
                                double rd = 0;
                                if (!rating.isEmpty() && !rating.equalsIgnoreCase("null")) {
                                    try { rd = Double.parseDouble(rating); } catch (Exception ignored) {}
                                }
                                if (rd <= 0) rd = m.optDouble("imdbRating", 0.0);
                                if (rd > 0) li.iconPath = String.format(java.util.Locale.US, "%.1f", rd);
                                // Fetch the individual meta for a missing synopsis or rating
                                if ((li.className == null || li.className.isEmpty() || li.iconPath == null)
                                        && !cmId.isEmpty() && trending.size() < 6) {
                                    // The per-title meta request is made only while fewer than six
                                    // items are collected and the entry lacks a description or
                                    // rating, which bounds the extra requests per refresh to about
                                    // six.
                                    try {
                                        java.net.HttpURLConnection mhc = (java.net.HttpURLConnection)
                                            new java.net.URL("https://v3-cinemeta.strem.io/meta/" + type + "/" + cmId + ".json")
                                                .openConnection();
                                        // Shorter 3 s and 4 s timeouts than the catalog request,
                                        // and a browser-like User-Agent header, are used for this
                                        // secondary lookup.
                                        mhc.setConnectTimeout(3000); mhc.setReadTimeout(4000);
                                        mhc.setRequestProperty("User-Agent", "Mozilla/5.0");
                                        try (java.io.InputStream mis = mhc.getInputStream();
                                             java.io.ByteArrayOutputStream mbos = new java.io.ByteArrayOutputStream()) {
                                            byte[] mbuf = new byte[8192]; int mlen;
                                            while ((mlen = mis.read(mbuf)) != -1) mbos.write(mbuf, 0, mlen);
                                            org.json.JSONObject meta = new org.json.JSONObject(mbos.toString("UTF-8")).optJSONObject("meta");
                                            if (meta != null) {
                                                if (li.className == null || li.className.isEmpty())
                                                    li.className = meta.optString("description");
                                                if (li.iconPath == null) {
                                                    String mir = meta.optString("imdbRating", "").trim();
                                                    // Unlike the catalog rating, a rating taken from the
                                                    // meta response is stored as the raw string, without
                                                    // one-decimal formatting.
                                                    if (!mir.isEmpty() && !mir.equalsIgnoreCase("null")) li.iconPath = mir;
                                                }
                                            }
                                        } finally {
                                            // Disconnecting in finally releases the connection
                                            // even when reading or parsing throws; any exception
                                            // is then swallowed and the item is kept with what it
                                            // has.
                                            mhc.disconnect();
                                        }
                                    } catch (Exception ignored) {}
                                }
                                // The year falls back only when releaseInfo is absent. A range
                                // such as "2011-2019" is cut to its first four characters, "2011".
                                String releaseYear = m.optString("releaseInfo", m.optString("year"));
                                if (releaseYear.length() > 4) releaseYear = releaseYear.substring(0, 4);
                                org.json.JSONArray genresArr = m.optJSONArray("genres");
                                java.util.ArrayList<String> genreList = new java.util.ArrayList<>();
                                if (genresArr != null) {
                                    for (int gi = 0; gi < genresArr.length() && genreList.size() < 2; gi++)
                                        genreList.add(genresArr.optString(gi));
                                }
                                // With year 2011, genres Drama, Crime and Thriller, and rating
                                // 9.2, the line reads "2011 · Drama, Crime · ★ 9.2". Only the
                                // first two genres are kept.
                                StringBuilder meta2 = new StringBuilder();
                                if (!genreList.isEmpty()) {
                                    if (!releaseYear.isEmpty()) meta2.append(releaseYear).append(" · ");
                                    meta2.append(String.join(", ", genreList));
                                } else {
                                    meta2.append(releaseYear);
                                }
                                if (li.iconPath != null && !li.iconPath.isEmpty())
                                    meta2.append(" · ★ ").append(li.iconPath);
                                li.packageName = meta2.toString();
                                // Deep-link to the title details on https://www.imdb.com/title/ttXXXXXXX
                                if (!cmId.isEmpty()) {
                                    // The Cinemeta id is appended directly as the IMDb title path,
                                    // and an ACTION_VIEW intent opens it.
                                    String url = "https://www.imdb.com/title/" + cmId;
                                    li.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                }
                                trending.add(li);
                            }
                        } finally {
                            // Always disconnects the catalog connection, whether parsing succeeded
                            // or not.
                            hc.disconnect();
                        }
                    } catch (Exception e) {
                        // Logging per type lets the other type still be fetched after one fails.
                        android.util.Log.w("WatchNext", "Cinemeta " + type + " fetch failed: " + e);
                    }
                }
                // Since result was empty on entry, every slot in keys receives the same list
                // instance, so a change to one slot's list shows in all of them.
                if (!trending.isEmpty()) {
                    // Reuse the same list for every known app slot that has no entries.
                    result.put("cinemeta", trending);
                    String[] slots = keys;
                    for (String slot : slots) {
                        if (!result.containsKey(slot)) result.put(slot, trending);
                    }
                }
            } catch (Exception e) {
                // A failure of one type is logged inside the loop, so items already collected
                // from the other type are kept.
                android.util.Log.w("WatchNext", "Cinemeta fetch failed: " + e);
            }
        }
        return result;
    }

    /**
     * Merges preview-channel programs into result, one list per source package. When rootMode is
     * false, a package already present before this call is left untouched. When it is true, that
     * package's existing list is extended in place.
     */
    public static void addChannelRows(Context context, HashMap<String, List<LauncherItem>> result, boolean rootMode) {

        String[] CHANNEL_PROJ = {BaseColumns._ID, TvContract.Channels.COLUMN_PACKAGE_NAME, TvContract.Channels.COLUMN_DISPLAY_NAME, TvContract.Channels.COLUMN_TYPE};
        String[] PREVIEW_PROJ = {TvContract.PreviewPrograms.COLUMN_TITLE, TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, TvContract.PreviewPrograms.COLUMN_THUMBNAIL_URI, TvContract.PreviewPrograms.COLUMN_INTENT_URI, TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS};

        // Holds the packages whose lists were built during this call, so a package with several
        // preview channels keeps adding to its own list instead of being skipped as already
        // cached.
        java.util.Set<String> updatedPkgs = new java.util.HashSet<>();

        // Channels are read in _ID order, so for a package with several channels the lowest-id
        // channel fills its list first.
        try (android.database.Cursor chans = context.getContentResolver().query(TvContract.Channels.CONTENT_URI, CHANNEL_PROJ, null, null, BaseColumns._ID)) {
            if (chans == null) return;
            while (chans.moveToNext()) {
                String srcPkg = chans.getString(1);
                String type = chans.getString(3);
                // A channel with a null type is treated as a preview channel; only a non-preview
                // type is excluded.
                boolean isContinuation = type != null && !TvContract.Channels.TYPE_PREVIEW.equalsIgnoreCase(type);

                // Only preview channels with a source package are read
                if (isContinuation || srcPkg == null) continue;
                
                // Only update if it's a new source we haven't seen, or we are forced
                boolean alreadyCached = result.containsKey(srcPkg);
                // Non-root case: a package that was in result before this call is skipped, while
                // one first added by an earlier channel in this loop continues.
                if (alreadyCached && !rootMode && !updatedPkgs.contains(srcPkg)) {
                    continue;
                }

                List<LauncherItem> channelItems = result.get(srcPkg);
                // A fresh list is started unless the package's list came from an earlier channel
                // in this call or rootMode asks to reuse the existing one.
                if (channelItems == null || (!rootMode && !updatedPkgs.contains(srcPkg))) {
                    channelItems = new ArrayList<>();
                }

                // Records the list size before this channel's programs, so the 15-item limit
                // counts only what this channel adds.
                int existingCount = channelItems.size();

                // Each channel's programs are queried through its own preview-programs URI built
                // from the channel _ID.
                try (android.database.Cursor progs = context.getContentResolver().query(TvContract.buildPreviewProgramsUriForChannel(chans.getLong(0)), PREVIEW_PROJ, null, null, null)) {
                    if (progs == null) continue;
                    while (progs.moveToNext()) {
                        if (channelItems.size() - existingCount >= 15) break; // Limit added for this pkg
                        // The whole list per package stops at 10. In rootMode, a list that already
                        // holds 10 or more gets nothing from the channel.
                        if (channelItems.size() >= 10) break; // Strict 10 cap
                        
                        LauncherItem item = new LauncherItem();
                        item.title = srcPkg;
                        item.label = progs.getString(0);
                        if (item.label == null || item.label.isEmpty()) continue;
                        
                        boolean duplicate = false;
                        for (LauncherItem ex : channelItems) {
                            // Titles are compared exactly and only within this package's list, so
                            // the same title under two packages appears in both.
                            if (item.label.equals(ex.label)) { duplicate = true; break; }
                        }
                        if (duplicate) continue;

                        item.packageName = progs.getString(1);
                        item.className   = null;
                        item.subtitle    = progs.getString(2) != null ? progs.getString(2) : progs.getString(3);
                        long pos = progs.getLong(5), dur = progs.getLong(6);
                        // Unlike Watch Next rows, a zero position also gives -1, so unstarted
                        // programs show no progress. Position 45000 of 90000 gives 50.0.
                        item.scale = dur > 0 && pos > 0 ? Math.min(100f, pos * 100f / dur) : -1f;

                        String intentUriStr = progs.getString(4);
                        if (intentUriStr != null) {
                            try { item.intent = Intent.parseUri(intentUriStr, Intent.URI_INTENT_SCHEME); } catch (Exception ignored) {}
                        }
                        channelItems.add(item);
                    }
                }
                
                // Empty lists are not stored, so a package whose channels had no usable programs
                // gets no key, and the Cinemeta fallback can still apply.
                if (!channelItems.isEmpty()) {
                    result.put(srcPkg, channelItems);
                    if (!rootMode) updatedPkgs.add(srcPkg);
                }
            }
        } catch (Exception e) {
            // Any failure while reading channels is logged here, and the entries already put into
            // result stay there.
            android.util.Log.w("WatchNext", "addChannelRows failed: " + e);
        }
    }

    /**
     * Returns an ordered array of higher-quality poster URL candidates for the given
     * raw URL. Intended to be tried best-first; the last element is the original URL.
     * Returns an empty array for a null URL.
     *
     * Handles three URL families:
     *  - URLs containing /medium/ — swapped to /large/
     *  - Generic TMDB image.tmdb.org  — w-resolution bumped to original
     *  - YouTube i.ytimg.com  — filename derived from quality rung
     */
    public static String[] imageUrlVariants(String url) {
        // The order is best-first, with the given URL last so a caller can fall back to it. For a
        // null URL the caller gets an empty array.
        if (url == null) return new String[0];
        // /medium/ is low-res; /large/ is sharper
        if (url.contains("/medium/"))
            return new String[]{ url.replace("/medium/", "/large/"), url };
        // Generic TMDB image.tmdb.org — bump w-resolution to "original"
        java.util.regex.Matcher tmdbM = java.util.regex.Pattern.compile(
                "^(https?://image\\.tmdb\\.org/t/p/)w\\d+(/.*)$").matcher(url);
        // For a path such as /t/p/w500/abc.jpg the first candidate becomes /t/p/original/abc.jpg.
        // Any width written as w plus digits matches.
        if (tmdbM.matches())
            return new String[]{ tmdbM.group(1) + "original" + tmdbM.group(2), url };
        // YouTube i.ytimg.com — quality ladder from highest to lowest
        // Pattern: https://i.ytimg.com/vi/{videoId}/{rung}.jpg
        java.util.regex.Matcher ytM = java.util.regex.Pattern.compile(
                "^(https?://i\\.ytimg\\.com/vi/[^/]+/)[a-z0-9_]+\\.jpg(\\?.*)?$").matcher(url);
        // Everything up to and including the video id is kept as the base, so any query string on
        // the original is dropped from the two sharper candidates.
        if (ytM.matches()) {
            String base  = ytM.group(1);
            String maxres = base + "maxresdefault.jpg";
            String hq720  = base + "hq720.jpg";
            return new String[]{ maxres, hq720, url };
        }
        // URLs from other hosts get a single-element array holding just the original.
        return new String[]{ url };
    }

}
