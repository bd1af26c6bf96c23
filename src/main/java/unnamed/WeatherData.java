package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One weather reading for a place: the current conditions, today's range, the coming hours and
 * days. Temperatures are whole degrees in the unit asked for at fetch time; a wind unit containing
 * "mp" marks Fahrenheit readings. Codes are WMO weather codes, whatever the provider. A negative
 * uvIndex or airQuality means unknown, and so does a sunrise or sunset of 0.
 */
public final class WeatherData {
    public int temperature;
    public int feelsLike;
    public int conditionCode;
    public boolean isDay = true;
    /** The condition in words, from the provider or from the code. */
    public String condition = "";
    /** The place name shown with the reading; empty when none is known. */
    public String city = "";
    public int high;
    public int low;
    public int humidity;
    public int windSpeed;
    public String windUnit = "km/h";
    public int uvIndex = -1;
    public int airQuality = -1;
    /** Epoch milliseconds. */
    public long sunrise;
    public long sunset;
    /** The place's time zone id; empty means the device's zone. */
    public String timeZone = "";
    /** "openmeteo", "met" or "wttr". */
    public String provider = "";
    public long updatedAt;
    public double latitude;
    public double longitude;
    public ArrayList hourly = new ArrayList();
    public ArrayList daily = new ArrayList();

    public String toJson() throws JSONException {
        JSONArray hours = new JSONArray();
        for (HourlyForecast hour : (ArrayList<HourlyForecast>) hourly) {
            hours.put(new JSONObject().put("label", hour.key).put("code", hour.count).put("day", hour.enabled)
                    .put("temp", hour.version).put("rain", hour.rainChance));
        }
        JSONArray days = new JSONArray();
        for (DailyForecast day : (ArrayList<DailyForecast>) daily) {
            days.put(new JSONObject().put("label", day.packageName).put("code", day.row).put("rain", day.position)
                    .put("low", day.span).put("high", day.column));
        }
        return new JSONObject().put("temp", temperature).put("feels", feelsLike).put("code", conditionCode)
                .put("day", isDay).put("condition", condition).put("city", city).put("high", high).put("low", low)
                .put("humidity", humidity).put("wind", windSpeed).put("windUnit", windUnit).put("uv", uvIndex)
                .put("aqi", airQuality).put("sunrise", sunrise).put("sunset", sunset).put("tz", timeZone)
                .put("provider", provider).put("updated", updatedAt).put("lat", latitude).put("lon", longitude)
                .put("hourly", hours).put("daily", days).toString();
    }

    public static WeatherData fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        WeatherData w = new WeatherData();
        w.temperature = o.getInt("temp");
        w.feelsLike = o.optInt("feels", w.temperature);
        w.conditionCode = o.getInt("code");
        w.isDay = o.optBoolean("day", true);
        w.condition = o.optString("condition");
        w.city = o.optString("city");
        w.high = o.optInt("high", w.temperature);
        w.low = o.optInt("low", w.temperature);
        w.humidity = o.optInt("humidity");
        w.windSpeed = o.optInt("wind");
        w.windUnit = o.optString("windUnit", w.windUnit);
        w.uvIndex = o.optInt("uv", -1);
        w.airQuality = o.optInt("aqi", -1);
        w.sunrise = o.optLong("sunrise");
        w.sunset = o.optLong("sunset");
        w.timeZone = o.optString("tz");
        w.provider = o.optString("provider");
        w.updatedAt = o.optLong("updated");
        w.latitude = o.optDouble("lat");
        w.longitude = o.optDouble("lon");
        JSONArray hours = o.optJSONArray("hourly");
        for (int i = 0; hours != null && i < hours.length(); i++) {
            JSONObject h = hours.getJSONObject(i);
            w.hourly.add(new HourlyForecast(h.optString("label"), h.optInt("code"), h.optBoolean("day", true),
                    h.optInt("temp"), h.optInt("rain", -1)));
        }
        JSONArray days = o.optJSONArray("daily");
        for (int i = 0; days != null && i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            w.daily.add(new DailyForecast(d.optString("label"), d.optInt("code"), d.optInt("rain", -1),
                    d.optInt("low"), d.optInt("high")));
        }
        return w;
    }
}
