/*
 * Immutable value holding three flags for how a catalog app may run, all fixed at construction.
 * Equality and the hash both use all three flags, so two instances with the same flags act as the
 * same key in maps and sets.
 */
package unnamed;

import java.util.Objects;

/**
 * How an app of the catalog may run: while the vehicle moves, as a virtual app, as navigation.
 */
public class AppProperties {

    private final boolean whileMoving;
    private final boolean virtualApp;
    private final boolean navigation;

    public AppProperties(boolean whileMoving, boolean virtualApp, boolean navigation) {
        this.whileMoving = whileMoving;
        this.virtualApp = virtualApp;
        this.navigation = navigation;
    }

    public boolean isWhileMoving() {
        return whileMoving;
    }

    public boolean isVirtualApp() {
        return virtualApp;
    }

    public boolean isNavigation() {
        return navigation;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check; a
        // subclass with the same flags also counts as equal.
        if (!(o instanceof AppProperties)) {
            return false;
        }
        AppProperties that = (AppProperties) o;
        return whileMoving == that.whileMoving
                && virtualApp == that.virtualApp
                && navigation == that.navigation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(whileMoving, virtualApp, navigation);
    }
}
