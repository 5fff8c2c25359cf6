package unnamed;

/**
 * A postal address of a contact, as read from a structured-postal data row. The favorites store
 * an address by its {@link #toString()} and find it again by the same text, so that text only
 * depends on the address parts.
 */
public class PostalAddress {
    private String formattedAddress;
    private int type;
    private String street;
    private String postcode;
    private String city;
    private String country;
    private String region;

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStreet() {
        return street;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    /**
     * The text shown for the address: the provider's formatted address, or else the parts on
     * lines of their own (street, postcode and city, region, country).
     */
    public String getDisplayText() {
        if (formattedAddress != null && !formattedAddress.trim().isEmpty()) {
            return formattedAddress;
        }
        StringBuilder builder = new StringBuilder();
        appendLine(builder, street);
        appendLine(builder, join(postcode, city));
        appendLine(builder, region);
        appendLine(builder, country);
        return builder.toString();
    }

    /**
     * Identifies the address within one contact, so that the same address given twice is listed
     * once.
     */
    public String getAddressKey() {
        return toString().toLowerCase().replaceAll("\\s+", " ").trim();
    }

    @Override
    public String toString() {
        return getDisplayText().replace('\n', ' ').replace('\r', ' ');
    }

    private static String join(String first, String second) {
        if (isEmpty(first)) {
            return second;
        }
        return isEmpty(second) ? first : first + " " + second;
    }

    private static void appendLine(StringBuilder builder, String line) {
        if (!isEmpty(line)) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line.trim());
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
