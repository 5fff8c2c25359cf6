/*
 * Shows the WLAN connection state to the user and turns each blocking state into a tappable
 * action. updateConnectivity maps a ConnectivityState to a title, an optional message, action text
 * and an icon, and stores the state as the tag of the action view. onClick later reads that tag to
 * pick the remedy: opening a settings screen, enabling Bluetooth or WiFi, requesting a permission,
 * or asking the bound service to retry. The inherited service field is null-checked before each
 * use. onCreateView must run first, because it assigns the views and the ConnectivityMonitor that
 * updateConnectivity and onDismissed use without null checks.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.disconnected.DrawableIds;
import com.bosch.myspin.disconnected.LayoutIds;
import com.bosch.myspin.disconnected.ResourceIds;
import unnamed.StringIds;
import com.bosch.myspin.disconnected.launcher.guide.setup.permission.LocationPermissions;
import com.bosch.myspin.disconnected.launcher.guide.setup.permission.PermissionRequester;
import com.bosch.myspin.disconnected.launcher.guide.setup.permission.SystemWindowPermission;
import com.bosch.myspin.wlan.ConnectivityListener;
import com.bosch.myspin.wlan.ConnectivityMonitor;
import com.bosch.myspin.wlan.ConnectivityState;

/**
 * Fragment showing the WLAN connectivity state and the actions the user can take to connect.
 */
