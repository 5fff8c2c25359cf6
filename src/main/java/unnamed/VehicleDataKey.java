package unnamed;

import java.util.Objects;

/**
 * A vehicle data item an app of the catalog may read, and whether it is urgent.
 */
public class VehicleDataKey {

    private final long key;
    private final boolean urgent;

    public VehicleDataKey(long key, boolean urgent) {
        this.key = key;
        this.urgent = urgent;
    }

    public long getKey() {
        return key;
    }

    public boolean isUrgent() {
        return urgent;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VehicleDataKey)) {
            return false;
        }
        VehicleDataKey that = (VehicleDataKey) o;
        return key == that.key
                && urgent == that.urgent;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, urgent);
    }
}
