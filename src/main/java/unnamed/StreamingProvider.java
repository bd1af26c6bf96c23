package unnamed;

/**
 * A streaming service of the top shelf: its TMDB watch-provider id (negative for the players
 * outside PROVIDERS), its name, its Android TV package, and its JustWatch package code and
 * technical name (empty when JustWatch is not asked).
 */
public final class StreamingProvider {
    public final int id;
    public final String name;
    public final String packageName;
    public final String justWatchPackage;
    public final String technicalName;

    public StreamingProvider(int id, String name, String packageName, String justWatchPackage, String technicalName) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.justWatchPackage = justWatchPackage;
        this.technicalName = technicalName;
    }
}
