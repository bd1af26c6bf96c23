/*
 * Holds one media item read from a JSON object. fromJson fills every field from fixed keys, and a
 * missing key yields a default instead of an error.
 */
package unnamed;

import org.json.JSONObject;

public final class Media {
    public int mediaId;
    public int providerId;
    public String type;
    public String title;
    public String overview;
    public String backdrop;
    public String logo;         // may be null
    public String year;
    public String genres;
    public double rating;       // 0 when absent
    public String link = "";

    public static Media fromJson(JSONObject o) {
        Media m = new Media();
        // Missing keys fall back to the opt defaults: 0 for numbers and an empty string for text.
        m.mediaId = o.optInt("id");
        m.providerId = o.optInt("providerId");
        m.type = o.optString("type");
        m.title = o.optString("title");
        m.overview = o.optString("overview");
        m.backdrop = o.optString("backdrop");
        m.logo = o.optString("logo");
        // An empty logo becomes null, so callers can test for its absence with one null check.
        if (m.logo.isEmpty()) m.logo = null;
        m.year = o.optString("year");
        m.genres = o.optString("genres");
        m.rating = o.optDouble("rating", 0);
        m.link = o.optString("link");
        m.publishedTime = o.optLong("pub");
        return m;
    }

    // 0 when the feed gives none.
    public long publishedTime;
}
