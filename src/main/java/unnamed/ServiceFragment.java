package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.bosch.myspin.disconnected.launcher.LauncherController;
import com.bosch.myspin.wlan.ConnectivityState;
import com.bosch.myspin.wlan.IConnectivityCallback;
import com.bosch.myspin.wlan.IWlanService;
import com.bosch.myspin.wlan.WlanService;

/**
 * A page bound to the {@link WlanService} while it is shown; it gets each connectivity state on
 * the main thread.
 */
public abstract class ServiceFragment extends Fragment implements ServiceConnection {

    private static final String TAG = "WlanP2P:ServiceFrag";

    /** The bound WLAN service, null while not bound. */
    protected IWlanService service;
    /** What the page may ask of the app, set while bound. */
    protected Launcher launcher;
    /** The phone side's session of the connection guide. */
    protected final LauncherController launcherController = LauncherController.getInstance();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean bound;

    protected final ConnectivityCallback connectivityListener = new ConnectivityCallback();

    protected abstract void updateConnectivity(ConnectivityState state);

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        if (context != null && !bound) {
            bound = context.bindService(new Intent(context, WlanService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        unbind();
        super.onStop();
    }

    private void unbind() {
        if (bound) {
            bound = false;
            if (service != null) {
                try {
                    service.removeListener(connectivityListener.asBinder());
                } catch (RemoteException e) {
                    Log.w(TAG, "Can't remove listener: " + e);
                }
            }
            service = null;
            getContext().unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = (IWlanService) binder;
        launcher = new Launcher();
        try {
            service.addListener(connectivityListener);
        } catch (RemoteException e) {
            Log.w(TAG, "Can't add listener: " + e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /**
     * The actions a WLAN page hands to the app.
     */
    protected class Launcher {

        /** The user ended the connection: the page lets go of the service and its session closes it. */
        public void onDisconnected() {
            unbind();
            if (isAdded()) {
                launcherController.stopSession();
            }
        }

        public void openBluetoothSettings() {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getContext() != null) {
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Takes the service's states to the main thread.
     */
    protected class ConnectivityCallback extends Binder implements IConnectivityCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onConnectivityStateChanged(final ConnectivityState state) {
            mainHandler.post(() -> {
                if (isAdded()) {
                    updateConnectivity(state);
                }
            });
        }
    }
}
