/*
 * Holds a catalog category's name, which is fixed at construction, together with its app ids and
 * localized names. Those two sets are set afterwards and stay null until then.
 */
package unnamed;

import java.util.Objects;
import java.util.Set;

/**
 * A category of the catalog and the ids of its apps.
 */
public class AppCategory {

    private final String name;
    private Set<Integer> apps;
    private Set<LocalizedText> i18nNames;

    public AppCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<Integer> getApps() {
        return apps;
    }

    public Set<LocalizedText> getI18nNames() {
        return i18nNames;
    }

    public void setApps(Set<Integer> apps) {
        this.apps = apps;
    }

    public void setI18nNames(Set<LocalizedText> i18nNames) {
        this.i18nNames = i18nNames;
    }

    /**
     * Two categories are equal only when the name, the app ids and the localized names all match,
     * with nulls compared through Objects.equals. Because apps and names can be replaced by the
     * setters, the hash changes with them, so a category kept in a hash set must not have them set
     * again.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppCategory)) {
            return false;
        }
        AppCategory that = (AppCategory) o;
        return Objects.equals(name, that.name)
                && Objects.equals(apps, that.apps)
                && Objects.equals(i18nNames, that.i18nNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, apps, i18nNames);
    }
}
