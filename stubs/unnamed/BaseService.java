package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the base of the cloud micro-services: each service knows its configuration, which
 * names it in the section {@code "microservices"} of the cloud configuration ({@link CloudSource}).
 */
public abstract class BaseService {

    /** The service's name in the configuration. */
    protected final String config;

    protected BaseService(Context context) {
        config = getClass().getSimpleName();
    }

    /**
     * @return the id of this installation (the one the launcher's components report)
     */
    protected String getDeviceId(Context context) throws IOException {
        return deviceId(context);
    }

    static synchronized String deviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CloudSource.PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", id).commit();
        }
        return id;
    }
}
