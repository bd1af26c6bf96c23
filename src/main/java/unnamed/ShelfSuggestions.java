/*
 * Assembles a home-screen shelf of at most ten Media entries and saves it as a JSON file whose
 * name depends on the shelf mode. refreshShelf gets recommendations through fetchWithFallbacks and
 * news from NewsFeeds, alternates the two and writes the cache; loadCachedShelf reads that file
 * back subject to an age limit. fetchWithFallbacks picks JustWatch, TMDB or Cinemeta from the
 * "source" preference and falls back to Cinemeta when the first choice yields no items. Every
 * source returns one list per enabled provider and type, and fetchWithFallbacks shuffles those
 * lists, reorders them by priorityTitles and merges them round-robin. All settings are read from
 * one SharedPreferences file obtained through prefs.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.elsano.tvos.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the Android TV home-screen top shelf from recommendations and news.
 * Recommendations come from the titles on the providers the user enabled.
 *
 * Sources:
 *   1. JustWatch GraphQL — filtered by the provider's JustWatch package
 *   2. TMDB Discover     — uses /discover/{type} with the provider's watch-provider id
 *   3. Cinemeta (Stremio) top catalogs — also the fallback when the others give nothing
 */
public abstract class ShelfSuggestions {

  // Priority set handed to the list comparator on the next refresh, then cleared
  public static volatile java.util.HashSet priorityTitles = new java.util.HashSet();


  /** Supported providers: TMDB provider id, name, Android package, JustWatch package code, JustWatch technical name */
  public static final List PROVIDERS = Arrays.asList(
    new StreamingProvider(8,    "Netflix",      "com.netflix.ninja",                          "nfx", "netflix"),
    new StreamingProvider(119,  "Prime Video",  "com.amazon.amazonvideo.livingroom",          "prv", "amazonprimevideo"),
    new StreamingProvider(2336, "JioHotstar",   "in.startv.hotstar",                          "jhs", "jiohotstar"),
    new StreamingProvider(350,  "Apple TV",     "com.apple.atve.androidtv.appletv",           "atp", "appletvplus"),
    new StreamingProvider(232,  "ZEE5",         "com.graymatrix.did",                         "zee", "zee5"),
    new StreamingProvider(237,  "SonyLIV",      "com.sonyliv",                                "snl", "sonyliv")
  );

  /** Cached shelf file location */
  public static File getCacheFile(Context cx) {
    // The name includes shelfMode, so each mode has its own cache file; for example, mode "recs"
    // reads and writes suggestions10_recs.json.
    return new File(cx.getFilesDir(), "suggestions10_" + shelfMode(cx) + ".json");
  }

  /**
   * Negative ids keep these two entries apart from the ids in PROVIDERS; Cinemeta items also carry
   * providerId -1.
   */
  public static final StreamingProvider STREMIO_PROVIDER = new StreamingProvider(-1, "Stremio", "com.stremio.one", "", "");

  /** Provider entry for the Nuvio app. */
  public static final StreamingProvider NUVIO_PROVIDER = new StreamingProvider(-2, "Nuvio", "com.nuvio.tv", "", "");

  /** Language codes and their display names */
  public static final String[] LANGUAGE_CODES = {"hi", "en", "ta", "te", "ml", "kn", "bn", "mr"};
  /**
   * Parallel to LANGUAGE_CODES: the name at each index belongs to the code at the same index, so
   * both arrays must keep the same length and order.
   */
  public static final String[] LANGUAGE_NAMES = {"Hindi", "English", "Tamil", "Telugu", "Malayalam", "Kannada", "Bengali", "Marathi"};

  // ═══════════════════════════════════════════════════════════════════════
  //  SHARED DATA MODEL & PIPELINE
  // ═══════════════════════════════════════════════════════════════════════

