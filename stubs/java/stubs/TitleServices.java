/*
 * Answers the title queries of JustWatch, TMDB and Cinemeta, chosen by the Host header, from one
 * local catalogue, filtering it by each request's parameters and deriving ids, dates and picture
 * addresses from each title's line.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the title services of the top shelf and the Watch Next rows
 * (unnamed.ShelfSuggestions, WatchNextManager, MediaMetadataUtils, BackgroundTask2): JustWatch's
 * GraphQL popularTitles (apis.justwatch.com/graphql), TMDB's discover and genre lists
 * (api.themoviedb.org/3, which refuses a request without a key or bearer token) and Cinemeta's
 * top catalogues, title search and title records (v3-cinemeta.strem.io). All three answer from
 * the one catalogue stubs/data/titles.txt, filtered by the request; ids, dates and picture
 * addresses are derived from each title's line.
 */
public final class TitleServices implements HttpHandler {
    public static final String[] HOSTS = {"apis.justwatch.com", "api.themoviedb.org", "v3-cinemeta.strem.io"};

    /** id, movie or series, name, years, genres, rating, language, TMDB provider ids, description. */
    public final List<String[]> titles = new ArrayList<>();
    /** TMDB provider id, JustWatch package, technical name, web address. */
    public final List<String[]> providers = new ArrayList<>();
    /** name, JustWatch code, TMDB movie genre id, TMDB tv genre id, TMDB tv genre name. */
    public final List<String[]> genres = new ArrayList<>();

    public TitleServices(Path catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\\|");
            String[] rest = Arrays.copyOfRange(fields, 1, fields.length);
            (fields[0].equals("title") ? titles : fields[0].equals("provider") ? providers : genres).add(rest);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = WebServices.host(exchange);
        try {
            if (host.equals("apis.justwatch.com")) {
                justWatch(exchange);
            } else if (host.equals("api.themoviedb.org")) {
                tmdb(exchange);
            } else {
                cinemeta(exchange);
            }
        } catch (JSONException e) {
            WebServices.sendJson(exchange, 400, new JSONObject(Map.of("errors", new JSONArray(List.of(new JSONObject(Map.of("message", String.valueOf(e.getMessage()))))))));
        }
    }

    static int number(String[] title) {
        return Integer.parseInt(title[0].substring(2));
    }

    static String slug(String[] title) {
        return title[2].toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    String[] provider(String column, int index) {
        for (String[] p : providers) if (p[index].equals(column)) return p;
        return null;
    }

    String[] genre(String name) {
        for (String[] g : genres) if (g[0].equals(name)) return g;
        throw new IllegalStateException("titles.txt names no genre " + name);
    }

    // ---- JustWatch -------------------------------------------------------------------------

    void justWatch(HttpExchange exchange) throws IOException, JSONException {
        if (!exchange.getRequestURI().getPath().equals("/graphql") || !exchange.getRequestMethod().equals("POST")) {
            WebServices.send(exchange, 404, "text/plain", "Not Found");
            return;
        }
        JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // Only popularTitles is served, where the JustWatch API answers other queries too; the
        // refusal reaches the caller as HTTP 400 through the handler's catch.
        if (!request.getString("query").contains("popularTitles")) throw new JSONException("Only popularTitles is served here");
        JSONObject variables = request.optJSONObject("variables");
        JSONObject filter = variables == null ? null : variables.optJSONObject("filter");
        Set<String> packages = strings(filter == null ? null : filter.optJSONArray("packages"));
        Set<String> types = strings(filter == null ? null : filter.optJSONArray("objectTypes"));
        int first = variables == null ? 40 : variables.optInt("first", 40);
        JSONArray edges = new JSONArray();
        for (String[] t : titles) {
            if (edges.length() >= first) break;
            String objectType = t[1].equals("movie") ? "MOVIE" : "SHOW";
            JSONArray offers = new JSONArray();
            boolean offered = false;
            for (String id : t[7].split(",")) {
                String[] p = provider(id, 0);
                offered |= packages.isEmpty() || packages.contains(p[1]);
                offers.put(new JSONObject().put("standardWebURL", p[3] + number(t)).put("package", new JSONObject().put("technicalName", p[2])));
            }
            if (!offered || !types.isEmpty() && !types.contains(objectType)) continue;
            JSONArray shortNames = new JSONArray();
            for (String name : t[4].split(",")) shortNames.put(new JSONObject().put("shortName", genre(name)[1]));
            JSONObject content = new JSONObject().put("title", t[2]).put("originalReleaseYear", Integer.parseInt(t[3].substring(0, 4)))
                    .put("shortDescription", t[8]).put("genres", shortNames)
                    .put("backdrops", new JSONArray().put(new JSONObject().put("backdropUrl", "/backdrop/" + number(t) + "/{profile}/" + slug(t) + ".{format}")))
                    .put("scoring", new JSONObject().put("imdbScore", Double.parseDouble(t[5])));
            edges.put(new JSONObject().put("node", new JSONObject().put("id", (t[1].equals("movie") ? "tm" : "ts") + number(t))
                    .put("objectType", objectType).put("content", content).put("offers", offers)));
        }
        WebServices.sendJson(exchange, new JSONObject().put("data", new JSONObject().put("popularTitles", new JSONObject().put("edges", edges))));
    }

    static Set<String> strings(JSONArray array) {
        Set<String> set = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) set.add(array.optString(i));
        return set;
    }

    // ---- TMDB ------------------------------------------------------------------------------

