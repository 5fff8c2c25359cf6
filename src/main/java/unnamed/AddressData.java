/*
 * Serializes the seven string parts of a destination address in a fixed order: country, postal
 * code, street, city, house number, region, district. read, write and getSize must walk the parts
 * in that same order, since nothing on the wire marks which part is which. getSize adds up each
 * part's own size so a caller can size the packet before writing. equals and hashCode cover all
 * seven parts.
 */
package unnamed;

import java.io.IOException;

/**
 * The address of a navigation destination.
 */
public class AddressData {
    public StringValue country = new StringValue();
    public StringValue postalCode = new StringValue();
    public StringValue street = new StringValue();
    public StringValue city = new StringValue();
    public StringValue houseNumber = new StringValue();
    public StringValue region = new StringValue();
    public StringValue district = new StringValue();

    /**
     * Reads in exactly the order write uses; reordering either one shifts every later part into
     * the wrong field.
     */
    public void read(PacketDataReader reader) throws IOException {
        country.read(reader);
        postalCode.read(reader);
        street.read(reader);
        city.read(reader);
        houseNumber.read(reader);
        region.read(reader);
        district.read(reader);
    }

    public void write(PacketDataWriter writer) throws IOException {
        country.write(writer);
        postalCode.write(writer);
        street.write(writer);
        city.write(writer);
        houseNumber.write(writer);
        region.write(writer);
        district.write(writer);
    }

    /**
     * The sum of each part's encoded size, matching what write emits.
     */
    public int getSize() {
        return country.getSize() + postalCode.getSize() + street.getSize() + city.getSize() + houseNumber.getSize() + region.getSize() + district.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AddressData)) {
            return false;
        }
        AddressData that = (AddressData) o;
        return country.equals(that.country)
                && postalCode.equals(that.postalCode)
                && street.equals(that.street)
                && city.equals(that.city)
                && houseNumber.equals(that.houseNumber)
                && region.equals(that.region)
                && district.equals(that.district);
    }

    @Override
    public int hashCode() {
        // XOR of all seven parts' hashes, so equal addresses always give equal hashes.
        return country.hashCode() ^ postalCode.hashCode() ^ street.hashCode() ^ city.hashCode() ^ houseNumber.hashCode() ^ region.hashCode() ^ district.hashCode();
    }

    @Override
    public String toString() {
        return "AddressData( " + "country=" + country + ", " + "postalCode=" + postalCode + ", " + "street=" + street + ", " + "city=" + city + ", " + "houseNumber=" + houseNumber + ", " + "region=" + region + ", " + "district=" + district + " )";
    }
}
