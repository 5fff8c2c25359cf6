package com.bosch.myspin.disconnected.launcher.common;

/**
 * The state of a main page that its header shows; refresh() shows it anew.
 */
public class MainPage {

    private MainPageHeaderView header;

    void bind(MainPageHeaderView header) {
        this.header = header;
    }

    public void refresh() {
        if (header != null) {
            header.refresh();
        }
    }
}
