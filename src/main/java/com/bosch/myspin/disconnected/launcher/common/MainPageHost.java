package com.bosch.myspin.disconnected.launcher.common;

/**
 * The activity that hosts the main pages: it hears the close button of the apps page.
 */
public interface MainPageHost {

    void onCloseClicked();
}
