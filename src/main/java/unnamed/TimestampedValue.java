/*
 * Pairs a SyncStatus with a Date; only the status can be read back, through getValue.
 */
package unnamed;

import java.util.Date;

public class TimestampedValue {

    private final SyncStatus mValue;
    private final Date mTimestamp;

    public TimestampedValue(final SyncStatus value, Date timestamp) {
        mValue = value;
        mTimestamp = timestamp;
    }

    public SyncStatus getValue() {
        return mValue;
    }
}
