package unnamed;

/**
 * One day of a WeatherData forecast, under the names WeatherView reads: packageName is the day's
 * label ("Today", "Mon"), row its WMO code, position the chance of rain in percent (-1 unknown),
 * span the low and column the high temperature.
 */
public final class DailyForecast {
    public final String packageName;
    public final int row;
    public final int position;
    public final int span;
    public final int column;

    public DailyForecast(String packageName, int row, int position, int span, int column) {
        this.packageName = packageName;
        this.row = row;
        this.position = position;
        this.span = span;
        this.column = column;
    }
}
