package unnamed;

import org.json.JSONObject;

/**
 * Stand-in for the cloud SDK's login provider of a web app: its name and OAuth endpoints.
 */
public class CloudAccount {
    private final JSONObject json;

    CloudAccount(JSONObject json) {
        this.json = json;
    }

    public String getProviderName() {
        return json.optString("provider");
    }

    public String getAuthUrl() {
        return json.optString("authUrl", null);
    }

    public String getTokenUrl() {
        return json.optString("tokenUrl", null);
    }

    public String getRevocationUrl() {
        return json.optString("revocationUrl", null);
    }

    public String getScope() {
        return json.optString("scope", null);
    }
}
