package unnamed;

/** One place found by the weather place search: its name, the area around it and where it is. */
public final class PlaceInfo {
    public final String name;
    /** State and country, "" when the service names none. */
    public final String region;
    public final double latitude;
    public final double longitude;

    public PlaceInfo(String name, String region, double latitude, double longitude) {
        this.name = name;
        this.region = region;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
