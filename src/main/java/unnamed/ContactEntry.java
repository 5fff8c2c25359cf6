/*
 * Holds one row of a contact's details, which is created only through the four static factories so
 * that its kind and its fields always agree. The kind decides which getters answer: getNumber only
 * for phone rows, getInfoText only for e-mail and groups rows, and getAddress only for rows built
 * by address(). The labels come from the platform's ContactsContract type labels, which use the
 * row's own label when the type is the custom one.
 */
package unnamed;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.bosch.myspin.disconnected.R;

/**
 * One row of a contact's details: a phone number, a postal address or a line of information
 * (e-mail address, groups).
 */
public class ContactEntry {
    /**
     * Kind codes, which are only compared inside this class; isInfo treats EMAIL and GROUPS as the
     * same kind of row.
     */
    private static final int PHONE = 0;
    private static final int ADDRESS = 1;
    private static final int EMAIL = 2;
    private static final int GROUPS = 4;

    private final long id;
    private final int kind;
    /**
     * For phone and e-mail rows this is the ContactsContract type constant that was passed in, for
     * address rows it is taken from PostalAddress.getType(), and for groups rows it is 0.
     */
    private final int type;
    /**
     * Custom label that getTypeLabel uses for a custom type; it is null for groups rows.
     */
    private final String label;
    /**
     * The number, the e-mail address or the groups line; it is null for address rows.
     */
    private final String text;
    /**
     * Non-null only for rows built by address().
     */
    private final PostalAddress address;

    private ContactEntry(long id, int kind, int type, String label, String text, PostalAddress address) {
        this.id = id;
        this.kind = kind;
        this.type = type;
        this.label = label;
        this.text = text;
        this.address = address;
    }

    static ContactEntry phone(long id, String number, int type, String label) {
        return new ContactEntry(id, PHONE, type, label, number, null);
    }

    static ContactEntry address(long id, PostalAddress address, String label) {
        // The address must not be null, because its type is read here.
        return new ContactEntry(id, ADDRESS, address.getType(), label, null, address);
    }

    static ContactEntry email(long id, String email, int type, String label) {
        return new ContactEntry(id, EMAIL, type, label, email, null);
    }

    static ContactEntry groups(long id, String groups) {
        // No type and no label are needed, because getInfoLabel returns a fixed string for groups.
        return new ContactEntry(id, GROUPS, 0, null, groups, null);
    }

    /** A number unique within the contact (not negative). */
    public long getId() {
        return id;
    }

    public boolean isPhoneNumber() {
        return kind == PHONE;
    }

    public String getNumber() {
        return kind == PHONE ? text : null;
    }

    /** The type of the number ("Mobile", "Work", ...) or its own label. */
    public String getNumberLabel(Context context) {
        // Reads type as a Phone type constant, so the result is meaningful for phone rows.
        return Phone.getTypeLabel(context.getResources(), type, label).toString();
    }

    public int getNumberIcon() {
        return DrawableIds.ICON_FIRST;
    }

    public boolean isAddress() {
        return kind == ADDRESS;
    }

    public PostalAddress getAddress() {
        return address;
    }

    public String getAddressLabel(Context context) {
        // Reads type as a StructuredPostal type constant, which address() copied from the address.
        return StructuredPostal.getTypeLabel(context.getResources(), type, label).toString();
    }

    public int getIcon() {
        return DrawableIds.ICON_SECOND;
    }

    public boolean isInfo() {
        return kind == EMAIL || kind == GROUPS;
    }

    public String getInfoLabel(Context context) {
        // Phone and address rows reach the default and get an empty string.
        switch (kind) {
            case EMAIL:
                return Email.getTypeLabel(context.getResources(), type, label).toString();
            case GROUPS:
                return context.getString(R.string.contacts_info_groups);
            default:
                return "";
        }
    }

    public String getInfoText() {
        // Returns null for phone and address rows, so only info rows yield text.
        return isInfo() ? text : null;
    }
}
