/*
 * Declares authorization and download-list notifications: AuthStateListener gets a flag when
 * authorization changes, DownloadListListener gets the DownloadItem list, and getDownloads returns
 * that list directly.
 */
package com.bosch.myspin.launcherlib;

import java.util.List;

public interface AuthorizationManager {

    interface AuthStateListener {
        void onAuthChanged(boolean isAuthorized);
    }

    interface DownloadListListener {
        void onDownloadsLoaded(List<DownloadItem> downloads);
    }

    void addAuthListener(AuthStateListener authStateListener);

    void addDownloadListListener(DownloadListListener downloadListListener);

    void removeDownloadListListener(DownloadListListener downloadListListener);

    List<DownloadItem> getDownloads();
}
