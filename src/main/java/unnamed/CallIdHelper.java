package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Finds the contact that a phone number belongs to.
 */
public class CallIdHelper {

    private CallIdHelper() {
    }

    /**
     * @return the id of the contact with this number, or -1 when there is none (or no permission)
     */
    public static int lookupId(Context context, String number) {
        Cursor cursor = query(context, number, PhoneLookup._ID);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the name of the contact with this number, or null when there is none
     */
    public static String getContactName(Context context, String number) {
        Cursor cursor = query(context, number, PhoneLookup.DISPLAY_NAME);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static Cursor query(Context context, String number, String column) {
        if (number == null || number.isEmpty() || !ContactsFetcher.hasContactsPermission(context)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        return context.getContentResolver().query(uri, new String[]{column}, null, null, null);
    }
}
