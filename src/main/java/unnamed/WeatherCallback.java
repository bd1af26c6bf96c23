package unnamed;

/** Receives the weather on the main thread (ActionTask 19). */
public interface WeatherCallback {
    /** temperature in the chosen unit, WMO code, day or night, and the place name. */
    void onWeatherUpdate(int temperature, int code, boolean isDay, String place);

    /** No weather is known: nothing was cached and the fetch failed. */
    void hideWeather();
}
