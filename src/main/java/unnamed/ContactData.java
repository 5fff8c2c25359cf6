/*
 * Holds one address-book contact assembled through setter and add calls, and serves it through the
 * Labeled and ContactSource interfaces: phone numbers as primary entries, addresses as secondary,
 * and e-mails plus one joined group entry as footer. Phones, e-mails and addresses each take the
 * next value of a per-contact counter as their entry id. The label prefers the phonetic full name
 * over the display name, and initials fall back to splitting the display name when first and last
 * names are blank.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.Labeled;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One contact of the phone's address book with the details that ContactsFetcher read for it.
 */
public class ContactData implements Labeled, ContactSource {
    /**
     * Stays -1 until setContactId is called; getPhotoUri and so getPhoto build their URI from
     * whatever value is here.
     */
    private int contactId = -1;
    private String displayName;
    private String firstName;
    private String lastName;
    private String fullName;
    private String organization;
    private boolean starred;
    /**
     * Shared by phones, e-mails and addresses and read before it is incremented, so the first
     * entry added gets id 0, the second 1, and so on.
     */
    private long nextEntryId;
    private final List<ContactEntry> phoneNumbers = new ArrayList<>();
    /**
     * Keyed by the caller's key, so a repeated key is dropped, and kept in insertion order so
     * getAddresses returns addresses in the order they were added.
     */
    private final Map<String, ContactEntry> addresses = new LinkedHashMap<>();
    private final List<ContactEntry> emails = new ArrayList<>();
    private final List<String> groups = new ArrayList<>();

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    @Override
    public long getContactId() {
        return contactId;
    }

    public void addPhone(String number, int type, String label) {
        // A null number is skipped without using up an id: addPhone(null, ...) followed by
        // addPhone("123", ...) gives the second entry id 0.
        if (number != null) {
            phoneNumbers.add(ContactEntry.phone(nextEntryId++, number, type, label));
        }
    }

    public void addEmail(String address, int type, String label) {
        if (address != null) {
            emails.add(ContactEntry.email(nextEntryId++, address, type, label));
        }
    }

    /**
     * An address whose key is already known is listed once.
     */
    public void addAddress(PostalAddress address, String key, String label) {
        // On a repeated key the first address stays and the counter is not advanced.
        if (!addresses.containsKey(key)) {
            addresses.put(key, ContactEntry.address(nextEntryId++, address, label));
        }
    }

    public void addGroup(String group) {
        // Null, empty and repeated group names are skipped, so the list holds each name once, in
        // the order first seen.
        if (group != null && !group.isEmpty() && !groups.contains(group)) {
            groups.add(group);
        }
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * The phonetic name, by which the list is indexed when there is one.
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Returns the field itself, so a caller that adds to or removes from it changes this contact.
     */
    public List<ContactEntry> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<ContactEntry> getAddresses() {
        // Returns a fresh copy, so changes to it do not reach the stored addresses.
        return new ArrayList<>(addresses.values());
    }

    /**
     * The photo of the contact, or null when it has none.
     */
    public Bitmap getPhoto(Context context) {
        InputStream stream = Contacts.openContactPhotoInputStream(context.getContentResolver(), getPhotoUri());
        // The resolver returns no stream for a contact without a photo.
        if (stream == null) {
            return null;
        }
        // The finally block closes the stream even when decoding throws.
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }

    @Override
    public String getLabel() {
        // Example: fullName "" and displayName "Ann Lee" give "Ann Lee"; with both null the label
        // is the empty string.
        if (fullName != null && !fullName.isEmpty()) {
            return fullName;
        }
        return displayName != null ? displayName : "";
    }

    @Override
    public List<ContactEntry> getPrimaryEntries() {
        return getPhoneNumbers();
    }

    @Override
    public List<ContactEntry> getSecondaryEntries() {
        return getAddresses();
    }

    @Override
    public List<ContactEntry> getFooterEntries() {
        List<ContactEntry> entries = new ArrayList<>(emails);
        if (!groups.isEmpty()) {
            // The group entry reads the counter without advancing it, so it takes the id the next
            // added entry would get; groups "Family" and "Work" become the value "Family, Work".
            entries.add(ContactEntry.groups(nextEntryId, android.text.TextUtils.join(", ", groups)));
        }
        return entries;
    }

    @Override
    public String getStatusMessage() {
        return organization;
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUri() {
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
    }

    @Override
    public String getInitials(Context context) {
        String first = firstName;
        String last = lastName;
        // With blank first and last names, displayName "  ann marie lee " splits into ann, marie,
        // lee, so the first and last words give "AL"; a single word "ann" gives just "A".
        if (isEmpty(first) && isEmpty(last) && !isEmpty(displayName)) {
            String[] words = displayName.trim().split("\\s+");
            first = words[0];
            last = words.length > 1 ? words[words.length - 1] : null;
        }
        StringBuilder initials = new StringBuilder();
        if (!isEmpty(first)) {
            initials.append(Character.toUpperCase(first.trim().charAt(0)));
        }
        if (!isEmpty(last)) {
            initials.append(Character.toUpperCase(last.trim().charAt(0)));
        }
        return initials.toString();
    }

    /**
     * Whitespace-only text counts as empty, so such a name adds no initial.
     */
    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
