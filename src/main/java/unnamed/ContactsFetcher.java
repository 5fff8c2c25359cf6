/*
 * Reads contacts from the Android contacts provider and keeps the user's favorite contacts as
 * serialized ContactField strings in AppPreferences. getContacts first collects the ids of
 * contacts that have phone or postal rows (or also email rows), then loads their structured-name
 * rows in one query. It then walks the Contacts table, filtered by a per-word search clause and
 * sorted by the chosen name order, and keeps only the collected ids. getContactDetails runs a
 * single Data query for many ids and folds each row into a ContactData according to its mime type.
 * addFavorite and removeFavorite load the whole stored list, change it and rewrite it through
 * saveFavorites; getFavorites resolves the stored entries against getContactDetails and deletes
 * those that no longer match.
 */
package unnamed;

import com.bosch.myspin.disconnected.AppPreferences;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;

import com.bosch.myspin.disconnected.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains all the methods required to retrieve contacts from the ContentProvider as well as
 * methods to restore or persist the favorite contacts of the user.
 */
public class ContactsFetcher {

    /**
     * Projection for the Contacts query in getContacts; both display name columns are fetched so
     * either name order can be read from the same cursor.
     */
    private static final String[] CONTACT_NAME_COLUMNS = new String[]{
            Contacts._ID,
            Contacts.DISPLAY_NAME,
            Contacts.DISPLAY_NAME_ALTERNATIVE
    };

    /**
     * Adds a provided Contact to the list of favorites, and persists it.
     *
     * @param context The application context used to retrieve and modify contacts.
     * @param favorite The contact which should be added to the list of favorites.
     */
    public static void addFavorite(final Context context, final ContactField favorite) {
        // Passing -1 to loadFavorites loads every stored favorite, sorted. The new entry is
        // appended last, so saveFavorites gives it the highest position index.
        ArrayList<ContactField> savedFavorites = loadFavorites(context, -1);
        savedFavorites.add(favorite);
        saveFavorites(context, savedFavorites);
    }

