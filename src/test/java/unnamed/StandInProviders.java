/*
 * Serves contact, calendar and call-log queries from one in-memory SQLite database, shared through
 * a static field by every provider instance. install creates the tables, registers the same
 * Provider class under the three authorities and grants the read permissions. The add and set
 * helpers then write rows straight into the tables, and Provider.query maps each uri to a table or
 * a hand-written SQL query over them. install must run before any helper or query, and running it
 * again starts from an empty database.
 */
package unnamed;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-ins for the phone's contacts, calendar and call-log providers, which Robolectric lacks:
 * each keeps its rows in an in-memory SQLite database and answers the queries of the apps with it.
 */
public final class StandInProviders {

    private StandInProviders() {
    }

    /**
     * Static so that the helpers and the provider instances Robolectric creates all see the same
     * rows; null until install runs.
     */
    private static SQLiteDatabase db;

    /**
     * Registers the three providers (with empty tables) and grants the read permissions.
     */
    public static void install() {
        // A null path gives an in-memory database, and replacing it drops all earlier rows.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, display_name_alt TEXT,"
                + " sort_key TEXT, sort_key_alt TEXT, starred INTEGER DEFAULT 0, photo BLOB)");
        // The columns keep the contacts data table's generic names; what data1 to data10 hold
        // depends on the row's mimetype, as the helpers below fill them.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT,"
                + " phonetic_name TEXT)");
        // Joins each data row to its contact, so queries on data can select or show the contact's
        // name and starred flag.
        db.execSQL("CREATE VIEW view_data AS SELECT data.*, contacts.display_name, contacts.display_name_alt,"
                + " contacts.starred FROM data JOIN contacts ON data.contact_id = contacts._id");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, dtstart INTEGER, dtend INTEGER,"
                + " allDay INTEGER DEFAULT 0, eventLocation TEXT, description TEXT, displayColor INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER)");
        db.execSQL("CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                + " attendeeName TEXT, attendeeEmail TEXT, attendeeRelationship INTEGER)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " duration INTEGER, type INTEGER, name TEXT, numbertype INTEGER DEFAULT 0, numberlabel TEXT)");
        // All three authorities use the same Provider class, and query tells them apart by the
        // uri's authority.
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Provider.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(Provider.class, CallLog.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.READ_CALL_LOG);
    }

    /** Adds a contact with its name row; returns its id. */
    public static long addContact(String first, String last) {
        // Example: addContact("Anna", "Kurz") stores display_name "Anna Kurz", display_name_alt
        // "Kurz, Anna", sort_key "Anna Kurz" and sort_key_alt "Kurz Anna".
        ContentValues contact = new ContentValues();
        contact.put("display_name", first + " " + last);
        contact.put("display_name_alt", last + ", " + first);
        contact.put("sort_key", first + " " + last);
        contact.put("sort_key_alt", last + " " + first);
        // insert returns the new row's id, which becomes the contact_id of its data rows and the
        // value the caller gets back.
        long id = db.insert("contacts", null, contact);
        // The name row holds the full name in data1, the first name in data2 and the last name in
        // data3.
        addData(id, StructuredName.CONTENT_ITEM_TYPE, first + " " + last, first, last, null);
        return id;
    }

    public static void addPhone(long contactId, String number, int type) {
        // The number goes to data1 and its type to data2 as text.
        addData(contactId, Phone.CONTENT_ITEM_TYPE, number, String.valueOf(type), null, null);
    }

    public static void addEmail(long contactId, String address) {
        // Every email is stored with the home type.
        addData(contactId, Email.CONTENT_ITEM_TYPE, address, String.valueOf(Email.TYPE_HOME), null, null);
    }

    public static void addAddress(long contactId, String street, String postcode, String city) {
        // data1 stays null; street, postcode and city go to data4, data9 and data7, and the type
        // is home.
        ContentValues values = data(contactId, StructuredPostal.CONTENT_ITEM_TYPE, null,
                String.valueOf(StructuredPostal.TYPE_HOME), null);
        values.put("data4", street);
        values.put("data9", postcode);
        values.put("data7", city);
        db.insert("data", null, values);
    }

    public static void setPhoto(long contactId, byte[] png) {
        ContentValues values = new ContentValues();
        values.put("photo", png);
        // Sets the photo on the contact's own row; a contact without one keeps a NULL photo, which
        // the photo query filters out.
        db.update("contacts", values, "_id = ?", new String[]{String.valueOf(contactId)});
    }

    /** Adds an event; returns its id. */
    public static long addEvent(String title, long start, long end, String location, String description) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("dtstart", start);
        values.put("dtend", end);
        values.put("eventLocation", location);
        values.put("description", description);
        // allDay and displayColor keep their default of 0 for every event added here.
        return db.insert("events", null, values);
    }

    public static void addReminder(long eventId, int minutes) {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("minutes", minutes);
        db.insert("reminders", null, values);
    }

    public static void addAttendee(long eventId, String name, String email, int relationship) {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("attendeeName", name);
        values.put("attendeeEmail", email);
        values.put("attendeeRelationship", relationship);
        db.insert("attendees", null, values);
    }

    public static void addCall(String number, String name, int type, long date) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        values.put("type", type);
        values.put("date", date);
        // Every call gets a fixed duration of 60.
        values.put("duration", 60);
        db.insert("calls", null, values);
    }

    /**
     * data4 is null for every caller of this helper; addAddress builds its values through data
     * instead.
     */
    private static void addData(long contactId, String mimeType, String data1, String data2, String data3, String data4) {
        ContentValues values = data(contactId, mimeType, data1, data2, data3);
        values.put("data4", data4);
        db.insert("data", null, values);
    }

    /**
     * Fills the columns shared by all data rows; callers add the rest and do the insert.
     */
    private static ContentValues data(long contactId, String mimeType, String data1, String data2, String data3) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("mimetype", mimeType);
        values.put("data1", data1);
        values.put("data2", data2);
        values.put("data3", data3);
        return values;
    }

    /**
     * Answers by the path of the uri, from the tables above.
     */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            // A uri with no path gives an empty first segment, which matches no case and so
            // returns null.
            String first = path.isEmpty() ? "" : path.get(0);
            // Switches on the authority plus the first path segment; for example, the contacts
            // authority with the path contacts/5/photo selects the contacts case.
            switch (uri.getAuthority() + "/" + first) {
                case ContactsContract.AUTHORITY + "/contacts":
                    // The path contacts/<id>/photo returns the photo as column data15, or an empty
                    // cursor when the photo is NULL or the id is unknown.
                    if (path.size() == 3 && "photo".equals(path.get(2))) {
                        Cursor photo = db.rawQuery("SELECT photo AS data15 FROM contacts WHERE _id = ? AND photo IS NOT NULL",
                                new String[]{path.get(1)});
                        return photo;
                    }
                    // Any other contacts path is a plain table query using the caller's
                    // projection, selection and sort; an id in the path is ignored.
                    return db.query("contacts", projection, selection, args, null, null, sort);
                case ContactsContract.AUTHORITY + "/data":
                    // A four-segment path with emails second finds the contact ids whose email
                    // equals the last segment exactly.
                    if (path.size() == 4 && "emails".equals(path.get(1))) {
                        return db.rawQuery("SELECT contact_id FROM data WHERE mimetype = ? AND data1 = ?",
                                new String[]{Email.CONTENT_ITEM_TYPE, path.get(3)});
                    }
                    // Other data paths read the joined view, so selections may use the contact's
                    // display name and starred flag.
                    return db.query("view_data", projection, selection, args, null, null, sort);
                case ContactsContract.AUTHORITY + "/phone_lookup":
                    // Compares the number in the second segment with the stored text exactly,
                    // without normalising it.
                    return db.rawQuery("SELECT contacts._id AS _id, display_name FROM data JOIN contacts"
                                    + " ON contact_id = contacts._id WHERE mimetype = ? AND data1 = ?",
                            new String[]{Phone.CONTENT_ITEM_TYPE, path.get(1)});
                case ContactsContract.AUTHORITY + "/groups":
                    // No helper fills groups, so this returns an empty cursor.
                    return db.query("groups", projection, selection, args, null, null, sort);
                case CalendarContract.AUTHORITY + "/instances":
                    // Takes the range's begin from the third segment and its end from the fourth,
                    // then returns the events that overlap it under the instance column names.
                    // Example: with begin 1000 and end 2000, an event from 1500 to 2500 matches,
                    // while one ending at 1000 does not.
                    return db.rawQuery("SELECT _id AS event_id, title, dtstart AS begin, dtend AS end, allDay,"
                                    + " eventLocation, description, displayColor FROM events"
                                    + " WHERE dtstart < ? AND dtend > ? ORDER BY dtstart",
                            new String[]{path.get(3), path.get(2)});
                case CalendarContract.AUTHORITY + "/reminders":
                    return db.query("reminders", projection, selection, args, null, null, sort);
                case CalendarContract.AUTHORITY + "/attendees":
                    return db.query("attendees", projection, selection, args, null, null, sort);
                case CallLog.AUTHORITY + "/calls":
                    return db.query("calls", projection, selection, args, null, null, sort);
                default:
                    // Unknown uris get null rather than an exception.
                    return null;
            }
        }

        /**
         * The provider is read-only: type, insert, delete and update do nothing, and the helpers
         * above write to the database directly.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
