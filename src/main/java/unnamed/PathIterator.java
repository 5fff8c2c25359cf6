/*
 * Steps through a list of RouteStep values in order, one per call to next, and returns null and
 * clears current once the end is reached; a null list counts as already exhausted. The key and
 * source are only stored and handed back to callers.
 */
package unnamed;

import java.util.List;

public class PathIterator {
    private final PathSource source;
    private final List<RouteStep> items;
    private final long key;
    private int index;
    private RouteStep current;

    public PathIterator(long cookie, List<RouteStep> items, PathSource source) {
        this.items = items;
        this.key = cookie;
        this.source = source;
    }

    public PathSource getSource() {
        return source;
    }

    public long getKey() {
        return key;
    }

    public RouteStep next() {
        if (isExhausted()) {
            current = null;
            return null;
        }
        current = items.get(index++);
        return current;
    }

    public boolean isExhausted() {
        return items == null || index >= items.size();
    }
}
