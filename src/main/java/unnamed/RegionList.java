/*
 * Pairs a region code with the list of app ids offered there. The list stays null until setApps is
 * called, and two instances are equal when both the code and the ids match in order.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

/**
 * The ids of the catalog's apps offered in one region.
 */
public class RegionList {

    private final String code;
    private List<Integer> apps;

    public RegionList(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public List<Integer> getApps() {
        return apps;
    }

    /**
     * Keeps the given list itself, so later changes to that list show through here.
     */
    public void setApps(List<Integer> apps) {
        this.apps = apps;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RegionList)) {
            return false;
        }
        RegionList that = (RegionList) o;
        return Objects.equals(code, that.code)
                && Objects.equals(apps, that.apps);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, apps);
    }
}
