/*
 * Identifies one field of a contact, a phone number or address text, by list position and contact
 * id, and converts it to and from the string form "position;contactId;fieldName". resolve()
 * matches the field text against a ContactData's phone numbers and addresses to fill in the label
 * and match type. Equality and hashing use only position, contactId and fieldName, and ordering
 * uses position alone, so label and match type never take part.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

public class ContactField implements Comparable<ContactField> {
    private int position;
    private long contactId;
    private String fieldName;
    private String label;
    /**
     * -1 means unresolved or no match, 1 a phone number and 2 an address; see resolve().
     */
    private int matchType = -1;
    private ContactData provider;

    public ContactField(int position, long contactId, String fieldName, String label) {
        super();
        this.contactId = contactId;
        this.fieldName = fieldName;
        this.position = position;
        this.label = label;
    }

    /**
     * Position stays 0 here until setPosition is called.
     */
    public ContactField(long contactId, String fieldName, String label) {
        super();
        this.contactId = contactId;
        this.fieldName = fieldName;
        this.label = label;
    }

    public ContactField(String serializedField) {
        super();
        boolean valid = false;
        if (serializedField != null) {
            // Splitting happens before /~ is decoded, so encoded semicolons cannot split the name;
            // "3;42;a/~b" gives position 3, contact 42 and field "a;b", and any fields after the
            // third are ignored.
            String[] fields = serializedField.split(";");
            if (fields.length >= 3) {
                valid = true;
                try {
                    this.position = Integer.parseInt(fields[0]);
                } catch (NumberFormatException e) {
                    valid = false;
                }
                try {
                    this.contactId = Long.parseLong(fields[1]);
                } catch (NumberFormatException e) {
                    valid = false;
                }
                this.fieldName = fields[2].replaceAll("/~", ";"); // in order to avoid colliding with the field separator, each already existing semicolon is encoded as /~
            }
        }
        // Null input, fewer than three fields, or a non-numeric position or id all end here.
        if (!valid) {
            throw new IllegalArgumentException("The parameter has to match the format: <position>;<contactId>;<field>> - but your input is: " + serializedField);
        }
    }

    @Override
    public int compareTo(ContactField another) {
        // Ascending by position: positions 2 and 5 give -3.
        return this.position - another.position;
    }

    public ContactData getProvider() {
        return provider;
    }

    public long getContactId() {
        return contactId;
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ContactField.class != o.getClass()) return false;
        ContactField that = (ContactField) o;
        return position == that.position &&
                contactId == that.contactId &&
                Objects.equals(fieldName, that.fieldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, contactId, fieldName);
    }

    public long stableId() {
        // Concatenates the decimal digits of both absolute values and parses the result, e.g. hash
        // 12345 and position 7 give 123457.
        return Long.parseLong("" + Math.abs(hashCode()) + Math.abs(position));
    }

    public String serialize() {
        String sanitizedFieldName = fieldName != null ? fieldName.replaceAll(";", "/~") : fieldName; // replace existing semicolons with /~
        // Reverses the parsing constructor; label and match type are not included.
        return position + ";" + contactId + ";" + sanitizedFieldName;
    }


    public void resolve(ContactData data, Context c) {
        boolean found = false;
        this.provider = data;
        // search if it is a phone number
        if (data != null) {
            // Phone numbers are checked first, but the address loop still runs afterwards, so an
            // address with the same text overwrites the label and sets match type 2.
            for (ContactEntry phone : data.getPhoneNumbers()) {
                if (phone.getNumber() != null && phone.getNumber().equals(fieldName)) {
                    found = true;
                    label = phone.getNumberLabel(c);
                    matchType = 1;
                    break;
                }
            }
            // search if it is an address
            for (ContactEntry address : data.getAddresses()) {
                if (address.getAddress() != null && address.getAddress().toString().equals(fieldName)) {
                    label = address.getAddressLabel(c);
                    found = true;
                    matchType = 2;
                    break;
                }
            }
        }
        // With null data or no match, the type resets to -1 while any earlier label is kept.
        if (!found) {
            matchType = -1;
        }
    }

    public String getLabel() {
        return label;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