    /**
     * Check if the Contacts permission is granted at runtime
     *
     * @param context The application context used to retrieve and modify contacts.
     * @return whether the app has the Contacts permission granted
     */
    static boolean hasContactsPermission(final Context context) {
        // Every query in getContactDetails and getContacts is guarded by this READ_CONTACTS check.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Collects the contact details for all contacts provided as parameters.
     *
     * @param contactIds The ids of the contacts for which the details should retrieved for.
     * @param context The application context used to retrieve and modify contacts.
     * @return A map containing the contact id and the contact itself.
     */
    public static SparseArray<ContactData> getContactDetails(final int[] contactIds, final Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // The name order chosen in the settings; getContacts reads it the same way, so both
        // methods pick the same name column and order.
        boolean isAlternateNameOrder = AppPreferences.getInstance(context).isAlternativeNameOrder();
        // Keyed by contact id; the array length is only an initial capacity, and ids without any
        // data rows never get an entry.
        SparseArray<ContactData> result = new SparseArray<>(contactIds.length);
        // Per-call cache of group titles by group row id, so getGroupTitle queries each group at
        // most once per call.
        SparseArray<String> groupNames = new SparseArray<>();

        // An empty id array returns the empty result without querying. The permission check is
        // repeated inside the log message only for reporting.
        if (contactIds.length < 1 || contentResolver == null || !hasContactsPermission(context)) {
            Log.w("MySpin:ContactsFetcher", "getContactDetails: returned empty list because: ["
                    + "ids-length: " + contactIds.length + "], "
                    + "[contentResolver is null? " + (contentResolver == null) + "], "
                    + "[contacts permission granted? " + hasContactsPermission(context)
                    + "]");
            return result;
        }

        // Builds one placeholder per id, joined with "or". For ids {5, 9} the selection is
        // "contact_id = ? or contact_id = ?" with args {"5", "9"}; the loop starts at 1 because
        // the first placeholder is already in the builder.
        StringBuilder queryBuilder = new StringBuilder(Data.CONTACT_ID + " = ?");
        for (int i = 1; i < contactIds.length; i++) {
            queryBuilder.append(" or ").append(Data.CONTACT_ID).append(" = ?");
        }
        String selection = queryBuilder.toString();
        String[] selectionArgs = new String[contactIds.length];
        for (int i = 0; i < contactIds.length; i++) {
            selectionArgs[i] = String.valueOf(contactIds[i]);
        }

        // A null projection returns all columns, so the columns of every mime type handled below
        // can be read. Sorting by contact id keeps each contact's rows together.
        Cursor cursor = contentResolver.query(Data.CONTENT_URI, null, selection, selectionArgs, Data.CONTACT_ID);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each data item (phone, email, name, and so on) is a separate row. A contact's
                // ContactData is created on its first row and found in result on every later row.
                int contactId = cursor.getInt(cursor.getColumnIndex(Data.CONTACT_ID));
                ContactData contact = result.get(contactId);
                if (contact == null) {
                    contact = new ContactData();
                    contact.setContactId(contactId);
                    result.put(contactId, contact);
                }

                // The mime type decides how the row's columns are read; rows with a null or
                // unhandled mime type leave the contact unchanged.
                String mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
                if (mimeType != null) {
                    switch (mimeType) {
                        case Phone.CONTENT_ITEM_TYPE:
                            String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                            // TYPE is the numeric phone type; LABEL holds the user's text for a
                            // custom type. Both are passed on with the number.
                            int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
                            String customLabel = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
                            contact.addPhone(number, type, customLabel);
                            break;
                        case Email.CONTENT_ITEM_TYPE:
                            String emailAddress = cursor.getString(cursor.getColumnIndex(Email.ADDRESS));
                            int emailLabel = cursor.getInt(cursor.getColumnIndex(Email.TYPE));
                            String emailDescription = cursor.getString(cursor.getColumnIndex(Email.LABEL));
                            contact.addEmail(emailAddress, emailLabel, emailDescription);
                            break;
                        case Organization.CONTENT_ITEM_TYPE:
                            contact.setOrganization(cursor.getString(cursor.getColumnIndex(Organization.COMPANY)));
                            break;
                        case StructuredName.CONTENT_ITEM_TYPE:
                            // Chooses the name column from the same preference that getContacts
                            // uses, so a contact's displayed name matches the list order.
                            String columnKey = isAlternateNameOrder ? Contacts.DISPLAY_NAME_ALTERNATIVE : StructuredName.DISPLAY_NAME;
                            String displayName = cursor.getString(cursor.getColumnIndex(columnKey));
                            // STARRED is read as 1 for a starred contact and anything else as not
                            // starred.
                            boolean isFavorite = cursor.getInt(cursor.getColumnIndex(Contacts.STARRED)) == 1;
                            contact.setDisplayName(displayName);
                            contact.setStarred(isFavorite);

                            String firstName = cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME));
                            String lastName = cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
                            String phoneticName = cursor.getString(cursor.getColumnIndex("phonetic_name"));
                            String phoneticLastName = cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
                            String phoneticMiddleName = cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));
                            String phoneticFirstName = cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
                            // The phonetic parts are passed last, middle, first, which is the
                            // parameter order buildDisplayName expects.
                            String joinedNames = buildDisplayName(phoneticLastName, phoneticMiddleName, phoneticFirstName, isAlternateNameOrder);

                            contact.setFirstName(firstName);
                            contact.setLastName(lastName);

