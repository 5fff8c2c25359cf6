package unnamed;

/**
 * How an app of the catalog runs, by the id the catalog gives.
 */
public enum AppType {
    NATIVE(0),
    VIRTUAL(1),
    WEB(2);

    private final int id;

    AppType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** @return the type with this id, or null for an unknown one */
    public static AppType fromId(int id) {
        for (AppType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
