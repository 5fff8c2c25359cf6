package com.bosch.myspin.disconnected;

/** Resource ids of the layouts of the apps page. */
public final class Layouts {

    private Layouts() {
    }

    public static final int fragment_apps = R.layout.fragment_apps;
    public static final int apps_list_item = R.layout.apps_list_item;
}
