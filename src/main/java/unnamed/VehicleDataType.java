package unnamed;

/**
 * Vehicle data type, identified by a key and an urgent flag.
 */
public class VehicleDataType {

    private long key;

    private boolean urgent;

    /**
     * Create a new VehicleDataType with key and urgent boolean.
     *
     * @param key    long key value for the type
     * @param urgent urgent value for the type
     */
    public VehicleDataType(long key, boolean urgent) {
        this.key = key;
        this.urgent = urgent;
    }

    /**
     * @return key value of this VehicleDataType object
     */
    public long getKey() {
        return key;
    }

    /**
     * @return urgent value of this VehicleDataType object
     */
    public boolean isUrgent() {
        return urgent;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VehicleDataType)) {
            return false;
        }
        VehicleDataType vdt = (VehicleDataType) o;
        return vdt.getKey() == this.getKey() && vdt.isUrgent() == this.isUrgent();
    }

    @Override
    public int hashCode() {
        // Key and urgent flag together define equality. The hash is inverted for non-urgent types,
        // so one key gives two different hashes: key 5 hashes to 5 when urgent and to ~5 = -6 when
        // not.
        int hash = Long.valueOf(this.getKey()).hashCode();
        if (!this.isUrgent()) {
            hash = ~hash;
        }
        return hash;
    }

    @Override
    public String toString() {
        return "VehicleDataType [mKey=" + key + ", mUrgent=" + urgent + "]";
    }

}
