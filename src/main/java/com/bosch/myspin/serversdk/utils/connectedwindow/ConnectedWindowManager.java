package com.bosch.myspin.serversdk.utils.connectedwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.service.client.ServiceClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.Logger;
import unnamed.WindowOptions;

/**
 * Manages the connected windows of activities and restores the
 * ConnectedWindow configuration from a saved instance state.
 * This class is intended for internal use only.
 */
public class ConnectedWindowManager {

    private static final Logger.LogCategory LOG_TAG = Logger.LogCategory.UI;

    private final ServiceClient serviceClient;

    /**
     * Entries stay until dismiss removes them; one window per activity.
     */
    private final Map<Activity, ConnectedWindow> windows;

    /**
     * The owner package name passed on restore
     */
    private String packageName;

    private boolean pendingShow;

    /**
     * {@link ConnectedScreenConfiguration} instance used by the ConnectedWindow
     */
    private ConnectedScreenConfiguration configuration;

    /**
     * Text that describes the disconnection reason
     */
    private String detailText;

    /**
     * {@link WindowOptions} instance passed to new windows
     */
    private WindowOptions options;

    /**
     * Constructor for {@link ConnectedWindowManager}
     *
     * @param serviceClient notified when a window is swiped away
     */
    public ConnectedWindowManager(ServiceClient serviceClient) {
        super();
        this.serviceClient = serviceClient;
        windows = new HashMap<>();
    }

    /**
     * Every active window is dismissed
     */
    private void dismissAllWindows() {
        Logger.logInfo(LOG_TAG, "MySpinConnectedWindowManager/dismissAllWindows");

        if (!windows.isEmpty()) {
            final Set<Activity> owners = windows.keySet();

            // dismissLater posts each removal to the activity's decor view, so the map is not
            // changed while its key set is iterated.
            for (final Activity owner : owners) {
                dismissLater(owner);
            }
        }
    }


    /**
     * Cleans all resources managed by this class and allows to initialize it again
     */
    public void reset() {
        // The posted dismissals run after these fields are already cleared.
        dismissAllWindows();
        packageName = null;
        pendingShow = false;
        configuration = null;
        detailText = null;
        options = null;
    }

    /**
     * Removes a window belonging to the given {@link Activity}
     *
     * @param owner which window to remove
     */
    public void dismiss(final Activity owner) {
        Logger.logInfo(LOG_TAG, "MySpinConnectedWindowManager/dismiss");
        final ConnectedWindow window = windows.get(owner);
        if (window != null) {
            window.dismiss();
            windows.remove(owner);
        }
    }

    /**
     * Restores {@link ConnectedScreenConfiguration} from saved instance state
     *
     * @param savedInstanceState which contains saved configuration
     * @param ownerPackageName   package name compared with the activities shown later
     * @param options {@link WindowOptions} instance passed to new windows
     */
    public void restore(Bundle savedInstanceState, String ownerPackageName, WindowOptions options) {
        // The same key names the nested bundle and the parcelable inside it. savedInstanceState
        // must not be null; without the bundle the previous configuration is kept.
        Bundle bundle = savedInstanceState.getBundle("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION");
        if (bundle != null) {
            // Needed so the parcelable class can be unmarshalled from the bundle.
            bundle.setClassLoader(ConnectedScreenConfiguration.class.getClassLoader());
            configuration = bundle.getParcelable("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION");
        }
        packageName = ownerPackageName;

        // Marks the next show() as one that may come from the owner package.
        pendingShow = true;

        this.options = options;
    }

    /**
     * Re-attach window if it is showing to get correct update of views layout
     *
     * @param activity to get window from
     */
    public void onConfigurationChanged(final Activity activity) {
        Logger.logInfo(LOG_TAG, "MySpinConnectedWindowManager/onConfigurationChanged");
        // Calls without an activity are ignored.
        if (activity == null) {
            return;
        }
        // Activities without a window, or whose window is not showing, are ignored.
        final ConnectedWindow window = windows.get(activity);

        if (window != null && window.isShowing()) {
            window.updateLayoutForOrientation();
        }
    }


    /**
     * Removes the window of the given activity later, posted to its decor view
     */
    public void dismissLater(final Activity owner) {
        final View decorView = owner.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                dismiss(owner);
            }
        });
    }

    /**
     * Check if provided activity is owner of connected window{@link ConnectedWindow}
     * Activity is compared based on package name
     *
     * @param owner which is compared to retrieve packageName
     * @return true or false
     */
    boolean isOwnPackage(final Activity owner) {
        // packageName is only read while pendingShow is set, and restore sets both together.
        return pendingShow && packageName.equals(owner.getPackageName());
    }

    /**
     * Retrieves a window for the given owner, creates it if it doesn't exists and shows
     *
     * @param owner for which activity the window should be shown
     */
    public void show(final Activity owner) {
        Logger.logInfo(LOG_TAG, "MySpinConnectedWindowManager/show");

        ConnectedWindow window = windows.get(owner);

        // A window is created once per activity with the current configuration, text and options;
        // a later restore does not change existing windows.
        if (window == null) {
            window = new ConnectedWindow(owner, configuration, detailText, serviceClient, options);
            windows.put(owner, window);
        }

        window.show(isOwnPackage(owner));
        // Cleared after any show, so only the first show after restore can count as own package.
        pendingShow = false;
    }

    /**
     * Updates a text of all active windows
     *
     * @param detailText displayed in the window
     */
    public void updateText(final String detailText) {
        // Kept so windows created later start with this text.
        this.detailText = detailText;
        for (final ConnectedWindow window : windows.values()) {
            window.setText(detailText);
        }
    }
}
