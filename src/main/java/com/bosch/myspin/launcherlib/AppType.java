package com.bosch.myspin.launcherlib;

/**
 * How an app of the whitelist runs: as an installed app, as a virtual app of this launcher, or as
 * a web app. The value is the platform type the cloud whitelist names.
 */
public enum AppType {
    NATIVE("native"),
    VIRTUAL("virtual"),
    WEB("web");

    private final String value;

    AppType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the type with this value, or null for an unknown one
     */
    public static AppType fromValue(String value) {
        for (AppType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