  /** Get cached shelf; returns null if missing, unreadable, empty or stale (unless ignoreStale) */
  public static java.util.ArrayList loadCachedShelf(Context cx, boolean ignoreStale) {
    File f = getCacheFile(cx);
    if (!f.exists()) return null;

    // With news on, the user's refresh interval applies, capped at 2h
    long threshold = 2 * 60 * 60_000L;
    // The limit is two hours by default; with news on, news_refresh_min minutes (default 30)
    // apply, capped at two hours, so 45 gives 45 minutes and 300 gives 120.
    if (newsEnabled(cx)) {
      threshold = Math.min(
        prefs(cx).getInt("news_refresh_min", 30) * 60_000L,
        2 * 60 * 60_000L
      );
    }
    // Age is measured from the file's modification time, which each write in refreshShelf resets;
    // with ignoreStale the caller can still get an old shelf instead of nothing.
    if (!ignoreStale && System.currentTimeMillis() - f.lastModified() > threshold) return null;

    try {
      // readAll closes the FileInputStream; any parse failure, including a corrupt file, reaches
      // the catch and returns null just like a missing cache.
      JSONArray arr = new JSONArray(new String(readAll(new FileInputStream(f)), StandardCharsets.UTF_8));
      java.util.ArrayList<Media> out = new java.util.ArrayList<>();
      for(int i = 0; i < arr.length(); i++) out.add(Media.fromJson(arr.getJSONObject(i)));
      // An empty array also gives null, so callers treat an empty cache the same as a missing one.
      return out.isEmpty() ? null : out;
    } catch (Exception x) { return null; }
  }

  /** Bumps the cache version and deletes the cached shelf */
  public static void invalidateCache(Context cx) {
    SharedPreferences p = prefs(cx);
    // Increments the stored "version" counter, starting from 0 when absent; deleting the file
    // makes the next loadCachedShelf return null.
    p.edit().putInt("version", p.getInt("version", 0) + 1).apply();
    getCacheFile(cx).delete();
  }

  /** Fetch recommendations and news, interleave them and cache the result. */
  public static java.util.ArrayList refreshShelf(Context cx) {
    // Both start empty, so a disabled or failed source adds nothing to the interleave below.
    List recs = new java.util.ArrayList(), news = new java.util.ArrayList();
    Exception recsError = null;

    // TMDB without a token is skipped because tmdbGet would throw; a recommendation failure is
    // kept in recsError and rethrown only if the shelf ends up empty.
    if(recsEnabled(cx) && (!sourceName(cx).equals("tmdb") || hasTmdbToken(cx))) {
      try { recs = fetchWithFallbacks(cx); } catch(Exception x) { recsError = x; Log.w("TvHome", "fetchRecs error: " + x); }
    }
    if(newsEnabled(cx)) {
      try {
        // With recommendations also on, news takes at most 9 items; on its own it may return 12,
        // of which the trim below keeps 10.
        int newsCap = recsEnabled(cx) ? 9 : 12; // When recs are also on, leave room for them
        news = NewsFeeds.fetchNewsItems(cx, newsCap);
      } catch(Exception x) { Log.w("TvHome", "News.fetch error: " + x); }
    }

    java.util.ArrayList<Media> shelf = new java.util.ArrayList<>();
    // Alternates one recommendation and one news item per index, so 3 recs and 5 news give r0 n0
    // r1 n1 r2 n2 n3 n4; the loop after it keeps only the first 10.
    for(int i = 0, max = Math.max(recs.size(), news.size()); i < max; i++) {
      if(i < recs.size()) shelf.add((Media) recs.get(i));
      if(i < news.size()) shelf.add((Media) news.get(i));
    }
    while(shelf.size() > 10) shelf.remove(shelf.size() - 1);

    // If everything is empty, fall back to Cinemeta's top catalogs
    if(shelf.isEmpty()) {
      try {
        // Each Cinemeta list is appended whole, and the loop stops once 10 or more entries are
        // present; Cinemeta errors are swallowed, leaving the shelf as it was.
        for(Object fb : fetchCinemeta(cx)) {
          if(fb != null) shelf.addAll((List) fb);
          if(shelf.size() >= 10) break;
        }
      } catch(Exception ignored) {}
    }

    Log.i("TvHome", "top shelf: " + recs.size() + " recommendations, " + news.size() + " news, total=" + shelf.size());
    // A recommendation failure reaches the caller only when nothing at all can be shown, as an
    // unchecked throw of the original exception; otherwise it was only logged.
    if(shelf.isEmpty() && recsError != null)
      throw sneakyThrow(recsError);
    try {
      // Each Media is written field by field, with a null logo stored as an empty string;
      // loadCachedShelf passes each of these objects to Media.fromJson, so the keys must stay in
      // step.
      JSONArray arr = new JSONArray();
      for(Media m : shelf) arr.put(new JSONObject()
        .put("id", m.mediaId).put("providerId", m.providerId).put("type", m.type)
        .put("title", m.title).put("overview", m.overview).put("backdrop", m.backdrop)
        .put("logo", m.logo != null ? m.logo : "")
        .put("year", m.year).put("genres", m.genres).put("rating", m.rating).put("link", m.link)
        .put("pub", m.publishedTime));
      // An empty shelf is written too; the write replaces the file and resets the modification
      // time that loadCachedShelf checks.
      try (OutputStream o = new FileOutputStream(getCacheFile(cx))) { o.write(arr.toString().getBytes(StandardCharsets.UTF_8)); }
    } catch (JSONException | IOException x) { throw sneakyThrow(x); }
    return shelf;
  }

