package com.bosch.myspin.homescreen;

/**
 * Classes implementing this interface must be able to receive events that originate from the UI
 * of the Launcher.
 */
public interface LauncherCallbacks {

    /**
     * The selected page changed.
     *
     * @param pageIndex a zero-based index of the page.
     */
    void onPageSelected(int pageIndex);

    /**
     * Get the page index the view will initially show.
     *
     * @return a zero-based index of the page.
     */
    int getInitialPage();

    /**
     * The pages have been setup and are ready for display.
     */
    void onPagesReady();

    /**
     * An application icon has been selected and will be launched.
     *
     * @param appIndex zero-based index of the application displayed.
     */
    void onAppSelected(int appIndex);

}
