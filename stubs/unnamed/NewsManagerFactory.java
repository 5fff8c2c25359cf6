package unnamed;

import android.content.Context;

import com.bosch.myspin.launcherlib.AuthorizationManager;
import com.bosch.myspin.launcherlib.DownloadItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud SDK's news service, whose back end can't be had: it knows no downloads
 * and no authorization, and tells its listeners so.
 */
public final class NewsManagerFactory {

    private NewsManagerFactory() {
    }

    public static AuthorizationManager create(Context context) {
        return new AuthorizationManager() {
            private final List<DownloadListListener> listeners = new CopyOnWriteArrayList<>();

            @Override
            public void addAuthListener(AuthStateListener listener) {
                listener.onAuthChanged(false);
            }

            @Override
            public void addDownloadListListener(DownloadListListener listener) {
                listeners.add(listener);
                listener.onDownloadsLoaded(getDownloads());
            }

            @Override
            public void removeDownloadListListener(DownloadListListener listener) {
                listeners.remove(listener);
            }

            @Override
            public List<DownloadItem> getDownloads() {
                return new ArrayList<>();
            }
        };
    }
}
