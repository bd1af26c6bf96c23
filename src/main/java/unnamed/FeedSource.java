package unnamed;

/**
 * A newsroom of the news shelf: the id kept in "news_sources", its name, and its RSS feeds for
 * India, the world and a city. The city feed holds a {toi}, {ht} or {ie} slot for the town, and
 * a feed the newsroom lacks is null.
 */
public final class FeedSource {
    public final String id;
    public final String name;
    public final String indiaUrl;
    public final String worldUrl;
    public final String cityUrl;

    public FeedSource(String id, String name, String indiaUrl, String worldUrl, String cityUrl) {
        this.id = id;
        this.name = name;
        this.indiaUrl = indiaUrl;
        this.worldUrl = worldUrl;
        this.cityUrl = cityUrl;
    }
}
