package unnamed;

import android.util.SparseIntArray;

/**
 * Values by key; a key without a value gives 0.
 */
public class LookupTable {

    private final SparseIntArray values = new SparseIntArray();

    public void put(int key, int value) {
        values.put(key, value);
    }

    public int get(int key) {
        return values.get(key);
    }
}
