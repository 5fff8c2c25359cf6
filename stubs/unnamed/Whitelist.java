package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud SDK's whitelist of one region: a version and its apps.
 */
public class Whitelist {
    private final String version;
    private final List<CloudApplication> apps;

    Whitelist(String version, List<CloudApplication> apps) {
        this.version = version;
        this.apps = apps;
    }

    static Whitelist parse(JSONObject json, Map<String, CloudCategory> categories) {
        if (json == null) {
            return new Whitelist(null, Collections.emptyList());
        }
        List<CloudApplication> apps = new ArrayList<>();
        JSONArray entries = json.optJSONArray("apps");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            apps.add(new CloudApplication(entries.optJSONObject(i), categories));
        }
        return new Whitelist(json.optString("version", null), apps);
    }

    public String getVersion() {
        return version;
    }

    public List<CloudApplication> getApps() {
        return apps;
    }
}
