package unnamed;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Dates of the micro-services' tokens and passwords, and the user id of this device.
 */
public final class TokenUtil {

    static final String USER_ID_KEY =
            "com.bosch.myspin.launcherlib.internal.cloud.microservices.login.PREF_MICRO_SERVICE_LOGIN_USER_ID";

    private TokenUtil() {
    }

    /** The form of the dates: ISO 8601 in UTC, such as 2026-12-16T06:00:00Z. */
    public static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** @return whether the date lies ahead; a date that can't be read counts as expired */
    public static boolean isNotExpired(String date) {
        try {
            return dateFormat().parse(date).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Makes a new user id for this device and keeps it in the secure storage, where the login
     * looks for it.
     */
    public static String generateUserId(Context context) {
        String userId = UUID.randomUUID().toString();
        try {
            SecureStorage.putSecureString(context, USER_ID_KEY, userId);
        } catch (SecureStorageException e) {
            Logger.logError(Logger.LogCategory.LauncherSDK, "TokenUtil/generateUserId, the user id can't be stored", e);
        }
        return userId;
    }
}
