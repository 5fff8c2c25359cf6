package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the first-run dialog of the apps page was last shown and dismissed.
 */
public final class FirstRunPreferences {

    private static final String PREFS = "com.bosch.myspin.FIRST_RUN";
    private static final String SHOWN = "firstRunDialogShown";
    private static final String DISMISSED = "firstRunDialogDismissed";

    private final SharedPreferences preferences;

    private FirstRunPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static FirstRunPreferences getInstance(Context context) {
        return new FirstRunPreferences(context);
    }

    public void markFirstRunDialogShown() {
        preferences.edit().putLong(SHOWN, System.currentTimeMillis()).apply();
    }

    public void markFirstRunDialogDismissed() {
        preferences.edit().putLong(DISMISSED, System.currentTimeMillis()).apply();
    }

    /**
     * @return when the dialog was last shown, or 0 if never
     */
    public long getLastFirstRunDialogTimestamp() {
        return preferences.getLong(SHOWN, 0);
    }
}
