/*
 * Answers the four weather hosts from one handler. handle picks the reply by host and path.
 * openMeteo, metNo and wttr each sample at() at the instants they need, and placeSearch and the
 * wttr place lookup read the catalogue rows loaded by the constructor. A bad parameter throws
 * IllegalArgumentException (number-format errors included) or JSONException, and handle turns
 * either into a 400 JSON reply with error and reason.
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
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather services that unnamed.WeatherStore calls: Open-Meteo's forecast
 * (api.open-meteo.com/v1/forecast) and place search (geocoding-api.open-meteo.com/v1/search),
 * met.no's locationforecast 2.0 compact (api.met.no) and wttr.in's format=j1, for coordinates or
 * for no place (then the place of the caller's address). The weather is worked out from the
 * coordinates and the time: a temperature from latitude, season and hour, the sun from its
 * position, clouds and rain from a hash of the place and the day, so all three services tell the
 * same weather for a place. Places and their time zones come from stubs/data/places.txt.
 */
public final class WeatherServices implements HttpHandler {
    public static final String[] HOSTS = {"api.open-meteo.com", "geocoding-api.open-meteo.com", "api.met.no", "wttr.in"};
    static final long HOUR = 3600000L;

    /** name, admin1, country, country code, latitude, longitude, elevation, time zone, population. */
    public final List<String[]> places = new ArrayList<>();

