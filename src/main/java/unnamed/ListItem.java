package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

/**
 * One row of the call log: the calls of one type in a row to or from one number.
 */
public class ListItem {
    private static final String UNKNOWN_TYPE = "UNKNOWN_PHONE_NUMBER_TYPE";

    private final long id;
    private final int type;
    private final String name;
    private final String number;
    private final String typeLabel;
    private int count = 1;

    ListItem(long id, int type, String name, String number, String typeLabel) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.number = number;
        this.typeLabel = typeLabel;
    }

    /**
     * The latest calls of the call log, newest first; calls in a row of one type with one number
     * make one item.
     *
     * @return the items (empty when the call log cannot be read)
     */
    public static ArrayList<ListItem> loadRecentCalls(Context context, int limit) {
        ArrayList<ListItem> items = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(Calls.CONTENT_URI,
                    new String[]{Calls._ID, Calls.TYPE, Calls.CACHED_NAME, Calls.NUMBER,
                            Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NUMBER_LABEL},
                    null, null, Calls.DATE + " DESC");
        } catch (SecurityException e) {
            return items;
        }
        if (cursor == null) {
            return items;
        }
        try {
            ListItem last = null;
            while (cursor.moveToNext()) {
                int type = cursor.getInt(1);
                String number = cursor.getString(3);
                if (last != null && last.type == type && number != null && number.equals(last.number)) {
                    last.count++;
                    continue;
                }
                if (items.size() >= limit) {
                    break;
                }
                int numberType = cursor.getInt(4);
                String label = numberType > 0 || cursor.getString(5) != null
                        ? Phone.getTypeLabel(context.getResources(), numberType, cursor.getString(5)).toString()
                        : UNKNOWN_TYPE;
                last = new ListItem(cursor.getLong(0), type, cursor.getString(2), number, label);
                items.add(last);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public long getId() {
        return id;
    }

    /** 1 incoming, 2 outgoing, 3 missed (as in the call log). */
    public int getType() {
        return type;
    }

    /** The name of the caller, or null when the number is not a contact's. */
    public String getName() {
        return name != null && !name.isEmpty() ? name : null;
    }

    /** Shown without a name: the number. */
    public String getFallbackName() {
        return number;
    }

    /** The type of the number ("Mobile", ...), or "UNKNOWN_PHONE_NUMBER_TYPE". */
    public String getTypeLabel() {
        return typeLabel;
    }

    public int getCount() {
        return count;
    }

    public String getNumber() {
        return number;
    }
}
