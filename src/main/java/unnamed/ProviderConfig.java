package unnamed;

/**
 * The OAuth endpoints of a web app's login provider.
 */
public class ProviderConfig {
    private final String providerName;
    private final String authUrl;
    private final String tokenUrl;
    private final String revocationUrl;
    private final String scope;

    public ProviderConfig(String providerName, String authUrl, String tokenUrl, String revocationUrl, String scope) {
        this.providerName = providerName;
        this.authUrl = authUrl;
        this.tokenUrl = tokenUrl;
        this.revocationUrl = revocationUrl;
        this.scope = scope;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    /**
     * @return where a token is revoked at logout, or null when the provider has no such address
     */
    public String getRevocationUrl() {
        return revocationUrl;
    }

    public String getScope() {
        return scope;
    }
}
