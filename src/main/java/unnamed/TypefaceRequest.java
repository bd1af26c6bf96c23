package unnamed;

public final class TypefaceRequest implements FontResourceEntry {
    public final String familyName;
    public final ProviderRequest request;

    /**
     * ignoredMode and ignoredLimit are not stored. Only request and familyName are kept.
     */
    public TypefaceRequest(ProviderRequest request, int ignoredMode, int ignoredLimit, String familyName) {
        super();
        this.request = request;
        this.familyName = familyName;
    }
}
