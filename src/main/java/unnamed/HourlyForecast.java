package unnamed;

/**
 * One hour of a WeatherData forecast, under the names WeatherView reads: key is the hour's label
 * ("Now", "3PM"), count its WMO code, enabled whether it is daytime, version its temperature and
 * rainChance the chance of rain in percent (-1 unknown).
 */
public final class HourlyForecast {
    public final String key;
    public final int count;
    public final boolean enabled;
    public final int version;
    public final int rainChance;

    public HourlyForecast(String key, int count, boolean enabled, int version, int rainChance) {
        this.key = key;
        this.count = count;
        this.enabled = enabled;
        this.version = version;
        this.rainChance = rainChance;
    }
}