public class WlanConnectionFragment extends ServiceFragment
        implements View.OnClickListener, SwipeDismissTouchListener.SwipeDismissListener, ConnectivityListener {
    /**
     * The TAG is used to differentiate the log messages of this class from others'
     */
    private static final String TAG = "MySpin:WlanP2P:ConnFrag";

    /**
     * Request code used for the location permission request
     */
    private static final int PERMISSION_REQUEST_LOCATION_PERMISSION = 4;

    /**
     * The view which shows the connectivity status
     */
    private View statusIcon;
    /**
     * The {@link TextView} which is used to show the title / header text
     */
    private TextView titleView, statusDetail;
    /**
     * The {@link TextView} which is used to show action message
     */
    private TextView actionView;

    /**
     * The {@link TextView} which is used to show an additional information message
     */
    private TextView messageView;

    /**
     * Created in onCreateView and given every new state in updateConnectivity; onDismissed stops
     * it and assumes it already exists.
     */
    private ConnectivityMonitor connectivityMonitor;


    /**
     * Clears FLAG_KEEP_SCREEN_ON on the hosting activity's window so the screen may turn off
     * again; if the fragment has no activity or window, it only logs a warning.
     */
    @Override
    public void disableWakeLock2() {
        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null) {
            Log.d(TAG, "disableWakeLock()");
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            Log.w(TAG, "disableWakeLock, can't disable wake lock because activity or window is null");
        }
    }

    /**
     * Counterpart of disableWakeLock2: it adds FLAG_KEEP_SCREEN_ON, which keeps the display on
     * while this window is shown until the flag is cleared again.
     */
    @Override
    public void enableWakeLock2() {
        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null) {
            Log.d(TAG, "enableWakeLock()");
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            Log.w(TAG, "enableWakeLock, can't enable wake lock because activity or window is null");
        }
    }

    /**
     * Request the {@link LocationPermissions#permissions}, or open the app settings if they were denied permanently
     */
    private void requestLocationPermission2() {
        // Only acts on Android 10 (API 29) and later, and only with an attached context; on older
        // releases the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getContext() != null) {
            final String[] permissions = LocationPermissions.permissions;
            final PermissionRequester.PermissionState permissionState =
                    PermissionRequester.checkPermission(getContext(), this,
                            PERMISSION_REQUEST_LOCATION_PERMISSION, permissions);
            // NOT_ASKED and DENIED both show the rationale before requesting. A permanent denial
            // can only be undone in the app settings, so that screen is opened instead.
            switch (permissionState) {
                case NOT_ASKED:
                case DENIED:
                    String title = getString(StringIds.T0);
                    String message = getString(StringIds.locationRationaleMessage);
                    PermissionRequester.requestPermissionWithRationale(getContext(), this,
                            title, message, PERMISSION_REQUEST_LOCATION_PERMISSION, permissions);
                    break;
                case DENIED_PERMANENTLY:
                    PermissionRequester.openAppSettings(getContext());
                    break;
                // Reached when the permission is already granted although the shown state asked
                // for it, so the service is asked to re-evaluate; a RemoteException or a missing
                // binding is only logged.
                case GRANTED:
                    if (service != null) {
                        try {
                            // let the service re-check the permissions
                            service.recheckPermissions();
                        } catch (RemoteException e) {
                            Log.w(TAG, "requestLocationPermission() - Can't re-check permission "
                                    + e);
                        }
                    } else {
                        Log.d(TAG,
                                "requestLocationPermission() - Can't re-check permission. Not bound to service");
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Swipe-dismiss callback: it stops the monitor first, then tells the launcher the connection
     * is gone.
     */
    @Override
    public void onDismissed() {
        connectivityMonitor.stop();
        launcher.onDisconnected();
    }

    /**
     * Called for each new state. It returns early, without updating the monitor or any view, when
     * the fragment has no context.
     */
    @Override
    protected void updateConnectivity(final ConnectivityState state) {
        final Context ctx = getContext();
        if (ctx == null) {
            Log.w(TAG, "Can't handle connectivity state as context is null.");
            return;
        }
        connectivityMonitor.update(state);

        // default values
        boolean showMessage = false;
        // The defaults fit the in-progress states: animation shown, no message, no action. Each
        // case below overrides only what differs.
        boolean showAnimation = true;
        String actionText = null;
        Drawable actionIcon = null;

        // depending on the current state, we show different information
        switch (state) {
            // These six blocking states share one look: a start-aligned action text whose tag is
            // the state, which onClick reads back to choose the remedy.
            case BT_NOT_PAIRED:
            case BT_DISABLED:
            case WLAN_DISABLED:
            case LOCATION_PERMISSION_MISSING:
            case SYSTEM_WINDOW_PERMISSION_MISSING:
            case LOCATION_ACCESS_DISABLED:
                titleView.setText(getString(StringIds.e2));
                showAnimation = false;
                actionView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                actionView.setTag(state);
                actionText = state.getMessage(getResources());

                // The two location states share one icon, and both Bluetooth states take the last
                // branch; only BT_NOT_PAIRED also resets the setup preference.
                if (state == ConnectivityState.WLAN_DISABLED) {
                    actionIcon = ContextCompat.getDrawable(ctx, DrawableIds.o);
                } else if (state == ConnectivityState.SYSTEM_WINDOW_PERMISSION_MISSING) {
                    actionIcon = ContextCompat.getDrawable(ctx, DrawableIds.n);
                } else if (state == ConnectivityState.LOCATION_PERMISSION_MISSING) {
                    actionIcon = ContextCompat.getDrawable(ctx,DrawableIds.m);
                } else if (state == ConnectivityState.LOCATION_ACCESS_DISABLED) {
                    actionIcon = ContextCompat.getDrawable(ctx,DrawableIds.m);
                } else {
                    actionIcon = ContextCompat.getDrawable(ctx,DrawableIds.l);
                    if (state == ConnectivityState.BT_NOT_PAIRED) {
                        // the user has to change BT pairing of the established connection so clear
                        // connection setup finished preference
                        AppPreferences.getInstance(getActivity()).setConnectionSetupFinished(false);
                    }
                }
                break;
            // ERROR is the only case that shows messageView, filled with the state's own message;
            // its centred action text triggers a retry in onClick.
            case ERROR:
                titleView.setText(getString(StringIds.Z1));
                showMessage = true;
                showAnimation = false;
                actionView.setGravity(Gravity.CENTER);
                actionView.setTag(state);
                messageView.setText(state.getMessage(getResources()));
                actionText = getString(StringIds.a2);
                break;
            // CONNECTED keeps the defaults, so the animation stays visible and no action text is
            // set; the title is a format string with a second string inserted.
            case CONNECTED:
                titleView.setText(getString(StringIds.s2,
                        getString(StringIds.p)));
                break;
            default:
                // Any other state uses its own message as the title and keeps the default progress
                // look.
                titleView.setText(state.getMessage(getResources()));
                break;
        }
        // INVISIBLE rather than GONE keeps each view's space, so the layout does not shift between
        // states.
        messageView.setVisibility(showMessage ? View.VISIBLE : View.INVISIBLE);
        statusIcon.setVisibility(showAnimation ? View.VISIBLE : View.INVISIBLE);
        statusDetail.setVisibility(showAnimation ? View.VISIBLE : View.INVISIBLE);
        actionView.setVisibility(actionText != null ? View.VISIBLE : View.INVISIBLE);
        // A null actionText clears the text; the view has just been hidden in that case.
        actionView.setText(actionText);
        // render the action icon at the start of the text
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, actionIcon, null);
        } else {
            actionView.setCompoundDrawablesWithIntrinsicBounds(actionIcon, null, null, null);
        }
    }

    @Override
    public void onClick(final View v) {
        // Only the action view carrying a ConnectivityState tag reacts. The tag is set in
        // updateConnectivity, so a click acts on the last blocking or error state shown.
        if (v.getId() == ResourceIds.I && v.getTag() instanceof ConnectivityState) {
            switch ((ConnectivityState) v.getTag()) {
                // Retry goes through the bound service; when the fragment is not bound, the click
                // does nothing and logs nothing.
                case ERROR:
                    try {
                        if (service != null) {
                            service.retryConnection();
                        }
                    } catch (RemoteException e) {
                        Log.w(TAG, "onClick - Retry connection can't be triggered: " + e);
                    }
                    break;
                case BT_NOT_PAIRED:
                    launcher.openBluetoothSettings();
                    break;
                case BT_DISABLED:
                    // getDefaultAdapter returns null on devices without Bluetooth, and then
                    // nothing happens.
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.enable();
                    }
                    break;
                case LOCATION_PERMISSION_MISSING:
                    requestLocationPermission2();
                    break;
                case SYSTEM_WINDOW_PERMISSION_MISSING:
                    SystemWindowPermission.openSettings(getActivity());
                    break;
                case LOCATION_ACCESS_DISABLED:
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    break;
                case WLAN_DISABLED:
                    // WiFi is only enabled programmatically below Android 10
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Context ctx = getContext();
                        if (ctx != null) {
                            WifiManager wifiManager =
                                    (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager != null) {
                                wifiManager.setWifiEnabled(true);
                            }
                        }
                    }
                // WLAN_DISABLED falls through to here, which does nothing more.
                default:
                    // There are no actions associated
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstancesState) {
        super.onCreateView(inflater, container, savedInstancesState);
        // Inflates the layout, caches the views that updateConnectivity changes, and routes clicks
        // on the action view to onClick.
        View view = inflater.inflate(LayoutIds.i, container, false);
        titleView = view.findViewById(ResourceIds.O);
        messageView = view.findViewById(ResourceIds.L);
        statusIcon = view.findViewById(ResourceIds.N);
        statusDetail = view.findViewById(ResourceIds.M);
        actionView = view.findViewById(ResourceIds.I);
        actionView.setOnClickListener(this);
        final TextView remoteSetupTextView = (TextView) view.findViewById(ResourceIds.K);
        remoteSetupTextView.setText(getString(StringIds.k,
                getString(StringIds.p)));

        // make window swipeable
        final Context ctx = getContext();
        // Swipe handling is only set up when a context is available. The listener gets the
        // foreground, fading and hull views plus the display height in pixels, and reports back
        // through onDismissed.
        if (ctx != null) {
            final DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            final View hull = view.findViewById(ResourceIds.H);
            final View foreground = view.findViewById(ResourceIds.P);
            final View fadingAway = view.findViewById(ResourceIds.J);
            final SwipeDismissTouchListener swipeDismissTouchListener =
                    new SwipeDismissTouchListener(ctx,
                            foreground,
                            fadingAway,
                            hull,
                            this,
                            displayMetrics.heightPixels);
            foreground.setOnTouchListener(swipeDismissTouchListener);
        }

        // Created after the views, with this fragment as its ConnectivityListener.
        connectivityMonitor = new ConnectivityMonitor(this);
        // Initial title, kept until the first updateConnectivity call replaces it.
        titleView.setText(StringIds.r2);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the result of the request made with PERMISSION_REQUEST_LOCATION_PERMISSION, but
        // only on Android 10 and later, as in requestLocationPermission2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Context context = null;
            // The request code is tested as a bit mask, so any code with that bit set matches,
            // e.g. 4 or 12. Empty arrays, which Android passes when the request is interrupted,
            // are skipped. context is assigned inside the condition.
            if (((requestCode & PERMISSION_REQUEST_LOCATION_PERMISSION) ==
                    PERMISSION_REQUEST_LOCATION_PERMISSION) && (context = getContext()) != null &&
                    permissions.length > 0 && grantResults.length > 0) {
                // Stores the request code and then asks the service to recheck, whatever
                // grantResults contains; the individual results are not inspected here.
                AppPreferences.getInstance(context).setPermissionRequestCode(PERMISSION_REQUEST_LOCATION_PERMISSION);
                if (service != null) {
                    try {
                        // let the service re-check the permissions
                        service.recheckPermissions();
                    } catch (RemoteException e) {
                        Log.w(TAG, "onRequestPermissionsResult() - Can't re-check permission "
                                + e);
                    }
                } else {
                    Log.d(TAG,
                            "onRequestPermissionsResult() - Can't re-check permission. Not bound to service");
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Rechecks permissions on every resume, before super.onResume, so changes made in the
        // settings screens opened from onClick are seen; failures are only logged.
        if (service != null) {
            try {
                service.recheckPermissions();
            } catch (RemoteException e) {
                Log.w(TAG, "onResume - check Permissions can't be triggered: " + e);
            }
        }
        super.onResume();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        super.onServiceDisconnected(componentName);
        Log.d(TAG, "onServiceDisconnected()");
        // Here launcher is null-checked before the disconnect is reported, unlike in onDismissed
        // and onClick.
        if (launcher != null) {
            launcher.onDisconnected();
        }
    }

}