    void tmdb(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = PhotoSources.parseQuery(exchange.getRequestURI().getRawQuery());
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        // A v4 read token (a JWT) as a bearer, or a v3 key (32 hex digits) as api_key.
        boolean bearer = authorization.matches("Bearer [\\w-]+\\.[\\w-]+\\.[\\w-]+");
        // Only the credential's shape is checked, so any JWT-shaped bearer or 32-hex-digit api_key
        // passes, where TMDB answers a key it did not issue with status_code 7.
        if (!bearer && !query.getOrDefault("api_key", "").matches("[0-9a-f]{32}")) {
            WebServices.sendJson(exchange, 401, new JSONObject().put("status_code", 7)
                    .put("status_message", "Invalid API key: You must be granted a valid key.").put("success", false));
            return;
        }
        Matcher path = Pattern.compile("/3/(genre|discover)/(movie|tv)(/list)?").matcher(exchange.getRequestURI().getPath());
        if (!path.matches() || path.group(1).equals("genre") != (path.group(3) != null)) {
            WebServices.sendJson(exchange, 404, new JSONObject().put("status_code", 34)
                    .put("status_message", "The resource you requested could not be found.").put("success", false));
            return;
        }
        boolean tv = path.group(2).equals("tv");
        if (path.group(1).equals("genre")) {
            JSONArray list = new JSONArray();
            Set<String> listed = new HashSet<>();
            for (String[] g : genres) {
                String id = g[tv ? 3 : 2];
                if (listed.add(id)) list.put(new JSONObject().put("id", Integer.parseInt(id)).put("name", tv ? g[4] : g[0]));
            }
            WebServices.sendJson(exchange, new JSONObject().put("genres", list));
            return;
        }
        // "a|b" asks for any of them, "a,b" for all of them, as TMDB reads these filters.
        String wantedProviders = query.getOrDefault("with_watch_providers", "");
        String wantedLanguages = query.getOrDefault("with_original_language", "");
        List<JSONObject> found = new ArrayList<>();
        for (String[] t : titles) {
            if (t[1].equals("series") != tv) continue;
            if (!wantedLanguages.isEmpty() && !Arrays.asList(wantedLanguages.split("[|,]")).contains(t[6])) continue;
            if (!wantedProviders.isEmpty() && !matches(Arrays.asList(t[7].split(",")), wantedProviders)) continue;
            JSONArray genreIds = new JSONArray();
            for (String name : t[4].split(",")) genreIds.put(Integer.parseInt(genre(name)[tv ? 3 : 2]));
            int n = number(t);
            // Dates are made up from the year and the title's number rather than read from the
            // catalogue: for tt0000013, n is 13, the month 1 + 13 % 12 = 2 and the day 1 + 91 % 28
            // = 8.
            String date = String.format(Locale.US, "%s-%02d-%02d", t[3].substring(0, 4), 1 + n % 12, 1 + n * 7 % 28);
            found.add(new JSONObject().put("id", n).put(tv ? "name" : "title", t[2]).put("overview", t[8])
                    .put("backdrop_path", "/" + Long.toString(Math.abs((long) t[0].hashCode() * 2654435761L), 36) + ".jpg")
                    .put(tv ? "first_air_date" : "release_date", date).put("vote_average", Double.parseDouble(t[5]))
                    .put("genre_ids", genreIds));
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JSONArray results = new JSONArray();
        // Pages are not bounded here: page 0 or below gives empty results and pages past 500 are
        // served, where TMDB accepts only pages 1 to 500.
        for (int i = (page - 1) * 20; i >= 0 && i < found.size() && i < page * 20; i++) results.put(found.get(i));
        WebServices.sendJson(exchange, new JSONObject().put("page", page).put("results", results)
                .put("total_pages", (found.size() + 19) / 20).put("total_results", found.size()));
    }

    static boolean matches(List<String> have, String wanted) {
        if (wanted.contains(",")) return have.containsAll(Arrays.asList(wanted.split(",")));
        for (String one : wanted.split("\\|")) if (have.contains(one)) return true;
        return false;
    }

    // ---- Cinemeta --------------------------------------------------------------------------

    void cinemeta(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getRawPath();
        Matcher catalog = Pattern.compile("/catalog/(movie|series)/top(?:/search=([^/]*))?\\.json").matcher(path);
        Matcher meta = Pattern.compile("/meta/(movie|series)/(tt\\d+)\\.json").matcher(path);
        if (catalog.matches()) {
            String[] words = catalog.group(2) == null ? new String[0]
                    : URLDecoder.decode(catalog.group(2), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT).trim().split("\\s+");
            JSONArray metas = new JSONArray();
            for (String[] t : titles) {
                if (!t[1].equals(catalog.group(1))) continue;
                boolean all = true;
                for (String word : words) all &= t[2].toLowerCase(Locale.ROOT).contains(word);
                if (all) metas.put(meta(t));
            }
            WebServices.sendJson(exchange, new JSONObject().put("metas", metas));
            return;
        }
        if (meta.matches()) {
            for (String[] t : titles) {
                if (t[0].equals(meta.group(2)) && t[1].equals(meta.group(1))) {
                    WebServices.sendJson(exchange, new JSONObject().put("meta", meta(t)));
                    return;
                }
            }
        }
        WebServices.sendJson(exchange, 404, new JSONObject().put("err", "not found"));
    }

    static JSONObject meta(String[] t) throws JSONException {
        String pictures = "https://images.metahub.space/%s/medium/" + t[0] + "/img";
        return new JSONObject().put("id", t[0]).put("type", t[1]).put("name", t[2]).put("releaseInfo", t[3])
                .put("year", t[3].substring(0, 4)).put("imdbRating", t[5]).put("genres", new JSONArray(Arrays.asList(t[4].split(","))))
                .put("description", t[8]).put("background", String.format(pictures, "background"))
                .put("logo", String.format(pictures, "logo")).put("poster", String.format(pictures, "poster"));
    }
}