    public WeatherServices(Path catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) places.add(line.split("\\|"));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = WebServices.host(exchange);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = PhotoSources.parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            JSONObject answer;
            if (host.equals("api.open-meteo.com") && path.equals("/v1/forecast")) {
                answer = openMeteo(query);
            } else if (host.equals("geocoding-api.open-meteo.com") && path.equals("/v1/search")) {
                answer = placeSearch(query);
            } else if (host.equals("api.met.no") && path.equals("/weatherapi/locationforecast/2.0/compact")) {
                // met.no refuses clients that do not say who they are.
                if (exchange.getRequestHeaders().getFirst("User-Agent") == null) {
                    WebServices.send(exchange, 403, "text/plain", "Missing User-Agent");
                    return;
                }
                // The real met.no service marks its replies with Expires and Last-Modified and
                // answers If-Modified-Since with 304. This stub sends neither header and always
                // returns a full body.
                answer = metNo(number(query, "lat", 90), number(query, "lon", 180));
            } else if (host.equals("wttr.in") && "j1".equals(query.get("format"))) {
                String place = URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8);
                String[] area;
                double lat, lon;
                if (place.matches("-?[\\d.]+,-?[\\d.]+")) {
                    lat = Double.parseDouble(place.split(",")[0]);
                    lon = Double.parseDouble(place.split(",")[1]);
                    area = nearest(lat, lon);
                } else {
                    // No place: the caller's address stands for where it is; else a place name.
                    String address = exchange.getRemoteAddress().getAddress().getHostAddress();
                    List<String[]> found = place.isEmpty() ? Collections.singletonList(places.get(Math.floorMod(address.hashCode(), places.size()))) : search(place);
                    if (found.isEmpty()) throw new IllegalArgumentException("Unknown location; please try ~" + place);
                    area = found.get(0);
                    lat = Double.parseDouble(area[4]);
                    lon = Double.parseDouble(area[5]);
                }
                answer = wttr(lat, lon, area);
            } else {
                WebServices.send(exchange, 404, "text/plain", "Not Found");
                return;
            }
            WebServices.sendJson(exchange, answer);
        } catch (IllegalArgumentException | JSONException e) {
            WebServices.sendJson(exchange, 400, new JSONObject(Map.of("error", true, "reason", String.valueOf(e.getMessage()))));
        }
    }

    static double number(Map<String, String> query, String name, double limit) {
        String text = query.get(name);
        if (text == null) throw new IllegalArgumentException("Parameter '" + name + "' is missing");
        double value = Double.parseDouble(text);
        if (Math.abs(value) > limit) throw new IllegalArgumentException("Parameter '" + name + "' is out of range");
        return value;
    }

    // ---- The weather model ----------------------------------------------------------------

    /** A number in [0, 1) that depends only on the place (to 0.01 degrees) and a and b. */
    static double noise(double lat, double lon, long a, long b) {
        long x = Math.round(lat * 100) * 0x9E3779B97F4A7C15L ^ Math.round(lon * 100) * 0xC2B2AE3D27D4EB4FL
                ^ a * 0x165667B19E3779F9L ^ b * 0x27D4EB2F165667C5L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return ((x ^ (x >>> 31)) >>> 11) * 0x1.0p-53;
    }

    /** Days since 1 January, as a fraction. */
    static double dayOfYear(long millis) {
        return millis / 86400000.0 % 365.2425;
    }

    static double declination(long millis) {
        return Math.toRadians(23.44) * Math.sin(2 * Math.PI * (dayOfYear(millis) - 81) / 365.2425);
    }

    /** Local solar time in hours (0 to 24). */
    static double solarHours(double lon, long millis) {
        return Math.floorMod(millis + Math.round(lon / 15 * HOUR), 86400000L) / (double) HOUR;
    }

    /** The sun's height above the horizon in degrees. */
    static double elevation(double lat, double lon, long millis) {
        double phi = Math.toRadians(lat), decl = declination(millis);
        double hourAngle = Math.toRadians(15 * (solarHours(lon, millis) - 12));
        return Math.toDegrees(Math.asin(Math.sin(phi) * Math.sin(decl) + Math.cos(phi) * Math.cos(decl) * Math.cos(hourAngle)));
    }

    /**
     * Sunrise and sunset of a local day in epoch milliseconds; null for a day without both (the
     * polar night or the midnight sun), with [0] telling which: 1 for the midnight sun.
     */
    static long[] sunriseSunset(double lat, double lon, LocalDate day) {
        long noon = day.toEpochDay() * 86400000L + Math.round((12 - lon / 15) * HOUR);
        double phi = Math.toRadians(lat), decl = declination(noon);
        double cos = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
        if (Math.abs(cos) > 1) return new long[]{cos < 0 ? 1 : 0};
        long half = Math.round(Math.toDegrees(Math.acos(cos)) / 15 * HOUR);
        return new long[]{noon - half, noon + half};
    }

    /** WMO weather code of the three-hour block (of local solar time) that holds millis. */
    static int code(double lat, double lon, long millis, double celsius) {
        long solar = millis + Math.round(lon / 15 * HOUR);
        long day = Math.floorDiv(solar, 86400000L);
        double r = 0.6 * noise(lat, lon, day, 1) + 0.4 * noise(lat, lon, day, 2 + Math.floorMod(solar, 86400000L) / (3 * HOUR));
        int code = r < 0.3 ? 0 : r < 0.42 ? 1 : r < 0.54 ? 2 : r < 0.64 ? 3 : r < 0.68 ? 45 : r < 0.78 ? 61 : r < 0.85 ? 63 : r < 0.9 ? 80 : 95;
        if (celsius < 1) {
            // Cold enough for the rain to fall as snow.
            code = code == 61 ? 71 : code == 63 || code == 95 ? 73 : code == 80 ? 85 : code;
        }
        return code;
    }

    static boolean wet(int code) {
        return code >= 51;
    }

    /** {°C, relative humidity %, wind m/s, WMO code, rain chance %, 1 by day}. */
    static double[] at(double lat, double lon, long millis) {
        long day = Math.floorDiv(millis + Math.round(lon / 15 * HOUR), 86400000L);
        double mean = 28 - 0.5 * Math.max(0, Math.abs(lat) - 20);
        // Coldest in mid-January north of the equator, in mid-July south of it.
        double season = -Math.cos(2 * Math.PI * (dayOfYear(millis) - 15) / 365.2425) * 0.25 * lat;
        double daily = 5 * Math.sin(2 * Math.PI * (solarHours(lon, millis) - 9) / 24);
        double celsius = mean + season + daily + (noise(lat, lon, day, 0) - 0.5) * 6;
        int code = code(lat, lon, millis, celsius);
        if (wet(code)) celsius -= 2;
        double humidity = Math.max(10, Math.min(100, 35 + 30 * noise(lat, lon, day, 9) + (wet(code) ? 30 : code >= 3 ? 15 : 0) - 2 * daily));
        double wind = 1 + 7 * noise(lat, lon, day, 10 + Math.floorMod(millis, 86400000L) / (3 * HOUR));
        int rain = Math.min(100, (code == 0 ? 0 : code == 1 ? 5 : code == 2 ? 10 : code == 3 ? 20 : code == 45 ? 10 : code == 95 ? 80
                : code == 63 || code == 73 ? 75 : code >= 80 ? 50 : 55) + (int) (noise(lat, lon, millis / HOUR, 11) * 10));
        return new double[]{celsius, humidity, wind, code, rain, elevation(lat, lon, millis) > -0.833 ? 1 : 0};
    }

    /** Steadman's apparent temperature from °C, % and m/s. */
    static double apparent(double[] w) {
        double vapour = w[1] / 100.0 * 6.105 * Math.exp(17.27 * w[0] / (237.7 + w[0]));
        return w[0] + 0.33 * vapour - 0.70 * w[2] - 4.00;
    }

    /** The day's highest UV index: from the sun's noon height, less under clouds and rain. */
    static double uvMax(double lat, double lon, LocalDate day, int code) {
        long noon = day.toEpochDay() * 86400000L + Math.round((12 - lon / 15) * HOUR);
        double height = Math.max(0, elevation(lat, lon, noon));
        double clear = code <= 1 ? 1 : code == 2 ? 0.8 : wet(code) ? 0.3 : 0.5;
        return Math.round(12.5 * Math.pow(Math.sin(Math.toRadians(height)), 2.5) * clear * 20) / 20.0;
    }

    /** The time zone of the nearest known place within 1500 km, else the one of the longitude. */
    ZoneId zone(double lat, double lon) {
        String[] place = nearest(lat, lon);
        if (distanceKm(lat, lon, place) < 1500) return ZoneId.of(place[7]);
        int hours = (int) Math.round(lon / 15);
        return ZoneId.of(hours == 0 ? "GMT" : String.format(Locale.US, "Etc/GMT%+d", -hours));
    }

    String[] nearest(double lat, double lon) {
        return places.stream().min(Comparator.comparingDouble(p -> distanceKm(lat, lon, p))).orElseThrow();
    }

    static double distanceKm(double lat, double lon, String[] place) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(Double.parseDouble(place[4]));
        double dl = Math.toRadians(Double.parseDouble(place[5]) - lon);
        return 6371 * Math.acos(Math.max(-1, Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl))));
    }

    /** Places whose name starts with the text (any case), the most populous first. */
    List<String[]> search(String name) {
        List<String[]> found = new ArrayList<>();
        String wanted = name.trim().toLowerCase(Locale.ROOT);
        for (String[] p : places) if (p[0].toLowerCase(Locale.ROOT).startsWith(wanted)) found.add(p);
        found.sort(Comparator.comparingLong((String[] p) -> Long.parseLong(p[8])).reversed());
        return found;
    }

    static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    // ---- Open-Meteo ------------------------------------------------------------------------

    JSONObject placeSearch(Map<String, String> query) throws JSONException {
        JSONObject answer = new JSONObject();
        String name = query.getOrDefault("name", "");
        int count = Integer.parseInt(query.getOrDefault("count", "10"));
        // Like the service: no "results" at all for a name under two letters or with no match.
        if (name.trim().length() < 2) return answer.put("generationtime_ms", 0.1);
        JSONArray results = new JSONArray();
        for (String[] p : search(name)) {
            if (results.length() >= count) break;
            // The real geocoding results also carry fields such as country_code, timezone,
            // elevation and population, and their id is a GeoNames id. This stub gives only these
            // six fields, with an id hashed from name and region.
            results.put(new JSONObject().put("id", Math.abs((p[0] + p[1]).hashCode())).put("name", p[0])
                    .put("latitude", Double.parseDouble(p[4])).put("longitude", Double.parseDouble(p[5]))
                    .put("country", p[2]).put("admin1", p[1]));
        }
        if (results.length() > 0) answer.put("results", results);
        return answer.put("generationtime_ms", 0.1);
    }

    JSONObject openMeteo(Map<String, String> query) throws JSONException {
        double lat = number(query, "latitude", 90), lon = number(query, "longitude", 180);
        String zoneName = query.getOrDefault("timezone", "GMT");
        ZoneId zone = zoneName.equals("auto") ? zone(lat, lon) : ZoneId.of(zoneName);
        boolean fahrenheit = "fahrenheit".equals(query.get("temperature_unit"));
        String windUnit = query.getOrDefault("wind_speed_unit", "kmh");
        int days = Integer.parseInt(query.getOrDefault("forecast_days", "7"));
        if (days < 0 || days > 16) throw new IllegalArgumentException("Forecast days is invalid. Allowed range 0 to 16.");
        DateTimeFormatter minute = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm", Locale.US).withZone(zone);
        long now = System.currentTimeMillis();
        // Open-Meteo's own replies also hold generationtime_ms, elevation, timezone_abbreviation
        // and a units object beside each block (current_units, hourly_units, daily_units). This
        // stub leaves all of them out.
        JSONObject answer = new JSONObject().put("latitude", lat).put("longitude", lon).put("timezone", zone.getId())
                .put("utc_offset_seconds", zone.getRules().getOffset(Instant.ofEpochMilli(now)).getTotalSeconds());
        if (query.containsKey("current")) {
            long at = now - now % (15 * 60000L);
            JSONObject current = new JSONObject().put("time", minute.format(Instant.ofEpochMilli(at))).put("interval", 900);
            double[] w = at(lat, lon, at);
            for (String name : query.get("current").split(",")) current.put(name, value(name, w, fahrenheit, windUnit));
            answer.put("current", current);
        }
        LocalDate today = LocalDate.now(zone);
        long midnight = today.atStartOfDay(zone).toInstant().toEpochMilli();
        if (query.containsKey("hourly")) {
            JSONObject hourly = new JSONObject();
            JSONArray times = new JSONArray();
            for (int h = 0; h < days * 24; h++) times.put(minute.format(Instant.ofEpochMilli(midnight + h * HOUR)));
            hourly.put("time", times);
            for (String name : query.get("hourly").split(",")) {
                JSONArray values = new JSONArray();
                for (int h = 0; h < days * 24; h++) values.put(value(name, at(lat, lon, midnight + h * HOUR), fahrenheit, windUnit));
                hourly.put(name, values);
            }
            answer.put("hourly", hourly);
        }
        if (query.containsKey("daily")) {
            JSONObject daily = new JSONObject();
            JSONArray times = new JSONArray();
            for (int d = 0; d < days; d++) times.put(today.plusDays(d).toString());
            daily.put("time", times);
            for (String name : query.get("daily").split(",")) {
                JSONArray values = new JSONArray();
                for (int d = 0; d < days; d++) values.put(dailyValue(name, lat, lon, today.plusDays(d), zone, fahrenheit, minute));
                daily.put(name, values);
            }
            answer.put("daily", daily);
        }
        return answer;
    }

    static Object value(String name, double[] w, boolean fahrenheit, String windUnit) {
        switch (name) {
            case "temperature_2m": return round1(fahrenheit ? w[0] * 9 / 5 + 32 : w[0]);
            case "apparent_temperature": return round1(fahrenheit ? apparent(w) * 9 / 5 + 32 : apparent(w));
            case "relative_humidity_2m": return (int) Math.round(w[1]);
            case "wind_speed_10m":
                return round1(w[2] * (windUnit.equals("mph") ? 2.23694 : windUnit.equals("ms") ? 1 : windUnit.equals("kn") ? 1.94384 : 3.6));
            case "weather_code": return (int) w[3];
            case "precipitation_probability": return (int) w[4];
            case "is_day": return (int) w[5];
            default: throw new IllegalArgumentException("Cannot initialize WeatherVariable from invalid String value " + name);
        }
    }

    Object dailyValue(String name, double lat, double lon, LocalDate day, ZoneId zone, boolean fahrenheit, DateTimeFormatter minute) {
        long start = day.atStartOfDay(zone).toInstant().toEpochMilli();
        double high = -999, low = 999;
        int worst = 0, rain = 0;
        for (int h = 0; h < 24; h++) {
            double[] w = at(lat, lon, start + h * HOUR);
            high = Math.max(high, w[0]);
            low = Math.min(low, w[0]);
            worst = Math.max(worst, (int) w[3]);
            rain = Math.max(rain, (int) w[4]);
        }
        long[] sun = sunriseSunset(lat, lon, day);
        switch (name) {
            case "weather_code": return worst;
            case "temperature_2m_max": return round1(fahrenheit ? high * 9 / 5 + 32 : high);
            case "temperature_2m_min": return round1(fahrenheit ? low * 9 / 5 + 32 : low);
            case "precipitation_probability_max": return rain;
            // A day without both is written as its midnight (and the next one for the midnight sun).
            case "sunrise": return minute.format(Instant.ofEpochMilli(sun.length == 2 ? sun[0] : start));
            case "sunset": return minute.format(Instant.ofEpochMilli(sun.length == 2 ? sun[1] : sun[0] == 1 ? start + 24 * HOUR : start));
            case "uv_index_max": return uvMax(lat, lon, day, worst);
            default: throw new IllegalArgumentException("Cannot initialize WeatherVariable from invalid String value " + name);
        }
    }

    // ---- met.no ----------------------------------------------------------------------------

    /** The met.no symbol of a WMO code, with _day or _night where the service adds one. */
    static String symbol(int code, boolean day) {
        String base;
        switch (code) {
            case 0: base = "clearsky"; break;
            case 1: base = "fair"; break;
            case 2: base = "partlycloudy"; break;
            case 3: return "cloudy";
            case 45: return "fog";
            case 61: return "lightrain";
            case 63: return "rain";
            case 71: return "lightsnow";
            case 73: return "snow";
            case 80: base = "lightrainshowers"; break;
            case 85: base = "lightsnowshowers"; break;
            default: return "rainandthunder";
        }
        return base + (day ? "_day" : "_night");
    }

    /** The steps from this hour: hourly for 60 hours, then every six hours to nine days. */
    JSONObject metNo(double lat, double lon) throws JSONException {
        long start = System.currentTimeMillis() / HOUR * HOUR;
        DateTimeFormatter utc = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).withZone(ZoneOffset.UTC);
        JSONArray series = new JSONArray();
        for (long at = start; at < start + 9 * 24 * HOUR; at += at - start < 60 * HOUR ? HOUR : 6 * HOUR) {
            double[] w = at(lat, lon, at);
            JSONObject data = new JSONObject().put("instant", new JSONObject().put("details", new JSONObject()
                    .put("air_temperature", round1(w[0])).put("relative_humidity", round1(w[1])).put("wind_speed", round1(w[2]))));
            if (at - start < 60 * HOUR) data.put("next_1_hours", summary(lat, lon, at, 1, w[5] == 1));
            data.put("next_6_hours", summary(lat, lon, at, 6, w[5] == 1)).put("next_12_hours", summary(lat, lon, at, 12, w[5] == 1));
            series.put(new JSONObject().put("time", utc.format(Instant.ofEpochMilli(at))).put("data", data));
        }
        // api.met.no wraps the series with a geometry point and a properties.meta block holding
        // updated_at and units. Its instant details also hold more values, such as air pressure,
        // cloud cover and wind direction. This stub gives only type, the time series and three
        // instant details.
        return new JSONObject().put("type", "Feature").put("properties", new JSONObject().put("timeseries", series));
    }

    /** The most severe weather of the next hours. */
    static JSONObject summary(double lat, double lon, long at, int hours, boolean day) throws JSONException {
        int worst = 0;
        for (int h = 0; h < hours; h++) worst = Math.max(worst, (int) at(lat, lon, at + h * HOUR)[3]);
        // The real next_1_hours and next_6_hours blocks also hold details such as
        // precipitation_amount. Here each block has only a symbol.
        return new JSONObject().put("summary", new JSONObject().put("symbol_code", symbol(worst, day)));
    }

    // ---- wttr.in ---------------------------------------------------------------------------

    /** WorldWeatherOnline's code and words for a WMO code, as wttr.in gives them. */
    static Object[] wwo(int code, boolean day) {
        switch (code) {
            case 0: return new Object[]{113, day ? "Sunny" : "Clear"};
            case 1: case 2: return new Object[]{116, "Partly cloudy"};
            case 3: return new Object[]{122, "Overcast"};
            case 45: return new Object[]{248, "Fog"};
            case 61: return new Object[]{296, "Light rain"};
            case 63: return new Object[]{302, "Moderate rain"};
            case 71: return new Object[]{326, "Light snow"};
            case 73: return new Object[]{332, "Moderate snow"};
            case 80: return new Object[]{353, "Light rain shower"};
            case 85: return new Object[]{368, "Light snow showers"};
            default: return new Object[]{389, "Moderate or heavy rain with thunder"};
        }
    }

    static JSONArray values(String text) throws JSONException {
        return new JSONArray().put(new JSONObject().put("value", text));
    }

    /** format=j1: the current condition and three days in three-hour steps, numbers as text. */
    JSONObject wttr(double lat, double lon, String[] area) throws JSONException {
        ZoneId zone = zone(lat, lon);
        long now = System.currentTimeMillis();
        long observed = now - now % (15 * 60000L);
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
        double[] w = at(lat, lon, observed);
        Object[] sky = wwo((int) w[3], w[5] == 1);
        LocalDate today = LocalDate.now(zone);
        JSONObject current = new JSONObject()
                .put("temp_C", String.valueOf(Math.round(w[0]))).put("temp_F", String.valueOf(Math.round(w[0] * 9 / 5 + 32)))
                .put("FeelsLikeC", String.valueOf(Math.round(apparent(w)))).put("FeelsLikeF", String.valueOf(Math.round(apparent(w) * 9 / 5 + 32)))
                .put("humidity", String.valueOf(Math.round(w[1]))).put("windspeedKmph", String.valueOf(Math.round(w[2] * 3.6)))
                .put("windspeedMiles", String.valueOf(Math.round(w[2] * 2.23694)))
                .put("uvIndex", String.valueOf(w[5] == 1 ? Math.round(uvMax(lat, lon, today, (int) w[3]) * Math.max(0, Math.sin(Math.toRadians(elevation(lat, lon, observed))))) : 0))
                .put("weatherCode", String.valueOf(sky[0])).put("weatherDesc", values((String) sky[1]))
                .put("localObsDateTime", LocalDateTime.ofInstant(Instant.ofEpochMilli(observed), zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a", Locale.US)))
                .put("observation_time", LocalDateTime.ofInstant(Instant.ofEpochMilli(observed), ZoneOffset.UTC).format(clock));
        JSONArray weather = new JSONArray();
        for (int d = 0; d < 3; d++) {
            LocalDate day = today.plusDays(d);
            long[] sun = sunriseSunset(lat, lon, day);
            JSONArray hourly = new JSONArray();
            double high = -999, low = 999;
            for (int h = 0; h < 24; h += 3) {
                long at = day.atStartOfDay(zone).plusHours(h).toInstant().toEpochMilli();
                double[] s = at(lat, lon, at);
                high = Math.max(high, s[0]);
                low = Math.min(low, s[0]);
                Object[] hourSky = wwo((int) s[3], s[5] == 1);
                hourly.put(new JSONObject().put("time", String.valueOf(h * 100))
                        .put("tempC", String.valueOf(Math.round(s[0]))).put("tempF", String.valueOf(Math.round(s[0] * 9 / 5 + 32)))
                        .put("weatherCode", String.valueOf(hourSky[0])).put("weatherDesc", values((String) hourSky[1]))
                        .put("chanceofrain", String.valueOf((int) s[4])));
            }
            weather.put(new JSONObject().put("date", day.toString())
                    .put("maxtempC", String.valueOf(Math.round(high))).put("maxtempF", String.valueOf(Math.round(high * 9 / 5 + 32)))
                    .put("mintempC", String.valueOf(Math.round(low))).put("mintempF", String.valueOf(Math.round(low * 9 / 5 + 32)))
                    .put("astronomy", new JSONArray().put(new JSONObject()
                            .put("sunrise", sun.length == 2 ? LocalDateTime.ofInstant(Instant.ofEpochMilli(sun[0]), zone).format(clock) : "No sunrise")
                            .put("sunset", sun.length == 2 ? LocalDateTime.ofInstant(Instant.ofEpochMilli(sun[1]), zone).format(clock) : "No sunset")))
                    .put("hourly", hourly));
        }
        JSONObject nearest = new JSONObject().put("areaName", values(area[0])).put("region", values(area[1])).put("country", values(area[2]))
                .put("latitude", area[4]).put("longitude", area[5]).put("population", area[8]);
        // wttr.in's j1 answer also has a request array and many more fields per block, such as
        // pressure, visibility, cloud cover, wind direction, precipitation and moon times. This
        // stub fills only the fields built above.
        return new JSONObject().put("current_condition", new JSONArray().put(current))
                .put("nearest_area", new JSONArray().put(nearest)).put("weather", weather);
    }
}
