package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.bosch.myspin.serversdk.ServerSdk;
import com.bosch.myspin.serversdk.ServerSdkException;
import com.bosch.myspin.serversdk.StateListener;
import com.bosch.myspin.serversdk.VehicleDataListener;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.serversdk.vehicledata.TimestampedBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the activities of the virtual apps (music, contacts, calendar, dialer, maps), which are
 * shown on the car's screen. It sets the content up once the subclass's onCreate has run, shows
 * the first screen each time the activity comes to the front, hands the keys to
 * {@link #handleKey(int)}, shows the dialogs over the content and keeps the content's focus
 * blocked while one is open.
 * <p>
 * While the activity is started, the head unit's connection, driving (the vehicle moving) and night
 * mode follow the SDK ({@link ServerSdk}) and their changes go to the hooks; the snap mode is on
 * when the head unit's data says it is a two-wheeler's, and its focus events (the knob) go to
 * {@link #handleFocusEvent}. Snapping down has no source on the phone: the activity is never
 * snapped.
 */
public abstract class BaseActivity extends FragmentActivity implements FocusControlHandler {

    /**
     * The back key as the head unit sends it (a click); the subclasses take 1 and 1011 as back.
     */
    private static final int KEY_BACK = 1011;

    final BaseFragment2.Host fragmentHost = new BaseFragment2.Host() {
        @Override
        public void showDialog(Dialog2 dialog) {
            presentDialog(dialog);
        }

        @Override
        public void dismissDialog(Dialog2 dialog) {
            closeDialog(dialog);
        }

        @Override
        public boolean hasFocusControl() {
            return isFocusActive();
        }

        @Override
        public boolean isFocusHighlightEnabled() {
            return isFocusActive();
        }

        @Override
        public boolean isFocusModeActive() {
            return isSnappedDown();
        }
    };

    private final List<Dialog2> dialogs = new ArrayList<>();
    private boolean contentCreated;
    private boolean connected;
    private boolean snapEnabled;
    private boolean drivingMode;
    private boolean nightMode;
    private final StateListener connectionListener = new StateListener() {
        @Override
        public void onStateChanged(boolean isConnected) {
            updateHeadUnitState();
        }
    };
    private final VehicleDataListener vehicleDataListener = new VehicleDataListener() {
        @Override
        public void onVehicleData(long timestamp, TimestampedBundle updatedDataset) {
            updateHeadUnitState();
        }
    };
    private BaseFragment2 snappedFragment;
    private NowPlaying focusTarget;

    @Override
    protected void onStart() {
        // Here and not in onCreate: the subclasses set what their content depends on after
        // super.onCreate.
        if (!contentCreated) {
            contentCreated = true;
            initContentView();
        }
        super.onStart();
        ServerSdk.getInstance().addConnectionListener(connectionListener);
        ServerSdk.getInstance().addVehicleDataListener(vehicleDataListener);
        updateHeadUnitState();
    }

    @Override
    protected void onStop() {
        ServerSdk.getInstance().removeConnectionListener(connectionListener);
        ServerSdk.getInstance().removeVehicleDataListener(vehicleDataListener);
        super.onStop();
    }

    /**
     * Takes the head unit's state from the SDK and calls the hooks of what changed.
     */
    private void updateHeadUnitState() {
        boolean isConnected = ServerSdk.getInstance().isConnected();
        if (connected != isConnected) {
            connected = isConnected;
            onConnectionChanged(isConnected);
        }
        snapEnabled = ServerSdk.getInstance().isTwoWheeler();
        boolean moving = vehicleValue(VehicleDataFeature.KEY_VEHICLE_MOVING);
        if (drivingMode != moving) {
            drivingMode = moving;
            onRestrictionsChanged();
        }
        boolean night = vehicleValue(VehicleDataFeature.KEY_NIGHT_MODE);
        if (nightMode != night) {
            nightMode = night;
            onNightModeChanged(night);
        }
    }

    private static boolean vehicleValue(long key) {
        try {
            TimestampedBundle data = ServerSdk.getInstance().getVehicleData(key);
            return data != null && !data.containsKey("status") && Boolean.TRUE.equals(data.get("value"));
        } catch (ServerSdkException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showInitialScreen();
        onActivated();
    }

    @Override
    protected void onPause() {
        onDeactivated();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (Dialog2 dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!handleKey(KEY_BACK)) {
            super.onBackPressed();
        }
    }

    /**
     * A key of the head unit, or the back key.
     *
     * @return true if the activity handled it
     */
    protected abstract boolean handleKey(int keyCode);

    /**
     * The view that holds the screens.
     */
    protected abstract View getFragmentContainer();

    /**
     * Set the content view up; called once, after onCreate.
     */
    public void initContentView() {
    }

    /**
     * Show the first screen, unless one is shown already; called each time the activity comes to
     * the front.
     */
    public void showInitialScreen() {
    }

    /**
     * The activity came to the front.
     */
    public void onActivated() {
    }

    /**
     * The activity left the front.
     */
    public void onDeactivated() {
    }

    /**
     * The content may take the focus again.
     */
    protected void restoreContentFocus(boolean enable) {
    }

    public void requestContentFocus(boolean enable) {
        restoreContentFocus(enable);
    }

    /**
     * Something over the content (a dialog) holds the focus.
     */
    public void blockContentFocus(boolean block) {
    }

    /**
     * The two-wheeler snap mode went down (true) or up.
     */
    protected void onSnapStateChanged(boolean snapDown) {
    }

    /**
     * The restrictions of the car (driving) changed.
     */
    protected void onRestrictionsChanged() {
    }

    protected void onConnectionChanged(boolean connected) {
    }

    protected void onAggregationChanged(boolean aggregationEnabled) {
    }

    public void onForceTouchableModeChanged(boolean forceTouchableMode) {
    }

    public void onNightModeChanged(boolean nightMode) {
    }

    /**
     * Pop every screen.
     */
    protected void clearFragmentStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Leave the app.
     */
    protected void handleBack() {
        finish();
    }

    /**
     * Show a dialog over the content, which gives up the focus meanwhile.
     */
    public void presentDialog(Dialog2 dialog) {
        blockContentFocus(true);
        dialogs.add(dialog);
        dialog.show();
    }

    /**
     * Close a dialog shown with {@link #presentDialog(Dialog2)} and give the content the focus
     * back once no dialog is left open.
     */
    public void closeDialog(Dialog2 dialog) {
        dialogs.remove(dialog);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // A dialog cancelled by the back key never came through here; it no longer counts.
        dialogs.removeIf(open -> !open.isShowing());
        if (dialogs.isEmpty()) {
            requestContentFocus(true);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The head unit is a two-wheeler's, with its snap mode.
     */
    public boolean isSnapEnabled() {
        return snapEnabled;
    }

    /**
     * A snapped screen is shown (see {@link #setSnappedFragment(BaseFragment2)}).
     */
    public boolean isSnappedDown() {
        return snappedFragment != null;
    }

    /**
     * Called before the subclass changes its screens for a snap change.
     */
    protected void prepareSnapChange() {
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The screen shown while snapped down, or null.
     */
    protected void setSnappedFragment(BaseFragment2 fragment) {
        snappedFragment = fragment;
    }

    /**
     * The head unit's focus control drives the activity.
     */
    public boolean isFocusActive() {
        return false;
    }

    public boolean isDrivingMode() {
        return drivingMode;
    }

    public boolean isNowPlayingSupported() {
        return false;
    }

    /**
     * The now-playing screen (or null once it is gone) is the target of the head unit's focus
     * control.
     */
    public void updateFocusTarget(NowPlaying nowPlaying) {
        focusTarget = nowPlaying;
    }

    /**
     * The SDK offers the head unit's focus events here first: the focus target takes them, else
     * the screen on top when it handles the focus control itself.
     */
    @Override
    public boolean handleFocusEvent(MySpinFocusControlEvent event) {
        if (focusTarget != null) {
            return focusTarget.onFocusEvent(event);
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i) instanceof FocusControlHandler
                        && ((FocusControlHandler) fragments.get(i)).handleFocusEvent(event);
            }
        }
        return false;
    }

    @Override
    public boolean onKeyNavigation(int keyEvent, boolean enabled) {
        return false;
    }
}
