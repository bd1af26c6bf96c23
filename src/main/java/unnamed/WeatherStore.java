package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The weather: the place it is fetched for, the three providers and the place search, the cache,
 * and the refresh that the status pill, the overlay and the settings start. Everything is kept in
 * the "weather" prefs (TvUtils.getWeatherPrefs): manual (default true), place, lat, lon (default
 * Nagpur, 21.1458 / 79.0882), units ("auto", "c", "f"), source (the provider tried first), cache2
 * (the last WeatherData as JSON), cache_at and cache_key, and for the StandBy clock temp, code,
 * day, city, high and low (written by ActionTask 20).
 */
public abstract class WeatherStore {
    /** The providers in fallback order, tried after the user's "source". */
    public static final String[] DEFAULT_SOURCES = {"openmeteo", "met", "wttr"};
    /** A cached reading older than this is fetched again. */
    public static final long REFRESH_MS = 30 * 60 * 1000L;

    /** "c" or "f": the "units" choice, where "auto" follows the country of the device's locale. */
    public static String getTemperatureUnit(Context context) {
        String units = TvUtils.getWeatherPrefs(context).getString("units", "auto");
        if (units.equals("c") || units.equals("f")) return units;
        switch (Locale.getDefault().getCountry()) {
            case "US": case "LR": case "MM": case "BS": case "BZ": case "KY": case "PW": case "FM": case "MH":
                return "f";
            default:
                return "c";
        }
    }

    /** What a cached reading was fetched for: the unit and the manual place, or "auto". */
    public static String cacheKey(Context context) {
        SharedPreferences p = TvUtils.getWeatherPrefs(context);
        String place = p.getBoolean("manual", true)
                ? String.format(Locale.US, "%.4f,%.4f", p.getFloat("lat", 21.1458f), p.getFloat("lon", 79.0882f)) : "auto";
        return getTemperatureUnit(context) + "|" + place;
    }