  // ═══════════════════════════════════════════════════════════════════════
  //  SOURCE 1: JustWatch — package-strict (only the enabled providers' packages)
  // ═══════════════════════════════════════════════════════════════════════

  /** GraphQL: fetch popular titles per enabled provider and type. */
  public static java.util.ArrayList fetchJustWatch(Context cx) throws IOException, JSONException {
    // "both" expands to tv then movie; any other stored value is used as the single type name.
    List types = Arrays.asList(prefs(cx).getString("types", "both").equals("both") ? new String[]{"tv", "movie"} : new String[]{prefs(cx).getString("types", "both")});
    // Provider ids are compared as strings because enabledProviders returns the stored string set.
    java.util.HashSet enabled = enabledProviders(cx);
    java.util.ArrayList providerLists = new java.util.ArrayList();

    for(StreamingProvider app : (List<StreamingProvider>) PROVIDERS) {
      if(!enabled.contains(String.valueOf(app.id))) continue;
      for(String typeName : (List<String>) types) {
        // One POST is made per enabled provider and type, in sequence, so all six providers with
        // both types make twelve requests.
        String query =
          "query P($country: Country!, $language: Language!, $first: Int!, $filter: TitleFilter) { "
        + "popularTitles(country: $country, filter: $filter, first: $first, sortBy: POPULAR, sortRandomSeed: 0) { "
        + "edges { node { id objectType "
        + "content(country: $country, language: $language) { "
        + "title originalReleaseYear shortDescription "
        + "genres { shortName } "
        + "backdrops { backdropUrl } scoring { imdbScore } "
        + "} offers(country: $country, platform: WEB) { standardWebURL package { technicalName } } } } } }";

        // Restricts results to this provider's JustWatch package, to one object type, and to
        // flat-rate, free or ad-supported offers.
        JSONObject filter = new JSONObject()
          .put("packages", new JSONArray().put(app.justWatchPackage))
          .put("objectTypes", new JSONArray().put(typeName.equals("tv") ? "SHOW" : "MOVIE"))
          .put("monetizationTypes", new JSONArray().put("FLATRATE").put("FREE").put("ADS"));
        // Region and language are fixed; first asks for 20 titles, the same as the 20-item cap in
        // the loop below.
        JSONObject vars = new JSONObject()
          .put("country", "IN").put("language", "en").put("first", 20).put("filter", filter);
        String body = new JSONObject().put("query", query).put("variables", vars).toString();

        HttpURLConnection conn = (HttpURLConnection) new URL("https://apis.justwatch.com/graphql").openConnection();
        try {
          conn.setConnectTimeout(8_000); conn.setReadTimeout(12_000); conn.setDoOutput(true); conn.setRequestMethod("POST");
          conn.setRequestProperty("Content-Type", "application/json"); conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV)");
          try (OutputStream out = conn.getOutputStream(); ) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
          // A non-200 status throws out of the whole method, discarding lists already built for
          // other providers; fetchWithFallbacks catches it.
          if(conn.getResponseCode() != 200) throw new IllegalStateException("HTTP " + conn.getResponseCode());
          JSONObject resp = new JSONObject(new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8));

          // getJSONObject throws if data or popularTitles is missing, for example in an error-only
          // response, which also ends the fetch.
          JSONArray edges = resp.getJSONObject("data").getJSONObject("popularTitles").getJSONArray("edges");
          java.util.ArrayList<Media> items = new java.util.ArrayList<>();
          for(int i = 0; i < edges.length() && items.size() < 20; i++) {
            JSONObject node = edges.getJSONObject(i).getJSONObject("node");
            JSONObject content = node.getJSONObject("content");

            // Titles with no backdrop are skipped and do not count toward the 20.
            JSONArray backdrops = content.optJSONArray("backdrops"); if(backdrops == null || backdrops.length() == 0) continue;
            Media m = new Media();
            // The JustWatch id string is hashed to an int; Math.abs makes it non-negative for
            // every value except Integer.MIN_VALUE, which abs returns unchanged.
            m.mediaId = Math.abs(node.optString("id").hashCode());
            m.type = typeName; m.providerId = app.id;
            m.title = content.optString("title");
            m.overview = content.optString("shortDescription");
            // The backdrop URL is a template: {profile} becomes s1440, {format} becomes jpg, and
            // the image host is prepended.
            m.backdrop = "https://images.justwatch.com" + backdrops.getJSONObject(0).getString("backdropUrl").replace("{profile}", "s1440").replace("{format}", "jpg");
            m.logo = "";
            int yr = content.optInt("originalReleaseYear", 0);
            m.year = yr > 0 ? String.valueOf(yr) : "";
            // A missing scoring object or imdbScore gives a rating of 0.
            m.rating = (content.optJSONObject("scoring") != null) ? content.optJSONObject("scoring").optDouble("imdbScore", 0) : 0;

            JSONArray genres = content.optJSONArray("genres");
            // Maps JustWatch short genre codes to display names, and codes not in the table are
            // dropped; the map is rebuilt for every title.
            java.util.LinkedHashMap<String, String> g2n = new java.util.LinkedHashMap<>();
            for(String[] kv : new String[][]{
              {"act","Action"},{"ani","Animation"},{"cmy","Comedy"},{"crm","Crime"},
              {"doc","Documentary"},{"drm","Drama"},{"fml","Family"},{"fnt","Fantasy"},
              {"hst","History"},{"hrr","Horror"},{"msc","Music"},{"trl","Thriller"},
              {"rma","Romance"},{"scf","Sci-Fi"},{"spt","Sport"},{"war","War"},
              {"wsn","Western"},{"rly","Reality"}
            }) g2n.put(kv[0], kv[1]);
            java.util.ArrayList<String> mapped = new java.util.ArrayList<>();
            // Keeps the first two codes that map, in response order; for example, [drm, xyz, crm,
            // act] gives "Drama · Crime".
            for(int g = 0; genres != null && g < genres.length() && mapped.size() < 2; g++) {
              String n = g2n.get(genres.optJSONObject(g).optString("shortName"));
              if(n != null) mapped.add(n);
            }
            StringBuilder s = new StringBuilder();
            for(String m2 : mapped) s.append(s.length() > 0 ? " · " : "").append(m2);
            m.genres = s.toString();

            // The link comes from the first offer whose package technicalName equals this
            // provider's; with no match, link keeps Media's default.
            JSONArray offers = node.optJSONArray("offers");
            for(int o = 0; offers != null && o < offers.length(); o++) {
              JSONObject offer = offers.getJSONObject(o);
              String pkg = offer.getJSONObject("package").optString("technicalName");
              if(app.technicalName.equals(pkg)) { m.link = offer.optString("standardWebURL"); break; }
            }
            items.add(m);
          }
          // Each provider and type pair adds one list, even an empty one.
          providerLists.add(items);
        } finally { conn.disconnect(); }
      }
    }
    return providerLists;
  }

  /** Primary source with Cinemeta fallback; lists are shuffled, interleaved and de-duplicated by title */
  public static java.util.ArrayList fetchWithFallbacks(Context cx) {
    String src = sourceName(cx);
    java.util.ArrayList providerLists = null;

    // Primary source
    try {
      // Any source value other than tmdb or stremio uses JustWatch; an exception from the primary
      // leaves providerLists null.
      if(src.equals("tmdb")) providerLists = fetchTmdb(cx);
      else if(src.equals("stremio")) providerLists = fetchCinemeta(cx);
      else providerLists = fetchJustWatch(cx);
    } catch(Exception x) { Log.w("TvHome", "Primary source (" + src + ") failed: " + x); }

    // If primary returned no items at all, try Cinemeta as backdrop fallback
    boolean hasItems = false;
    // Lists can all be empty rather than null, for example when every title lacked a backdrop;
    // both cases count as having no items.
    if(providerLists != null) {
      for(Object l : providerLists) {
        if(l != null && !((List) l).isEmpty()) { hasItems = true; break; }
      }
    }
    // If the primary was already Cinemeta and gave nothing, it is called a second time here.
    if(!hasItems) {
      try {
        providerLists = fetchCinemeta(cx);
      } catch(Exception x) { Log.w("TvHome", "Fallback to Cinemeta failed: " + x); }
    }

    // When both attempts fail, an empty list is returned instead of null, so refreshShelf can
    // interleave it directly.
    if(providerLists == null || providerLists.isEmpty()) return new java.util.ArrayList<Media>();

    // Shuffle each list + bring priority items to top, then interleave round-robin for diversity
    java.util.Random rng = new java.util.Random();
    // Each list is shuffled first; the sort by SortComparator2 runs only when priorityTitles has
    // entries.
    for(List l : (List<List>) providerLists) {
      Collections.shuffle(l, rng);
      if(!priorityTitles.isEmpty())
        Collections.sort(l, new SortComparator2(3, priorityTitles)); // Stable sort keeps the shuffled order among equals
    }
    priorityTitles = new java.util.HashSet(); // Consumed - next refresh computes fresh
    // Shuffling the outer list randomizes which provider comes first in each round.
    Collections.shuffle(providerLists, rng);

    java.util.ArrayList<Media> out = new java.util.ArrayList<>();
    java.util.HashSet<String> uniqueTitles = new java.util.HashSet<>();
    // Round r takes the r-th item of every list; for example, lists A of 3 and B of 1 give A0 B0
    // A1 A2. There are at most 10 rounds and 10 items.
    for(int r = 0; r < 10; r++) {
      for(List l : (List<List>) providerLists) {
        if(r >= l.size() || out.size() >= 10) continue;
        Media m = (Media) l.get(r);
        // Titles are compared in lower case, so a title already taken from another provider is
        // skipped and does not use a slot.
        if(uniqueTitles.add(m.title.toLowerCase()))
          out.add(m);
      }
    }
    return out;
  }

  // ═══════════════════════════════════════════════════════════════════════
  //  FALLBACK: Cinemeta (Stremio) top catalogs — no auth
  // ═══════════════════════════════════════════════════════════════════════

  /** Top catalog per enabled type (series/movie) */
  public static java.util.ArrayList fetchCinemeta(Context cx) throws IOException, JSONException {
    String typePref = prefs(cx).getString("types", "both");
    List types = typePref.equals("both") ? Arrays.asList(new String[]{"tv", "movie"}) : Arrays.asList(new String[]{typePref});
    java.util.ArrayList providerLists = new java.util.ArrayList();
    for(String t : (List<String>) types) {
      // "tv" maps to the series catalog; every other type, including movie, uses the movie
      // catalog.
      String cat = t.equals("tv") ? "series" : "movie";
      String catUrl = "https://v3-cinemeta.strem.io/catalog/" + cat + "/top.json";
      HttpURLConnection conn = (HttpURLConnection) new URL(catUrl).openConnection();
      JSONArray arr;
      try {
        // No authentication header is sent, and the read timeout is longer than for the other
        // sources.
        conn.setConnectTimeout(8_000); conn.setReadTimeout(20_000);
        if(conn.getResponseCode() != 200) throw new IllegalStateException("Cinemeta HTTP " + conn.getResponseCode());
        JSONObject root = new JSONObject(new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8));
        // optJSONArray returns null when metas is absent, and the loop condition then treats the
        // catalog as empty.
        arr = root.optJSONArray("metas");
      } finally { conn.disconnect(); }

      java.util.ArrayList<Media> items = new java.util.ArrayList<>();
      for(int i = 0; arr != null && i < arr.length() && items.size() < 20; i++) {
        JSONObject mt = arr.getJSONObject(i);
        String id = mt.optString("id");
        String bg = mt.optString("background");
        if(!id.startsWith("tt") || bg.isEmpty()) continue; // Skip non-IMDb ids and entries without a backdrop
        Media m = new Media();
        // The raw hash of the IMDb id is used, so it may be negative, unlike the abs value in the
        // JustWatch path.
        m.mediaId = id.hashCode();
        m.type = t; m.providerId = -1;
        m.title = mt.optString("name");
        m.overview = mt.optString("description");
        m.backdrop = bg;
        m.logo = mt.optString("logo");
        // releaseInfo is used first, falling back to year; only the first four characters are
        // kept, so "2019–2021" gives 2019 and shorter text gives an empty year.
        String rel = mt.optString("releaseInfo", mt.optString("year"));
        m.year = rel.length() >= 4 ? rel.substring(0, 4) : "";
        m.rating = mt.optDouble("imdbRating", 0.0);
        JSONArray genres = mt.optJSONArray("genres");
        ArrayList<String> names = new ArrayList<>();
        // Takes the first two genre names and joins them with a comma, not the " · " used by the
        // other sources.
        for(int gi = 0; genres != null && gi < genres.length() && names.size() < 2; gi++)
          names.add(genres.optString(gi));
        StringBuilder g = new StringBuilder();
        for(Iterator<String> it = names.iterator(); it.hasNext(); ) { g.append(it.next()); if(it.hasNext()) g.append(", "); }
        m.genres = g.toString();
        m.link = id; // IMDb id
        items.add(m);
      }
      providerLists.add(items);
    }
    return providerLists;
  }

  // ═══════════════════════════════════════════════════════════════════════
  //  SOURCE: TMDB — Discover with watch providers
  //  Uses /discover/{type} so each backdrop belongs to an actual title
  //  available on the provider.
  // ═══════════════════════════════════════════════════════════════════════

  /** Genre-id → name cache (fetched once per type) */
  public static LinkedHashMap fetchGenres(Context cx, String typeName) {
    // Once this file exists it is read instead of fetched, so the genre names are downloaded only
    // once per type.
    File g = new File(cx.getFilesDir(), "genres_" + typeName + ".json");
    try {
      JSONObject resp;
      if(g.exists()) resp = new JSONObject(new String(readAll(new FileInputStream(g)), StandardCharsets.UTF_8));
      else {
        // tmdbGet throws without a token, and any error returns an empty map, so titles of that
        // type then get no genre text.
        resp = tmdbGet(cx, "/genre/" + typeName + "/list?language=en");
        try (OutputStream o = new FileOutputStream(g)) { o.write(resp.toString().getBytes(StandardCharsets.UTF_8)); }
      }
      LinkedHashMap<Integer, String> m = new LinkedHashMap<>();
      JSONArray gs = resp.optJSONArray("genres");
      // Keys are Integer, so the int lookup in fetchTmdb finds them after autoboxing.
      for(int i = 0; gs != null && i < gs.length(); i++) m.put(gs.getJSONObject(i).getInt("id"), gs.getJSONObject(i).getString("name"));
      return m;
    } catch (Exception x) { return new LinkedHashMap<>(); }
  }

  /** TMDB Discover source: one list per enabled provider and type. */
  public static java.util.ArrayList fetchTmdb(Context cx) throws IOException, JSONException {
    // Both genre maps are loaded up front, even when only one type is enabled.
    LinkedHashMap movieGenres = fetchGenres(cx, "movie");
    LinkedHashMap seriesGenres = fetchGenres(cx, "tv");

    List types = Arrays.asList(prefs(cx).getString("types", "both").equals("both") ? new String[]{"tv", "movie"} : new String[]{prefs(cx).getString("types", "both")});
    java.util.HashSet enabled = enabledProviders(cx);
    java.util.HashSet preferredLangs = preferredLanguages(cx);
    java.util.ArrayList providerLists = new java.util.ArrayList();

    for(StreamingProvider app : (List<StreamingProvider>) PROVIDERS) {
      if(!enabled.contains(String.valueOf(app.id))) continue;
      for(String tmdbType : (List<String>) types) {
        StringBuilder path = new StringBuilder(
          "/discover/").append(tmdbType)
          .append("?watch_region=IN").append("&with_watch_monetization_types=flatrate")
          .append("&sort_by=popularity.desc").append("&language=en-IN")
          .append("&include_adult=false")
          .append("&with_watch_providers=").append(app.id);

        // Preferred language codes are joined with "|" and URL-encoded, so {hi, ta} sends hi%7Cta;
        // the order follows the set's iteration.
        if(preferredLangs.size() > 0) {
          path.append("&with_original_language=");
          StringBuilder langs = new StringBuilder();
          for(Iterator<String> ii = preferredLangs.iterator(); ii.hasNext(); ) {
            langs.append(ii.next()); if(ii.hasNext()) langs.append("|");
          }
          path.append(URLEncoder.encode(langs.toString(), "UTF-8"));
        }

        // A missing results array gives null, which the loop treats as no titles.
        JSONArray arr = tmdbGet(cx, path.toString()).optJSONArray("results");
        java.util.ArrayList<Media> items = new java.util.ArrayList<>();
        for(int i = 0; arr != null && i < arr.length() && items.size() < 20; i++) {
            JSONObject r = arr.getJSONObject(i);
          String backdrop = r.optString("backdrop_path", "");
          // org.json's optString returns JSON null as the text "null", so both an empty and a null
          // backdrop_path are skipped.
          if(backdrop.isEmpty() || backdrop.equals("null")) continue;
            Media m = new Media();
            m.mediaId = r.getInt("id");
            m.type = tmdbType; m.providerId = app.id;
            m.title = r.optString(tmdbType.equals("tv") ? "name" : "title");
            m.overview = r.optString("overview");
            // The value is kept exactly as TMDB returns it, without the host prefix that the
            // JustWatch path adds.
            m.backdrop = backdrop;
            String date = r.optString(tmdbType.equals("tv") ? "first_air_date" : "release_date", "");
            m.year = date.length() >= 4 ? date.substring(0, 4) : "";
            m.rating = r.optDouble("vote_average", 0.0);
            JSONArray genreIds = r.optJSONArray("genre_ids");
            LinkedHashMap genreMap = tmdbType.equals("tv") ? seriesGenres : movieGenres;
            java.util.ArrayList<String> names = new java.util.ArrayList<>();
            for(int g = 0; genreIds != null && g < genreIds.length() && names.size() < 2; g++) {
              String gn = (String) genreMap.get(genreIds.optInt(g));
              // Two combined TMDB genre names are shortened, so "Action & Adventure" shows as
              // Action and "Sci-Fi & Fantasy" as Sci-Fi.
              if(gn != null) names.add(gn.replace("Action & Adventure", "Action").replace("Sci-Fi & Fantasy", "Sci-Fi"));
            }
            StringBuilder gs = new StringBuilder();
            for(Iterator<String> gi = names.iterator(); gi.hasNext(); ) { gs.append(gi.next()); if(gi.hasNext()) gs.append(" · "); }
            m.genres = gs.toString();
            items.add(m);
          }
          providerLists.add(items);
        }
      }
    return providerLists;
  }

  // ═══════════════════════════════════════════════════════════════════════
  //  HTTP helper — GET JSON from TMDB. Supports v4 JWT Bearer (starts with "eyJ")
  //  or v3 API key query param.
  // ═══════════════════════════════════════════════════════════════════════

  public static JSONObject tmdbGet(Context cx, String pathQuery) throws IOException, JSONException {
    String token = prefs(cx).getString("tmdb_token", "").trim();
    if(token.isEmpty()) throw new IllegalStateException("No TMDB token");
    String base = "https://api.themoviedb.org/3" + pathQuery;
    // A token starting with "eyJ" is sent in a Bearer header; any other token is URL-encoded as an
    // api_key query parameter, joined with "&" when the path already has a query.
    boolean jwt = token.startsWith("eyJ");
    String url;
    if(jwt) url = base;
    else url = base + (base.contains("?") ? "&" : "?") + "api_key=" + URLEncoder.encode(token, "UTF-8");

    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    try {
      conn.setConnectTimeout(8_000); conn.setReadTimeout(10_000); conn.setRequestProperty("Accept", "application/json");
      if(jwt) conn.setRequestProperty("Authorization", "Bearer " + token);
      // Non-200 responses throw IllegalStateException, which is unchecked and so outside the
      // declared exceptions.
      if(conn.getResponseCode() != 200) throw new IllegalStateException("TMDB HTTP " + conn.getResponseCode());
      return new JSONObject(new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8));
    } finally { conn.disconnect(); }
  }

  /** True iff a TMDB token (v3 key or v4 JWT) is configured — required for the TMDB source */
  public static boolean hasTmdbToken(Context cx) { return !prefs(cx).getString("tmdb_token", "").trim().isEmpty(); }

  /** Check if a package is installed. */
  public static boolean isPackageInstalled(MainActivity a, String pkg) {
    // getPackageInfo throws NameNotFoundException for a package that is not installed, which is
    // turned into false.
    try { a.getPackageManager().getPackageInfo(pkg, 0); return true; } catch (PackageManager.NameNotFoundException x) { return false; }
  }

  // ═══════════════════════════════════════════════════════════════════════
  //  Shared utilities
  // ═══════════════════════════════════════════════════════════════════════

  /** Reads the stream until no more bytes come and closes it */
  public static byte[] readAll(InputStream in) throws IOException {
    try (InputStream src = in) {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      // Copies 16 KB chunks until read returns -1 at the end of the stream; try-with-resources
      // closes the stream even when reading fails.
      byte[] d = new byte[16384]; for(int n; (n = src.read(d)) > 0; ) b.write(d, 0, n);
      return b.toByteArray();
    }
  }

  /** Preferred language codes from Settings */
  public static HashSet preferredLanguages(Context cx) {
    // Returns a new HashSet, so callers can change it without touching the stored set; it is empty
    // when nothing is stored.
    return new HashSet(prefs(cx).getStringSet("languages", new HashSet()));
  }

  /** Master pref file + accessors */
  public static SharedPreferences prefs(Context cx) {
    return cx.getSharedPreferences("suggestions", Context.MODE_PRIVATE);
  }

  public static HashSet enabledProviders(Context cx) {
    java.util.HashSet def = new java.util.HashSet();
    // The default lists every entry in PROVIDERS, so all of them are queried until the user saves
    // a choice.
    for(StreamingProvider p : (List<StreamingProvider>) PROVIDERS) def.add(String.valueOf(p.id));
    return new java.util.HashSet(prefs(cx).getStringSet("providers", def));
  }

  /** "none" | "news" | "recs" | "both" — defaults to "both". The legacy boolean
   *  `enabled` only counts while no `shelf` value is stored. */
  public static String shelfMode(Context cx) {
    SharedPreferences p = prefs(cx);
    boolean hasShelf = p.contains("shelf");
    boolean legacyOff = !p.getBoolean("enabled", true);
    // A stored shelf value always wins; without one, enabled=false gives "none" and anything else
    // gives "both".
    return (hasShelf || !legacyOff) ? p.getString("shelf", "both") : "none";
  }

  /**
   * "news" or "both" turns news on; "none" or any other value leaves it off.
   */
  public static boolean newsEnabled(Context cx) { String m = shelfMode(cx); return m.equals("news") || m.equals("both"); }

  /**
   * "recs" or "both" turns recommendations on; refreshShelf and loadCachedShelf both check these
   * flags.
   */
  public static boolean recsEnabled(Context cx) { String m = shelfMode(cx); return m.equals("recs") || m.equals("both"); }

  /** "justwatch" (default), "tmdb" or "stremio". */
  public static String sourceName(Context cx) { return prefs(cx).getString("source", "justwatch"); }

  // ═══════════════════════════════════════════════════════════════════════
  //  Navigation helpers
  // ═══════════════════════════════════════════════════════════════════════

  /** Launch with the user's chosen open-style animation. */
  public static boolean launchIntent(MainActivity a, Intent i) {
    // FLAG_ACTIVITY_NEW_TASK is added to the Intent passed in; a missing target activity or a
    // denied launch returns false instead of throwing.
    try { a.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), AvatarResources.fallbackOptions(a, AppearancePrefs.getOpenStyle(a))); return true; }
    catch (ActivityNotFoundException | SecurityException e) { return false; }
  }

  /** VIEW intent restricted to the given package. */
  public static Intent buildViewIntent(String uri, String pkg) {
    // setPackage limits resolution to that package, so launchIntent returns false when no activity
    // in it handles the URI.
    return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg);
  }

  /** Rethrows any throwable without declaring it */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The unchecked cast lets a checked exception escape without a throws clause; the
    // RuntimeException return type lets callers write "throw sneakyThrow(x)".
    throw (T) t;
  }
}
