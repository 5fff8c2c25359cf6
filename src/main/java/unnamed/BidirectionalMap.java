/*
 * put checks the key, then the value, and only then writes the reverse entry followed by the
 * forward one, so a rejected put leaves both maps unchanged. putAll feeds each entry through put,
 * so a clash partway keeps the entries added before it. The size, keySet, entrySet and values
 * overrides return the plain HashMap results through the plain* methods.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * HashMap that also keeps a value-to-key map. put rejects a key or a value that is already present
 * rather than replacing it, so each key matches one value and each value one key. put, putAll,
 * remove and clear write to reverseMap.
 */
public final class BidirectionalMap<K, V> extends HashMap<K, V> {
    private final HashMap<V, K> reverseMap = new HashMap<>();

    public Set plainEntrySet() {
        return super.entrySet();
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        return this.plainEntrySet();
    }

    /**
     * containsValue scans every value, so each put costs time linear in the map size.
     */
    private final void checkValueAbsent(V value) {
        if (this.containsValue(value)) {
            String message = "Value '" + value + "' already exists, therefore no reliable bidirectional mapping is possible";
            throw new IllegalArgumentException(message);
        }
    }

    private final void checkKeyAbsent(K key) {
        if (this.containsKey(key)) {
            String message = "Key '" + key + "' already exists, therefore no reliable bidirectional mapping is possible";
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the live reverse map itself, not a copy.
     */
    public final HashMap<V, K> getReverseMap() {
        return this.reverseMap;
    }

    public Set plainKeySet() {
        return super.keySet();
    }

    @Override
    public final Set<K> keySet() {
        return this.plainKeySet();
    }

    @Override
    public V put(K key, V value) {
        // Example: after put("a", 1), put("a", 2) fails on the key and put("b", 1) on the value;
        // repeating put("a", 1) also fails. super.put therefore always returns null.
        this.checkKeyAbsent(key);
        this.checkValueAbsent(value);
        this.reverseMap.put(value, key);
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> from) {
        Intrinsics.checkNotNullParameter(from, "from");
        for (Map.Entry<? extends K, ? extends V> entry : from.entrySet()) {
            this.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public V remove(Object key) {
        // Testing presence first matters for null values: removing a key mapped to null returns
        // null, yet present is true, so the null entry is still dropped from reverseMap.
        boolean present = this.containsKey(key);
        V value = super.remove(key);
        if (present) {
            this.reverseMap.remove(value);
        }
        return value;
    }

    @Override
    public void clear() {
        super.clear();
        this.reverseMap.clear();
    }

    public int plainSize() {
        return super.size();
    }

    @Override
    public final int size() {
        return this.plainSize();
    }

    public Collection plainValues() {
        return super.values();
    }

    @Override
    public final Collection<V> values() {
        return this.plainValues();
    }

    public BidirectionalMap(int initialCapacity) {
        super(initialCapacity);
    }

    // Default-argument constructor: bit 0 of the mask selects the default capacity
    public BidirectionalMap(int initialCapacity, int mask, DefaultConstructorMarker marker) {
        // For example, (100, 1, null) builds a map with capacity 16 and (100, 0, null) one with
        // 100.
        this((mask & 1) != 0 ? 16 : initialCapacity);
    }
}
