/*
 * Stores strings in a private preferences file of the given name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A {@link KeyValueStore} in the app's shared preferences; a null value removes the key.
 */
public class PreferenceStore implements KeyValueStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        // Uses the application context, so the store holds no reference to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void setValue(String key, String value) {
        if (value == null) {
            // commit writes synchronously, so the change is stored before setValue returns.
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getValue(String key, String defaultVal) {
        return preferences.getString(key, defaultVal);
    }

    @Override
    public String lookup(String key) {
        // Returns null for a missing key.
        return preferences.getString(key, null);
    }
}
