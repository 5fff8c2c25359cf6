package unnamed;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the cloud SDK's app category: a label and its translations by language.
 */
public class CloudCategory {
    private final String label;
    private final Map<String, String> translations = new HashMap<>();

    CloudCategory(JSONObject json) {
        label = json.optString("label");
        JSONObject names = json.optJSONObject("translations");
        if (names != null) {
            for (Iterator<String> keys = names.keys(); keys.hasNext(); ) {
                String language = keys.next();
                translations.put(language, names.optString(language));
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public Map<String, String> getTranslations() {
        return translations;
    }
}
