package unnamed;

/**
 * Details of a film or series found for a shelf card (Cinemeta): its rating, description, year
 * and up to two genres. A field is null when the source has none.
 */
public final class ListItem {
    public final String rating;
    public final String description;
    public final String year;
    public final String genres;

    public ListItem(String rating, String description, String year, String genres) {
        this.rating = rating;
        this.description = description;
        this.year = year;
        this.genres = genres;
    }
}
