/*
 * Pairs two coordinates and serializes latitude before longitude. Its size, equality and hash are
 * built from both parts, just as Coordinate builds them from its own fields.
 */
package unnamed;

import java.io.IOException;

/**
 * Latitude and longitude of a navigation destination.
 */
public class CoordinatePair {
    public Coordinate latitude = new Coordinate();
    public Coordinate longitude = new Coordinate();

    /**
     * Must follow the same order as write, or the latitude and longitude would swap on the wire.
     */
    public void read(PacketDataReader reader) throws IOException {
        latitude.read(reader);
        longitude.read(reader);
    }

    public void write(PacketDataWriter writer) throws IOException {
        latitude.write(writer);
        longitude.write(writer);
    }

    public int getSize() {
        // The total is the sum of both coordinates' sizes.
        return latitude.getSize() + longitude.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CoordinatePair)) {
            return false;
        }
        CoordinatePair that = (CoordinatePair) o;
        return latitude.equals(that.latitude)
                && longitude.equals(that.longitude);
    }

    @Override
    public int hashCode() {
        // XOR of both hashes, so a pair with its latitude and longitude swapped gets the same hash
        // while still being unequal.
        return latitude.hashCode() ^ longitude.hashCode();
    }

    @Override
    public String toString() {
        return "CoordinatePair( " + "latitude=" + latitude + ", " + "longitude=" + longitude + " )";
    }
}
