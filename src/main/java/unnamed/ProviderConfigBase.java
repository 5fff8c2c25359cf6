package unnamed;

/**
 * The web configuration of a web app: its address, the OAuth endpoints and the package of the
 * companion app it needs, if any.
 */
public class ProviderConfigBase {
    private final String baseUrl;
    private final String authUrl;
    private final String tokenUrl;
    private final String packageName;

    public ProviderConfigBase(String baseUrl, String authUrl, String tokenUrl, String packageName) {
        this.baseUrl = baseUrl;
        this.authUrl = authUrl;
        this.tokenUrl = tokenUrl;
        this.packageName = packageName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
