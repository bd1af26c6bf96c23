package unnamed;

/**
 * One regional or international news station of the news shelf: the id stored in the chosen-set
 * preference, the language it reports in, its name and its RSS feed address.
 */
public final class LanguageEntry {
    public final String id;
    public final String language;
    public final String name;
    public final String url;

    public LanguageEntry(String id, String language, String name, String url) {
        this.id = id;
        this.language = language;
        this.name = name;
        this.url = url;
    }
}