                            // Falls back to the single phonetic_name column when no phonetic parts
                            // are set, so the full name can end up null if neither is present.
                            if (joinedNames == null || joinedNames.isEmpty()) {
                                contact.setFullName(phoneticName);
                            } else {
                                contact.setFullName(joinedNames);
                            }
                            break;
                        case GroupMembership.CONTENT_ITEM_TYPE:
                            int groupId = cursor.getInt(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));
                            // groups 1 and 2 are not listed as groups of the contact
                            if (groupId != 1 && groupId != 2) {
                                // getGroupTitle returns "" rather than null for an unknown group,
                                // so that result is cached too and not queried again.
                                String groupName = groupNames.get(groupId);
                                if (groupName == null) {
                                    groupName = getGroupTitle(groupId, context);
                                    groupNames.put(groupId, groupName);
                                }
                                contact.addGroup(groupName);
                            }
                            break;
                        case StructuredPostal.CONTENT_ITEM_TYPE:
                            // Each postal row becomes its own PostalAddress, stored on the contact
                            // under the key the address itself produces.
                            PostalAddress address = new PostalAddress();
                            String formattedAddress = cursor.getString(cursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
                            int addressType = cursor.getInt(cursor.getColumnIndex(StructuredPostal.TYPE));

                            String street = cursor.getString(cursor.getColumnIndex(StructuredPostal.STREET));
                            String city = cursor.getString(cursor.getColumnIndex(StructuredPostal.CITY));
                            String postcode = cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));
                            String country = cursor.getString(cursor.getColumnIndex(StructuredPostal.COUNTRY));
                            String region = cursor.getString(cursor.getColumnIndex(StructuredPostal.REGION));

                            address.setFormattedAddress(formattedAddress);
                            address.setType(addressType);
                            address.setStreet(street);
                            address.setPostcode(postcode);
                            address.setCity(city);
                            address.setCountry(country);
                            address.setRegion(region);

                            String addressLabel = cursor.getString(cursor.getColumnIndex(StructuredPostal.LABEL));

                            contact.addAddress(address, address.getAddressKey(), addressLabel);
                            break;
                        default:
                            break;
                    }
                }
            }
            // The cursor is closed only after all rows are consumed; a null cursor is logged and
            // yields the empty result.
            cursor.close();
        } else {
            Log.w("MySpin:ContactsFetcher", "getContactDetails: cursor was null");
        }

        // Callers must expect get(id) to return null for any requested id that had no data rows.
        return result;
    }

    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, NameParts> loadNameDetails(final Context context, String contactIds) {
        HashMap<Integer, NameParts> result = new HashMap<>();
        String[] projection = new String[]{Data.CONTACT_ID, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, "phonetic_name",
                StructuredName.PHONETIC_GIVEN_NAME, StructuredName.PHONETIC_MIDDLE_NAME, StructuredName.PHONETIC_FAMILY_NAME};
        String selection = Data.MIMETYPE + " = ?" + " AND " + Data.CONTACT_ID + " IN (" + contactIds + ")";
        String[] selectionArgs = {StructuredName.CONTENT_ITEM_TYPE};

        Cursor nameCursor = context.getContentResolver().query(Data.CONTENT_URI, projection, selection, selectionArgs, null);
        if (nameCursor != null) {
            while (nameCursor.moveToNext()) {
                int contactId = nameCursor.getInt(nameCursor.getColumnIndex(Data.CONTACT_ID));
                String firstNameField = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.GIVEN_NAME));
                String lastNameField = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.FAMILY_NAME));
                String phoneticName = nameCursor.getString(nameCursor.getColumnIndex("phonetic_name"));
                String phoneticFirstName = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
                String phoneticMiddleName = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));
                String phoneticLastName = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
                NameParts nameParts = new NameParts(firstNameField, lastNameField,
                        phoneticName, phoneticFirstName, phoneticMiddleName, phoneticLastName);
                result.put(contactId, nameParts);
            }
            nameCursor.close();
        }
        return result;
    }

    /**
     * Retrieves all contacts of the {@link android.provider.ContactsContract.Contacts} which have
     * at least a phone number, a postal address or an email address.
     *
     * @param context The application context used to retrieve and modify contacts.
     * @param filterText The text which is used to filter all loaded contact, can be null.
     * @param filterNonPhoneOrAddressContacts Whether to only return contacts which have a phone
     *                                        number or a postal address.
     * @return a list of {@link ContactData}s which can be filtered and is sorted by display name
     * in the right order, or null if the contacts permission is not granted.
     */
    public static ArrayList<ContactData> getContacts(final Context context,
                                                     final CharSequence filterText,
                                                     final boolean filterNonPhoneOrAddressContacts) {
        // Without permission this returns null rather than an empty list, so callers must tell the
        // two apart.
        if (!hasContactsPermission(context)) {
            return null;
        }

        HashSet<Integer> contacts;
        Cursor customDataCursor;
        // The flag selects which data kinds qualify a contact: phone or postal rows only, or also
        // email rows.
        if (filterNonPhoneOrAddressContacts) {
            customDataCursor = queryPhoneAndAddressIds(context);
        } else {
            customDataCursor = queryAllContactIds(context);
        }

        StringBuilder contactIds = new StringBuilder();
        contacts = new HashSet<>();
        if (customDataCursor != null) {
            // Resets the cursor before the first row so that moveToNext starts at row 0.
            customDataCursor.moveToPosition(-1);
            while (customDataCursor.moveToNext()) {
                // Column 0 is CONTACT_ID, the only projected column. A contact with several
                // qualifying rows repeats here; the set removes the duplicates, while the repeated
                // ids in the string are harmless inside the IN clause.
                int contactId = customDataCursor.getInt(0);
                contacts.add(contactId);
                contactIds.append(contactId);
                // Uses isLast so that separators appear only between ids, giving e.g. "3, 7, 7".
                if (!customDataCursor.isLast()) {
                    contactIds.append(", ");
                }
            }
            customDataCursor.close();
        }

        // Loads the names of all qualifying contacts in one query instead of one query per
        // contact.
        HashMap<Integer, NameParts> contactNames = loadNameDetails(context, contactIds.toString());

        boolean isAlternateNameOrder = AppPreferences.getInstance(context).isAlternativeNameOrder();
        String whereClause = buildSearchSelection(context, filterText);

        // The sort key follows the same name-order preference as the displayed name, so the order
        // of the list agrees with what is shown.
        String sortColumn = isAlternateNameOrder
                ? Contacts.SORT_KEY_ALTERNATIVE : Contacts.SORT_KEY_PRIMARY;
        // EXTRA_ADDRESS_BOOK_INDEX asks the provider to attach address-book index extras to the
        // returned cursor.
        Uri uri = Contacts.CONTENT_URI.buildUpon().appendQueryParameter(
                Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true").build();

        // The search values are written into whereClause itself, so no selection arguments are
        // passed.
        Cursor cursor = context.getContentResolver().query(uri, CONTACT_NAME_COLUMNS, whereClause, null, sortColumn);
        ArrayList<ContactData> foundContacts = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(cursor.getColumnIndex(Contacts._ID));
                // The Contacts query is not limited by data kind; contacts without a qualifying
                // phone, postal or email row are dropped here in memory.
                if (!contacts.contains(contactId)) {
                    continue;
                }

                String column = isAlternateNameOrder
                        ? Contacts.DISPLAY_NAME_ALTERNATIVE : Contacts.DISPLAY_NAME;
                String displayName = cursor.getString(cursor.getColumnIndex(column));

                ContactData contact = new ContactData();

                NameParts nameParts = contactNames.get(contactId);
                // When there is no name row, or both the given and family names are empty, the
                // contact is built from a full getContactDetails query of its own. That costs one
                // extra query per such contact.
                if (nameParts == null || nameParts.isBlank()) {
                    SparseArray<ContactData> details = getContactDetails(new int[]{contactId}, context);
                    contact = details.get(contactId);
                } else {
                    contact.setContactId(contactId);
                    contact.setDisplayName(displayName);
                    contact.setFirstName(nameParts.getFirstName());
                    contact.setLastName(nameParts.getLastName());
                    // The full name comes from the phonetic fields through
                    // NameParts.getDisplayName, using the same rule as getContactDetails.
                    contact.setFullName(nameParts.getDisplayName(isAlternateNameOrder));
                }

                foundContacts.add(contact);
            }
            cursor.close();
        }
        // Returns an empty list when the Contacts cursor is null.
        return foundContacts;
    }

    /**
     * Joins the non-empty parts with single spaces: first middle last normally, last middle first
     * in alternative order. For last "L", middle "M", first "F" it gives "F M L" or "L M F"; with
     * only last and middle it gives "M L" or "L M". Returns null when all parts are null or empty.
     */
    private static String buildDisplayName(String lastNameField, String middleNameField, String firstNameField, boolean isAlternateNameOrder) {
        boolean hasLastName = lastNameField != null && !lastNameField.isEmpty();
        boolean hasMiddleName = middleNameField != null && !middleNameField.isEmpty();
        boolean hasFirstName = firstNameField != null && !firstNameField.isEmpty();

        if (hasLastName && hasMiddleName && hasFirstName) {
            return isAlternateNameOrder ? lastNameField + " " + middleNameField + " " + firstNameField
                    : firstNameField + " " + middleNameField + " " + lastNameField;
        } else if (hasLastName && hasMiddleName) {
            return isAlternateNameOrder ? lastNameField + " " + middleNameField
                    : middleNameField + " " + lastNameField;
        } else if (hasLastName && hasFirstName) {
            return isAlternateNameOrder ? lastNameField + " " + firstNameField
                    : firstNameField + " " + lastNameField;
        } else if (hasMiddleName && hasFirstName) {
            return isAlternateNameOrder ? middleNameField + " " + firstNameField
                    : firstNameField + " " + middleNameField;
        } else if (hasLastName) {
            return lastNameField;
        } else if (hasMiddleName) {
            return middleNameField;
        } else if (hasFirstName) {
            return firstNameField;
        }

        return null;
    }

    private static String buildSearchSelection(Context context, CharSequence searchSequence) {
        // A contact matches if, for every search word, its name starts with the word
        // or its company or email address contains the word
        if (searchSequence == null || String.valueOf(searchSequence).trim().isEmpty()) {
            // An always-true condition, so an empty or blank filter matches every contact.
            return " ( 1 ) ";
        }

        StringBuilder whereClause = new StringBuilder(" ( ");
        // Splits on runs of whitespace. Leading whitespace produces an empty first word, whose
        // LIKE '%' then matches every name.
        String[] splitSearchSequence = String.valueOf(searchSequence).split("\\s+");
        for (String searchWord : splitSearchSequence) {
            // replace all ' with '' to fit the query syntax
            searchWord = searchWord.replaceAll("'", "''");

            // escape % and use ~ as the escape character
            int searchWordLength = searchWord.length();
            // The escape clause is added only if escaping actually changed the word. For example
            // "50%" becomes "50~%", its length grows from 3 to 4, and " escape '~'" is appended.
            String escapedSearchWord = searchWord.replaceAll("%","~%");
            boolean hadEscapeWhiles = escapedSearchWord.length() > searchWordLength;
            String suffix = " LIKE '" + escapedSearchWord + "%' " + (hadEscapeWhiles ? " escape '~'" : "");

            // Prefix match on either display name column, so a word matches the start of the name
            // in either order.
            String startsWithName = " ( " + Contacts.DISPLAY_NAME + suffix + " OR " + Contacts.DISPLAY_NAME_ALTERNATIVE + suffix + " ) ";
            // Company and email matches need a separate Data query per word; that query returns
            // the matching contact ids as a comma-joined list.
            String contactDataRows = queryContactIdsByText(escapedSearchWord, context);

            whereClause.append(" ( ");
            whereClause.append(startsWithName);
            whereClause.append(" OR ( ");
            whereClause.append(Contacts._ID);
            whereClause.append(" IN (");
            whereClause.append(contactDataRows);
            whereClause.append(" ) ) ) ");
            // Word conditions are joined with AND, and the trailing AND is closed by the
            // always-true "(1)". For "an bo" the result has the form " (  ( an-condition )  AND  (
            // bo-condition )  AND (1) ) ", so a contact must match every word.
            whereClause.append(" AND ");
        }
        whereClause.append("(1)");
        whereClause.append(" ) ");

        return whereClause.toString();
    }

    private static String queryContactIdsByText(CharSequence searchSequence, Context context) {
        // requirements:
        // the contac-id has a company or email address
        // company or email address contains sequence

        String[] contactIds = new String[]{Data.CONTACT_ID};
        // Receives the already-escaped word and adds the escape clause if it contains "~%". Unlike
        // the name match, this is a contains match because it has a leading %.
        String companyMatch = " LIKE '%" + searchSequence + "%'"
                + (String.valueOf(searchSequence).contains("~%") ? " escape '~'" : "");
        String innerWhereClause = " ( " + Organization.COMPANY + companyMatch + " OR " + Email.ADDRESS + companyMatch + " ) ";
        // Only organization and email rows are searched, so COMPANY and ADDRESS are read only from
        // rows of their own kind.
        String selection = " (" + Data.MIMETYPE + " = '" + Organization.CONTENT_ITEM_TYPE + "' OR " + Data.MIMETYPE + " = '" + Email.CONTENT_ITEM_TYPE + "' ) "
                + " AND " + innerWhereClause;

        Cursor cusrsor = context.getContentResolver().query(Data.CONTENT_URI, contactIds, selection, null, null);
        StringBuilder ids = new StringBuilder();
        if (cusrsor != null) {
            while (cusrsor.moveToNext()) {
                int idsInt = cusrsor.getInt(0);
                ids.append(idsInt);
                // Separates the ids with ", " except after the last one; an empty string is
                // returned when nothing matches.
                if (!cusrsor.isLast()) {
                    ids.append(", ");
                }
            }
            cusrsor.close();
        }
        return ids.toString();
    }

    /**
     * Returns an open cursor that the caller must close. There is one row per phone or postal data
     * row, so ids can repeat.
     */
    private static Cursor queryPhoneAndAddressIds(Context context) {
        String[] contactIds = new String[]{Data.CONTACT_ID};
        String selection = "(" + Data.MIMETYPE + " = '" + Phone.CONTENT_ITEM_TYPE
                + "' OR " + Data.MIMETYPE + " = '" + StructuredPostal.CONTENT_ITEM_TYPE + "' )";

        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, contactIds, selection, null, null);
        return cursor;
    }

    /**
     * Same as queryPhoneAndAddressIds, but email rows also qualify a contact.
     */
    private static Cursor queryAllContactIds(Context context) {
        String[] contactIds = new String[]{Data.CONTACT_ID};
        String selection = "(" + Data.MIMETYPE + " = '" + Phone.CONTENT_ITEM_TYPE
                + "' OR " + Data.MIMETYPE + " = '" + StructuredPostal.CONTENT_ITEM_TYPE
                + "' OR " + Data.MIMETYPE + " = '" + Email.CONTENT_ITEM_TYPE + "' )";

        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, contactIds, selection, null, null);
        return cursor;
    }

    private static ArrayList<ContactField> loadFavorites(Context context, int amount) {
        boolean loadAllFavorites;
        // Any amount of 0 or more caps the result at that number; -1 or any lower value loads all
        // favorites.
        if (amount > -1) {
            loadAllFavorites = false;
        } else {
            loadAllFavorites = true;
        }

        Set<String> savedFavorites = AppPreferences.getInstance(context).getFavorites();
        List<ContactField> deserializedFavorites = new ArrayList<>();
        // Entries that cannot be deserialized are logged and skipped but stay in storage until the
        // next saveFavorites rewrites the set.
        for (String serializedFavorite : savedFavorites) {
            try {
                deserializedFavorites.add(new ContactField(serializedFavorite));
            } catch (IllegalArgumentException e) {
                Log.w("MySpin:ContactsFetcher", "The favorite: " + serializedFavorite + " could not be restored from the persistent storage.");
            }
        }

        // Sorting uses ContactField's natural order, so the first amount entries are taken in that
        // order.
        Collections.sort(deserializedFavorites);

        ArrayList<ContactField> result = new ArrayList<>();
        int maxIterationCount = deserializedFavorites.size();
        if (!loadAllFavorites) {
            // For example, with 5 stored favorites and amount 3 the first 3 sorted entries are
            // returned; amount 0 returns an empty list.
            maxIterationCount = Math.min((int) maxIterationCount, amount);
        }

        for (int i = 0; i < maxIterationCount; i++) {
            ContactField contactField = deserializedFavorites.get(i);
            if (contactField != null) {
                result.add(contactField);
            }
        }
        return result;
    }

    /**
     * Removes a provided Contact from the list of favorites, and persists the result.
     *
     * @param context  The application context used to retrieve and modify contacts.
     * @param favorite The contact which should be removed from the list of favorites.
     */
    public static void removeFavorite(final Context context, final ContactField favorite) {
        ArrayList<ContactField> savedFavorites = loadFavorites(context, -1);
        // Removal relies on ContactField.equals. The rewrite that follows renumbers the positions
        // of all remaining favorites.
        savedFavorites.remove(favorite);
        saveFavorites(context, savedFavorites);
    }

    /**
     * Collects the favorites and resolves all information required to display them as buttons.
     *
     * @param context The application context used to retrieve and modify contacts.
     * @param amount  The maximum amount of favorites to return, or a negative value for all.
     * @return A list of ContactFields which contain all necessary information.
     */
    public static ArrayList<ContactField> getFavorites(final Context context, final int amount) {
        // Limits and sorts through loadFavorites, then resolves all the returned favorites with a
        // single details query.
        List<ContactField> favorites = loadFavorites(context, amount);

        int[] favoritesIds = new int[favorites.size()];
        for (int i = 0; i < favoritesIds.length; i++) {
            ContactField contactField = favorites.get(i);
            if (contactField != null) {
                favoritesIds[i] = (int) contactField.getContactId();
            } else {
                // A null entry is given id -1 so that the id array stays parallel to the favorites
                // list.
                favoritesIds[i] = -1;
            }
        }

        SparseArray<ContactData> contactIds = getContactDetails(favoritesIds, context);

        ArrayList<ContactField> contactFields = new ArrayList<>();
        for (ContactField field : favorites) {
            if (field != null) {
                // originContact is null when the contact no longer has any data rows; resolve
                // receives that null.
                ContactData originContact = contactIds.get((int) field.getContactId());
                field.resolve(originContact, context);
                // A match type of -1 after resolving drops the favorite from the result and from
                // storage. Each such removal reloads and rewrites the whole stored set.
                if (field.getMatchType() != -1) {
                    contactFields.add(field);
                } else {
                    removeFavorite(context, field);
                }
            }
        }
        return contactFields;
    }

    private static void saveFavorites(final Context context, ArrayList<ContactField> fields) {
        Set<String> favoritesToStore = new HashSet<>();
        // List.remove(Object) removes only the first null entry.
        fields.remove(null);

        for (int i = 0; i < fields.size(); i++) {
            ContactField fav = fields.get(i);
            // Positions are reassigned from the list index, so the stored order always follows the
            // current list order.
            fav.setPosition(i);
            favoritesToStore.add(fav.serialize());
        }

        // Replaces the whole stored set. Because it is a set, entries with equal serialized
        // strings collapse into one.
        AppPreferences.getInstance(context).setFavorites(favoritesToStore);
    }

    private static String getGroupTitle(int id, Context context) {
        // Looks up the single group row with this id, reading only its title.
        Cursor cursor = context.getContentResolver().query(
                Groups.CONTENT_URI,
                new String[] {Groups.TITLE},
                Groups._ID + " = ?",
                new String[] {String.valueOf(id)},
                null
        );
        // Stays "" when the cursor is null or the group is not found; getContactDetails caches and
        // adds that empty title.
        String result = "";
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Immutable holder for the fields of one structured-name row, used by getContacts to avoid a
     * full details query.
     */
    private static class NameParts {
        private final String firstName;
        private final String lastName;

        private final String phoneticName;
        private final String phoneticFirstName;
        private final String phoneticMiddleName;
        private final String phoneticLastName;

        public NameParts(
                String firstName, String lastName,
                String phoneticName, String phoneticFirstName,
                String phoneticMiddleName, String phoneticLastName
        ) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.phoneticName = phoneticName;
            this.phoneticFirstName = phoneticFirstName;
            this.phoneticMiddleName = phoneticMiddleName;
            this.phoneticLastName = phoneticLastName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public boolean isBlank() {
            // Blank means both the given and family names are null or empty; the phonetic fields
            // are not checked.
            return (lastName == null || lastName.isEmpty()) &&
                    (firstName == null || firstName.isEmpty());
        }

        public String getDisplayName(boolean isAlternateNameOrder) {
            // Builds the phonetic full name with the same rule as getContactDetails: joined
            // phonetic parts first, otherwise the single phonetic_name.
            String joinedNames = buildDisplayName(phoneticLastName, phoneticMiddleName, phoneticFirstName, isAlternateNameOrder);
            if (joinedNames == null || joinedNames.isEmpty()) {
                return phoneticName;
            }
            return joinedNames;
        }

    }


}