    /** The cached reading, or null when there is none for the current place and unit. */
    public static WeatherData loadWeather(Context context) {
        SharedPreferences p = TvUtils.getWeatherPrefs(context);
        String json = p.getString("cache2", null);
        if (json == null || !cacheKey(context).equals(p.getString("cache_key", ""))) return null;
        try {
            return WeatherData.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** True when there is no usable cached reading or it is older than REFRESH_MS. */
    public static boolean isStale(Context context) {
        return loadWeather(context) == null
                || System.currentTimeMillis() - TvUtils.getWeatherPrefs(context).getLong("cache_at", 0L) >= REFRESH_MS;
    }

    /**
     * Hands the weather to callback on the main thread: at once from the cache while it is fresh,
     * else after a fetch (ActionTask 20, then 19). While a fetch runs (ActionGate) no second one
     * starts; the running one reports.
     */
    public static void refreshWeather(Context context, WeatherCallback callback) {
        WeatherData cached = loadWeather(context);
        ActionTask report = new ActionTask(context, callback, cached, 19);
        if (cached != null && !isStale(context)) {
            report.run();
            return;
        }
        if (ActionGate.busy) return;
        ActionGate.busy = true;
        new Thread(new ActionTask(context, new Handler(Looper.getMainLooper()), report, 20), "weather").start();
    }

    /** Saves a place from the search as the manual location; null switches to automatic. */
    public static void savePlace(Context context, PlaceInfo place) {
        SharedPreferences.Editor editor = TvUtils.getWeatherPrefs(context).edit().remove("cache_at");
        if (place == null) {
            editor.putBoolean("manual", false);
        } else {
            editor.putBoolean("manual", true).putString("place", place.name)
                    .putFloat("lat", (float) place.latitude).putFloat("lon", (float) place.longitude);
        }
        editor.apply();
    }

    /** The place name the weather is shown for (the last one found, in automatic mode). */
    public static String getLocationName(Context context) {
        return TvUtils.getWeatherPrefs(context).getString("place", "Nagpur");
    }

    public static String getCoordinates(Context context) {
        SharedPreferences p = TvUtils.getWeatherPrefs(context);
        return String.format(Locale.US, "%.4f, %.4f", p.getFloat("lat", 21.1458f), p.getFloat("lon", 79.0882f));
    }

    /** The town of the weather place, for local news: the name before any comma; "" for coordinates. */
    public static String getCityName(Context context) {
        String name = getLocationName(context);
        int comma = name.indexOf(',');
        String city = (comma >= 0 ? name.substring(0, comma) : name).trim();
        return city.matches(".*\\p{L}.*") ? city : "";
    }

    public static void applyCoordinates(WeatherData weather, double latitude, double longitude) {
        weather.latitude = latitude;
        weather.longitude = longitude;
    }

    /**
     * The TV's own location, from its network address (wttr.in answers a request without a place
     * with the nearest area): coordinates go into out, the area's name is returned.
     */
    public static String resolveLocation(double[] out) throws IOException, JSONException {
        JSONObject area = getJson("https://wttr.in/?format=j1").getJSONArray("nearest_area").getJSONObject(0);
        out[0] = Double.parseDouble(area.getString("latitude"));
        out[1] = Double.parseDouble(area.getString("longitude"));
        return firstValue(area, "areaName");
    }

    /** Places named like query, from Open-Meteo's geocoding; an empty list when none matches. */
    public static ArrayList loadPlaces(String query) throws IOException, JSONException {
        String url = "https://geocoding-api.open-meteo.com/v1/search?count=10&format=json&language="
                + Locale.getDefault().getLanguage() + "&name=" + URLEncoder.encode(query.trim(), "UTF-8");
        JSONArray results = getJson(url).optJSONArray("results");
        ArrayList places = new ArrayList();
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject r = results.getJSONObject(i);
            String name = r.getString("name");
            String admin = r.optString("admin1");
            String country = r.optString("country");
            String region = admin.isEmpty() || admin.equals(name) ? country
                    : country.isEmpty() || country.equals(admin) ? admin : admin + ", " + country;
            places.add(new PlaceInfo(name, region, r.getDouble("latitude"), r.getDouble("longitude")));
        }
        return places;
    }

    /** Open-Meteo forecast: current conditions, 24 hours and 7 days, in the place's time zone. */
    public static WeatherData fetchOpenMeteo(double latitude, double longitude, boolean fahrenheit) throws IOException, JSONException, ParseException {
        JSONObject root = getJson(String.format(Locale.US, "https://api.open-meteo.com/v1/forecast?latitude=%.4f&longitude=%.4f"
                + "&current=temperature_2m,apparent_temperature,relative_humidity_2m,is_day,weather_code,wind_speed_10m"
                + "&hourly=temperature_2m,weather_code,is_day,precipitation_probability"
                + "&daily=weather_code,temperature_2m_max,temperature_2m_min,precipitation_probability_max,sunrise,sunset,uv_index_max"
                + "&timezone=auto&forecast_days=7&temperature_unit=%s&wind_speed_unit=%s",
                latitude, longitude, fahrenheit ? "fahrenheit" : "celsius", fahrenheit ? "mph" : "kmh"));
        WeatherData w = new WeatherData();
        w.provider = "openmeteo";
        w.timeZone = root.optString("timezone");
        TimeZone zone = TimeZone.getTimeZone(w.timeZone.isEmpty() ? "GMT" : w.timeZone);
        JSONObject current = root.getJSONObject("current");
        w.temperature = (int) Math.round(current.getDouble("temperature_2m"));
        w.feelsLike = (int) Math.round(current.optDouble("apparent_temperature", w.temperature));
        w.humidity = (int) Math.round(current.optDouble("relative_humidity_2m", 0));
        w.isDay = current.optInt("is_day", 1) == 1;
        w.conditionCode = current.getInt("weather_code");
        w.condition = WeatherCodes.getWeatherLabel(w.conditionCode, w.isDay);
        w.windSpeed = (int) Math.round(current.optDouble("wind_speed_10m", 0));
        w.windUnit = fahrenheit ? "mph" : "km/h";
        SimpleDateFormat hourFormat = format("yyyy-MM-dd'T'HH:mm", zone);
        JSONObject hourly = root.getJSONObject("hourly");
        JSONArray times = hourly.getJSONArray("time");
        long now = System.currentTimeMillis();
        for (int i = 0; i < times.length() && w.hourly.size() < 24; i++) {
            long at = hourFormat.parse(times.getString(i)).getTime();
            if (at + 3600000L <= now) continue;
            w.hourly.add(new HourlyForecast(hourLabel(w.hourly.isEmpty(), at, zone), hourly.getJSONArray("weather_code").optInt(i, 3),
                    hourly.getJSONArray("is_day").optInt(i, 1) == 1, (int) Math.round(hourly.getJSONArray("temperature_2m").optDouble(i, w.temperature)),
                    hourly.getJSONArray("precipitation_probability").optInt(i, -1)));
        }
        JSONObject daily = root.getJSONObject("daily");
        JSONArray days = daily.getJSONArray("time");
        SimpleDateFormat dayFormat = format("yyyy-MM-dd", zone);
        for (int i = 0; i < days.length(); i++) {
            w.daily.add(new DailyForecast(dayLabel(i, dayFormat.parse(days.getString(i)).getTime(), zone),
                    daily.getJSONArray("weather_code").optInt(i, 3), daily.getJSONArray("precipitation_probability_max").optInt(i, -1),
                    (int) Math.round(daily.getJSONArray("temperature_2m_min").getDouble(i)),
                    (int) Math.round(daily.getJSONArray("temperature_2m_max").getDouble(i))));
        }
        if (days.length() > 0) {
            w.sunrise = parseTime(hourFormat, daily.getJSONArray("sunrise").optString(0));
            w.sunset = parseTime(hourFormat, daily.getJSONArray("sunset").optString(0));
            double uv = daily.getJSONArray("uv_index_max").optDouble(0, -1);
            w.uvIndex = uv < 0 ? -1 : (int) Math.round(uv);
        }
        setRange(w);
        return w;
    }

    /**
     * met.no locationforecast 2.0 compact: hourly steps in UTC, Celsius and m/s. Days follow the
     * device's time zone, as the service names none; it gives no rain chance, UV or sun times.
     */
    public static WeatherData fetchMetNo(double latitude, double longitude, boolean fahrenheit) throws IOException, JSONException, ParseException {
        JSONArray series = getJson(String.format(Locale.US, "https://api.met.no/weatherapi/locationforecast/2.0/compact?lat=%.4f&lon=%.4f",
                latitude, longitude)).getJSONObject("properties").getJSONArray("timeseries");
        WeatherData w = new WeatherData();
        w.provider = "met";
        w.windUnit = fahrenheit ? "mph" : "km/h";
        TimeZone zone = TimeZone.getDefault();
        SimpleDateFormat utc = format("yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dayKey = format("yyyy-MM-dd", zone);
        SimpleDateFormat hourOfDay = format("H", zone);
        long now = System.currentTimeMillis();
        // Per local day: {low, high, code, distance of that code's step from noon}.
        LinkedHashMap<String, int[]> days = new LinkedHashMap<>();
        LinkedHashMap<String, Long> dayStarts = new LinkedHashMap<>();
        boolean first = true;
        for (int i = 0; i < series.length(); i++) {
            JSONObject step = series.getJSONObject(i);
            long at = utc.parse(step.getString("time")).getTime();
            if (at + 3600000L <= now) continue;
            JSONObject data = step.getJSONObject("data");
            JSONObject details = data.getJSONObject("instant").getJSONObject("details");
            double celsius = details.getDouble("air_temperature");
            int temperature = (int) Math.round(fahrenheit ? celsius * 9 / 5 + 32 : celsius);
            String symbol = metSymbol(data);
            int code = symbol == null ? 3 : WeatherCodes.fromMetSymbol(symbol);
            boolean day = symbol == null || !symbol.endsWith("_night");
            if (first) {
                first = false;
                double humidity = details.optDouble("relative_humidity", 0);
                double wind = details.optDouble("wind_speed", 0);
                double feels = apparentTemperature(celsius, humidity, wind);
                w.temperature = temperature;
                w.feelsLike = (int) Math.round(fahrenheit ? feels * 9 / 5 + 32 : feels);
                w.humidity = (int) Math.round(humidity);
                w.windSpeed = (int) Math.round(wind * (fahrenheit ? 2.23694 : 3.6));
                w.conditionCode = code;
                w.isDay = day;
                w.condition = WeatherCodes.getWeatherLabel(code, day);
            }
            if (w.hourly.size() < 24 && data.has("next_1_hours")) {
                w.hourly.add(new HourlyForecast(hourLabel(w.hourly.isEmpty(), at, zone), code, day, temperature, -1));
            }
            String key = dayKey.format(new Date(at));
            int[] range = days.get(key);
            int fromNoon = Math.abs(Integer.parseInt(hourOfDay.format(new Date(at))) - 12);
            if (range == null) {
                days.put(key, new int[]{temperature, temperature, code, symbol == null ? 99 : fromNoon});
                dayStarts.put(key, at);
            } else {
                range[0] = Math.min(range[0], temperature);
                range[1] = Math.max(range[1], temperature);
                if (symbol != null && fromNoon < range[3]) {
                    range[2] = code;
                    range[3] = fromNoon;
                }
            }
        }
        if (first) throw new JSONException("no forecast steps");
        int index = 0;
        for (String key : days.keySet()) {
            if (index >= 7) break;
            int[] range = days.get(key);
            w.daily.add(new DailyForecast(dayLabel(index++, dayStarts.get(key), zone), range[2], -1, range[0], range[1]));
        }
        setRange(w);
        return w;
    }

    /**
     * wttr.in format=j1: the current condition, and three days of three-hourly steps in the place's
     * local time. Its zone is worked out from the observation's local and UTC times.
     */
    public static WeatherData fetchWttrIn(double latitude, double longitude, boolean fahrenheit) throws IOException, JSONException, ParseException {
        JSONObject root = getJson(String.format(Locale.US, "https://wttr.in/%.4f,%.4f?format=j1", latitude, longitude));
        JSONObject current = root.getJSONArray("current_condition").getJSONObject(0);
        WeatherData w = new WeatherData();
        w.provider = "wttr";
        String unit = fahrenheit ? "F" : "C";
        w.temperature = current.getInt("temp_" + unit);
        w.feelsLike = current.optInt("FeelsLike" + unit, w.temperature);
        w.humidity = current.optInt("humidity");
        w.windSpeed = current.optInt(fahrenheit ? "windspeedMiles" : "windspeedKmph");
        w.windUnit = fahrenheit ? "mph" : "km/h";
        w.uvIndex = current.optInt("uvIndex", -1);
        w.conditionCode = WeatherCodes.fromWwo(current.optInt("weatherCode", 119));
        JSONArray areas = root.optJSONArray("nearest_area");
        if (areas != null && areas.length() > 0) w.city = firstValue(areas.getJSONObject(0), "areaName");
        // localObsDateTime "2024-01-05 02:37 PM" against observation_time "09:07 AM" (UTC).
        int local = minuteOfDay(current.getString("localObsDateTime").substring(11));
        int offset = Math.floorMod(local - minuteOfDay(current.getString("observation_time")) + 720, 1440) - 720;
        offset = Math.round(offset / 15f) * 15;
        w.timeZone = String.format(Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
        TimeZone zone = TimeZone.getTimeZone(w.timeZone);
        SimpleDateFormat clock = format("yyyy-MM-dd hh:mm a", zone);
        SimpleDateFormat slot = format("yyyy-MM-dd HHmm", zone);
        long now = System.currentTimeMillis();
        JSONArray days = root.getJSONArray("weather");
        for (int d = 0; d < days.length(); d++) {
            JSONObject day = days.getJSONObject(d);
            String date = day.getString("date");
            JSONObject astronomy = day.getJSONArray("astronomy").getJSONObject(0);
            long sunrise = parseTime(clock, date + " " + astronomy.optString("sunrise"));
            long sunset = parseTime(clock, date + " " + astronomy.optString("sunset"));
            if (d == 0) {
                w.sunrise = sunrise;
                w.sunset = sunset;
                w.isDay = sunrise <= 0 || sunset <= 0 || (now >= sunrise && now < sunset);
            }
            JSONArray hours = day.getJSONArray("hourly");
            int rain = -1;
            int code = -1;
            for (int h = 0; h < hours.length(); h++) {
                JSONObject hour = hours.getJSONObject(h);
                int time = hour.optInt("time");
                int hourCode = WeatherCodes.fromWwo(hour.optInt("weatherCode", 119));
                rain = Math.max(rain, hour.optInt("chanceofrain", -1));
                if (code < 0 || time == 1200) code = hourCode;
                long at = slot.parse(String.format(Locale.US, "%s %04d", date, time)).getTime();
                if (at + 3 * 3600000L > now && w.hourly.size() < 24) {
                    boolean light = sunrise <= 0 || sunset <= 0 || (at >= sunrise && at < sunset);
                    w.hourly.add(new HourlyForecast(hourLabel(w.hourly.isEmpty(), at, zone), hourCode, light,
                            hour.getInt("temp" + unit), hour.optInt("chanceofrain", -1)));
                }
            }
            w.daily.add(new DailyForecast(dayLabel(d, slot.parse(date + " 1200").getTime(), zone), code < 0 ? w.conditionCode : code, rain,
                    day.getInt("mintemp" + unit), day.getInt("maxtemp" + unit)));
        }
        w.condition = firstValue(current, "weatherDesc");
        if (w.condition.isEmpty()) w.condition = WeatherCodes.getWeatherLabel(w.conditionCode, w.isDay);
        setRange(w);
        return w;
    }

    static JSONObject getJson(String url) throws IOException, JSONException {
        return new JSONObject(new String(LauncherUtils.download(url), StandardCharsets.UTF_8));
    }

    static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format;
    }

    /** Epoch milliseconds, or 0 when the text is no time (a polar day has no sunrise). */
    static long parseTime(SimpleDateFormat format, String text) {
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** "Now" for the first hour, then the hour in the locale's style ("3 PM" or "15"). */
    static String hourLabel(boolean first, long at, TimeZone zone) {
        if (first) return "Now";
        SimpleDateFormat format = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "j"), Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(new Date(at));
    }

    static String dayLabel(int index, long at, TimeZone zone) {
        if (index == 0) return "Today";
        SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(new Date(at));
    }

    /** Today's high and low from the first day, widened to the current temperature. */
    static void setRange(WeatherData w) {
        w.high = w.temperature;
        w.low = w.temperature;
        if (!w.daily.isEmpty()) {
            DailyForecast today = (DailyForecast) w.daily.get(0);
            w.high = Math.max(today.column, w.temperature);
            w.low = Math.min(today.span, w.temperature);
        }
    }

    /** The most specific met.no symbol of a step: the next hour's, else the next 6 or 12 hours'. */
    static String metSymbol(JSONObject data) {
        for (String period : new String[]{"next_1_hours", "next_6_hours", "next_12_hours"}) {
            JSONObject next = data.optJSONObject(period);
            JSONObject summary = next == null ? null : next.optJSONObject("summary");
            if (summary != null && summary.has("symbol_code")) return summary.optString("symbol_code");
        }
        return null;
    }

    /** Steadman's apparent temperature (the one Open-Meteo reports), from °C, % and m/s. */
    static double apparentTemperature(double celsius, double humidity, double windMs) {
        double vapour = humidity / 100.0 * 6.105 * Math.exp(17.27 * celsius / (237.7 + celsius));
        return celsius + 0.33 * vapour - 0.70 * windMs - 4.00;
    }

    /** The "value" of the first entry of a wttr.in list such as areaName or weatherDesc; "" if none. */
    static String firstValue(JSONObject o, String key) {
        JSONArray list = o.optJSONArray(key);
        return list == null || list.length() == 0 ? "" : list.optJSONObject(0) == null ? "" : list.optJSONObject(0).optString("value").trim();
    }

    /** "02:37 PM" as minutes of the day. */
    static int minuteOfDay(String clock) throws ParseException {
        Date time = format("hh:mm a", TimeZone.getTimeZone("UTC")).parse(clock.trim());
        return (int) (time.getTime() / 60000L % 1440);
    }
}
