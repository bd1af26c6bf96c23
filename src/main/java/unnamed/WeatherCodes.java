/*
 * Turns WMO weather codes into display words and drawables, and converts met.no symbol codes and
 * WorldWeatherOnline codes into WMO codes. Converted codes then go through the same label and icon
 * lookups. Any input the converters do not recognise becomes 3, which reads as "Cloudy".
 */
package unnamed;

import com.elsano.tvos.R;

/**
 * WMO weather codes (the ones Open-Meteo reports, and the ones the other providers' codes are
 * turned into): their words, their drawable, and the mapping from met.no symbols and wttr.in
 * (WorldWeatherOnline) codes.
 */
public abstract class WeatherCodes {

    /**
     * Only codes 0 and 1 depend on isDay. Any code not listed, negative ones included, reads
     * "Cloudy" like 3.
     */
    public static String getWeatherLabel(int code, boolean isDay) {
        switch (code) {
            case 0: return isDay ? "Sunny" : "Clear";
            case 1: return isDay ? "Mostly Sunny" : "Mostly Clear";
            case 2: return "Partly Cloudy";
            case 3: return "Cloudy";
            case 45: return "Fog";
            case 48: return "Freezing Fog";
            // The three drizzle intensities share one word.
            case 51: case 53: case 55: return "Drizzle";
            case 56: case 57: return "Freezing Drizzle";
            case 61: return "Light Rain";
            case 63: return "Rain";
            case 65: return "Heavy Rain";
            case 66: case 67: return "Freezing Rain";
            case 71: return "Light Snow";
            case 73: return "Snow";
            case 75: return "Heavy Snow";
            case 77: return "Snow Grains";
            case 80: case 81: return "Showers";
            case 82: return "Heavy Showers";
            case 85: case 86: return "Snow Showers";
            case 95: return "Thunderstorm";
            case 96: case 99: return "Thunderstorm with Hail";
            default: return "Cloudy";
        }
    }

    /** The drawable for a code, grouped the way WeatherIcons draws them. */
    public static int getWeatherIcon(int code, boolean isDay) {
        // isDay matters only for codes 0, 1 and 2.
        if (code == 0) return isDay ? R.drawable.wx_clear_day : R.drawable.wx_clear_night;
        // Codes 1 and 2 share the partly-cloudy icon although their words differ; 3 falls through
        // to the plain cloud.
        if (code == 1 || code == 2) return isDay ? R.drawable.wx_partly_day : R.drawable.wx_partly_night;
        if (code == 45 || code == 48) return R.drawable.wx_fog;
        // Whole ranges are tested, so an unlisted code inside one, such as 60, still gets the rain
        // icon.
        if ((code >= 51 && code <= 67) || (code >= 80 && code <= 82)) return R.drawable.wx_rain;
        if ((code >= 71 && code <= 77) || code == 85 || code == 86) return R.drawable.wx_snow;
        // Any code from 95 up, including unlisted ones, gets the thunder icon.
        if (code >= 95) return R.drawable.wx_thunder;
        return R.drawable.wx_cloud;
    }

    /** A met.no symbol_code ("lightrainshowers_day") as a WMO code. */
    public static int fromMetSymbol(String symbol) {
        // The suffix is removed only at the end, so "lightrainshowers_day" becomes
        // "lightrainshowers" and maps to 80.
        String s = symbol.replaceAll("_(day|night|polartwilight)$", "");
        // Checked before the switch, so any symbol containing "thunder" maps to 95. This method
        // never returns 96 or 99.
        if (s.contains("thunder")) return 95;
        switch (s) {
            case "clearsky": return 0;
            case "fair": return 1;
            case "partlycloudy": return 2;
            case "cloudy": return 3;
            case "fog": return 45;
            case "lightrain": return 61;
            case "rain": return 63;
            case "heavyrain": return 65;
            // Sleet is mapped onto the freezing-rain codes, with the light forms on 66.
            case "lightsleet": case "lightsleetshowers": return 66;
            case "sleet": case "heavysleet": case "sleetshowers": case "heavysleetshowers": return 67;
            case "lightsnow": return 71;
            case "snow": return 73;
            case "heavysnow": return 75;
            case "lightrainshowers": return 80;
            case "rainshowers": return 81;
            case "heavyrainshowers": return 82;
            case "lightsnowshowers": case "snowshowers": return 85;
            case "heavysnowshowers": return 86;
            default: return 3;
        }
    }

    /** A wttr.in weatherCode (WorldWeatherOnline's numbering) as a WMO code. */
    public static int fromWwo(int code) {
        // Several WorldWeatherOnline codes share each WMO code; for example 119 and 122 both map
        // to 3. This mapping never yields 1, 96 or 99.
        switch (code) {
            case 113: return 0;
            case 116: return 2;
            case 119: case 122: return 3;
            case 143: case 248: return 45;
            case 260: return 48;
            case 263: return 51;
            case 266: return 53;
            case 185: case 281: return 56;
            case 284: return 57;
            case 293: case 296: return 61;
            case 299: case 302: return 63;
            case 305: case 308: return 65;
            case 182: case 311: case 317: case 362: return 66;
            case 314: case 320: case 365: return 67;
            case 323: case 326: return 71;
            case 227: case 329: case 332: return 73;
            case 230: case 335: case 338: return 75;
            case 350: case 374: case 377: return 77;
            case 176: case 353: return 80;
            case 356: return 81;
            case 359: return 82;
            case 179: case 368: return 85;
            case 371: return 86;
            // Every thunder case maps to 95, so wttr.in readings never show "Thunderstorm with
            // Hail".
            case 200: case 386: case 389: case 392: case 395: return 95;
            default: return 3;
        }
    }
}
