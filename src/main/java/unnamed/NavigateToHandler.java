package unnamed;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;

import com.bosch.myspin.serverimpl.service.LaunchIntentProvider;

/**
 * Starts activities for the service on the head unit's display, and serves the apps' navigation
 * requests: a destination (the com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_* extras) is handed to
 * this package's navigation app with the action com.bosch.myspin.action.INITIATE_NAVIGATION.
 */
public class NavigateToHandler {

    static final String ACTION_INITIATE_NAVIGATION = "com.bosch.myspin.action.INITIATE_NAVIGATION";
    static final String KEY_NAVIGATION_CAPABILITY = "com.bosch.myspin.KEY_NAVIGATION_CAPABILITY";
    static final String KEY_NAVIGATE_TO_RESULT = "com.bosch.myspin.KEY_NAVIGATE_TO_RESULT";

    private final Context context;
    private final LaunchIntentProvider launchIntentProvider;
    private boolean embeddedNavigationDisabled;

    public NavigateToHandler(Context context, LaunchIntentProvider launchIntentProvider) {
        this.context = context;
        this.launchIntentProvider = launchIntentProvider;
    }

    public void setEmbeddedNavigationDisabled(boolean disabled) {
        embeddedNavigationDisabled = disabled;
    }

    public LaunchIntentProvider getLaunchIntentProvider() {
        return launchIntentProvider;
    }

    /**
     * Starts the activity on the given display, in the given bounds.
     */
    public void startWithActivityOptions(Intent intent, int displayId, Rect bounds) {
        ActivityOptions options = ActivityOptions.makeBasic();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.setLaunchDisplayId(displayId);
        }
        if (bounds != null && !bounds.isEmpty()) {
            options.setLaunchBounds(bounds);
        }
        start(intent, options.toBundle());
    }

    /**
     * Starts the activity with the given enter and exit animations.
     */
    public void startWithAnimation(Intent intent, int enterAnimation, int exitAnimation) {
        start(intent, ActivityOptions.makeCustomAnimation(context, enterAnimation, exitAnimation).toBundle());
    }

    private boolean start(Intent intent, Bundle options) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private Intent navigationIntent() {
        return new Intent(ACTION_INITIATE_NAVIGATION).setPackage(context.getPackageName());
    }

    private boolean isNavigationAvailable() {
        return !embeddedNavigationDisabled
                && context.getPackageManager().resolveActivity(navigationIntent(), 0) != null;
    }

    /**
     * @return KEY_NAVIGATION_CAPABILITY: 0 when a destination can be navigated to, 1 otherwise.
     */
    public Bundle getNavigateToCapabilities() {
        Bundle result = new Bundle();
        result.putInt(KEY_NAVIGATION_CAPABILITY, isNavigationAvailable() ? 0 : 1);
        return result;
    }

    /**
     * Starts the navigation to the address in the data.
     *
     * @return KEY_NAVIGATE_TO_RESULT: whether the navigation app was started.
     */
    public Bundle navigateTo(Bundle data) {
        boolean started = false;
        if (isNavigationAvailable()) {
            Bundle destination = new Bundle(data);
            destination.remove("com.bosch.myspin.KEY_PACKAGE_NAME");
            destination.remove("com.bosch.myspin.KEY_PID");
            started = start(navigationIntent().putExtras(destination), null);
        }
        Bundle result = new Bundle();
        result.putBoolean(KEY_NAVIGATE_TO_RESULT, started);
        return result;
    }

    /**
     * Starts the navigation to the location (EXTRA_NAVIGATION_DESTINATION_LOCATION) in the data.
     */
    public Bundle navigateToLocation(Bundle data) {
        return navigateTo(data);
    }
}
