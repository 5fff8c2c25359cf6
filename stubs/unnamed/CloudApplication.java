package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud SDK's whitelisted app, parsed from one entry of a whitelist's "apps".
 */
public class CloudApplication {

    /** The platform an app runs on: "native", "virtual" or "web". */
    public static class Platform {
        private final String type;

        Platform(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /** An image of the app, by its address. */
    public static class Icon {
        private final String url;

        Icon(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /** Where a web app lives, its OAuth endpoints and the companion package it needs. */
    public static class WebConfig {
        private final JSONObject json;

        WebConfig(JSONObject json) {
            this.json = json;
        }

        public String getUrl() {
            return json.optString("url", null);
        }

        public String getAuthUrl() {
            return json.optString("authUrl", null);
        }

        public String getTokenUrl() {
            return json.optString("tokenUrl", null);
        }

        public String getPackageName() {
            return json.optString("packageName", null);
        }
    }

    private final JSONObject json;
    private final List<CloudCategory> categories;

    CloudApplication(JSONObject json, Map<String, CloudCategory> regionCategories) {
        this.json = json;
        categories = new ArrayList<>();
        JSONArray labels = json.optJSONArray("categories");
        for (int i = 0; labels != null && i < labels.length(); i++) {
            CloudCategory category = regionCategories.get(labels.optString(i));
            if (category != null) {
                categories.add(category);
            }
        }
    }

    public Platform getPlatform() {
        return new Platform(json.optString("platform"));
    }

    public boolean isVirtual() {
        return "virtual".equals(json.optString("platform"));
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getLabel() {
        return json.optString("label");
    }

    public String getTitle() {
        return json.optString("title", null);
    }

    public int getOrder() {
        return json.optInt("order");
    }

    public long getUpdateTime() {
        return json.optLong("updateTime");
    }

    public long getInstallTime() {
        return json.optLong("installTime");
    }

    public boolean isNavigable() {
        return json.optBoolean("navigable");
    }

    public String getConnectionInfo() {
        return json.optString("connectionInfo", null);
    }

    public Icon getIcon() {
        return json.has("icon") ? new Icon(json.optString("icon")) : null;
    }

    public Icon getPreviewIcon() {
        return json.has("previewIcon") ? new Icon(json.optString("previewIcon")) : null;
    }

    public String getBanner() {
        return json.optString("banner", null);
    }

    public Collection<CloudCategory> getCategories() {
        return categories;
    }

    public List<String> getCapabilities() {
        List<String> capabilities = new ArrayList<>();
        JSONArray names = json.optJSONArray("capabilities");
        for (int i = 0; names != null && i < names.length(); i++) {
            capabilities.add(names.optString(i));
        }
        return capabilities;
    }

    public Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        JSONObject values = json.optJSONObject("extras");
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, values.optString(key));
            }
        }
        return extras;
    }

    public WebConfig getWebConfig() {
        JSONObject web = json.optJSONObject("web");
        return web == null ? null : new WebConfig(web);
    }

    /**
     * @return the login providers, or null when the app lists none
     */
    public List<CloudAccount> getLoginProviders() {
        JSONArray providers = json.optJSONArray("loginProviders");
        if (providers == null) {
            return null;
        }
        List<CloudAccount> accounts = new ArrayList<>();
        for (int i = 0; i < providers.length(); i++) {
            accounts.add(new CloudAccount(providers.optJSONObject(i)));
        }
        return accounts;
    }
}
