package com.bosch.myspin.serversdk.vehicledata;

import android.os.Bundle;

import java.util.Iterator;

/**
 * Class to store a {@link Bundle} together with a timestamp.
 */
public class TimestampedBundle {
    private final Bundle bundle;
    private long timestamp;

    /**
     * Constructor.
     *
     * @param timestamp the timestamp of the bundle
     * @param bundle    the {@link Bundle} to store, must not be null
     * @throws IllegalArgumentException if the bundle is null
     */
    public TimestampedBundle(long timestamp, final Bundle bundle) {
        // Rejecting null here means containsKey, get and toString never need a null check on the
        // bundle.
        if (null == bundle) {
            throw new IllegalArgumentException("Bundle is null!");
        }
        this.timestamp = timestamp;
        this.bundle = bundle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean containsKey(final String key) {
        return this.bundle.containsKey(key);
    }

    public Object get(final String key) {
        return this.bundle.get(key);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("[");
        boolean entryAdded = false;
        String key;
        // The update clause sets entryAdded only after a loop body has run, so it is true exactly
        // when the bundle has at least one key.
        for (final Iterator<String> iterator = this.bundle.keySet().iterator(); iterator.hasNext(); entryAdded = true) {
            key = iterator.next();
            builder.append(key).append(": ").append(this.bundle.get(key)).append(",");
        }
        if (entryAdded) {
            // This drops the trailing comma. For example, keys a=1 and b=2 give "[a: 1,b: 2]", and
            // an empty bundle gives "[]".
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.append("]").toString();
    }
}
