package com.bosch.myspin.serversdk.service.client;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.serversdk.LauncherAppStateFeature;
import com.bosch.myspin.serversdk.SdkInfo;
import com.bosch.myspin.serversdk.ServerSdk;
import com.bosch.myspin.serversdk.compression.FrameCompressor;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.serversdk.utils.connectedwindow.ConnectedWindowManager;
import com.bosch.myspin.serversdk.vehicledata.TimestampedBundle;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioEvent;
import unnamed.AudioInfo;
import unnamed.AudioType;
import unnamed.ClientConnectionInfo;
import unnamed.DisplayScale;
import unnamed.FocusControlHandler;
import unnamed.IMySpinClient;
import unnamed.IMySpinService;
import unnamed.ScreenCaptureFactory;
import unnamed.ScreenCaptureManager;
import unnamed.WindowOptions;

/**
 * The app's client of the projection service: binds the service of its own package, registers
 * the app, hands the service's calls and messages on to the SDK ({@link ServerSdk}, the launcher
 * state) and sends the app's calls to the service.
 */
public class ServiceClient extends IMySpinClient.Stub implements ConnectionInfo, LauncherClient,
        Application.ActivityLifecycleCallbacks {

    static final String ACTION_BIND_MYSPIN_SERVICE = "com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LauncherAppStateFeature launcherAppStateFeature = new LauncherAppStateFeature();
    private final ConnectedWindowManager connectedWindowManager = new ConnectedWindowManager(this);
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onServiceMessage(msg);
        }
    });

    private IMySpinService service;
    private boolean bound;
    private boolean connected;
    private Bundle initData;
    private Activity resumedActivity;
    /** The resumed activity's view and the dialogs shown over it, which the head unit's touches reach. */
    private final ViewStack viewStack = new ViewStack();
    /** Captures the resumed activity into frames of the head unit's size on its request. */
    private final ScreenCaptureManager capture = new ScreenCaptureManager();
    private final ScreenCaptureFactory captureFactory;
    private boolean capturing;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IMySpinService.Stub.asInterface(binder);
            onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            onConnectionChanged(false);
        }
    };

    public ServiceClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        captureFactory = new ScreenCaptureFactory(this.context);
    }

    /**
     * Binds the projection service of this package and follows the app's activities.
     */
    public void start(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        context.registerReceiver(connectedReceiver, new IntentFilter("com.bosch.myspin.action.ACTION_ON_MYSPIN_CONNECTED"),
                Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(ACTION_BIND_MYSPIN_SERVICE).setPackage(context.getPackageName());
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds the service.
     */
    public void stop(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        try {
            context.unregisterReceiver(connectedReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver went with an earlier instance of the application.
        }
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
        service = null;
        onConnectionChanged(false);
        launcherAppStateFeature.deinitialize();
        ServerSdk.getInstance().setServiceClient(null);
    }

    private void onServiceBound() {
        launcherAppStateFeature.initialize(this);
        ServerSdk.getInstance().setServiceClient(this);
        try {
            initData = service.getInitData();
            Bundle sdkMessenger = new Bundle();
            sdkMessenger.putParcelable("com.bosch.myspin.KEY_SDK_MESSENGER", messenger);
            sendMessage(1, sdkMessenger);
            Bundle vehicleDataMessenger = new Bundle();
            vehicleDataMessenger.putParcelable("com.bosch.myspin.KEY_VEHICLE_DATA_MESSENGER", messenger);
            sendMessage(4, vehicleDataMessenger);
            selectApp();
        } catch (RemoteException | RuntimeException e) {
            service = null;
        }
    }

    /**
     * Registers the app with the service. The service drops a selection while no head unit is
     * connected, so the app selects itself again when the service announces the connection.
     */
    private void selectApp() throws RemoteException {
        service.appSelected(this, 0, context.getPackageName(), null, SdkInfo.getVersion(), attributes());
        if (resumedActivity != null) {
            sendResumed(true);
        }
    }

    private final BroadcastReceiver connectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (service != null) {
                try {
                    selectApp();
                } catch (RemoteException e) {
                    service = null;
                }
            }
        }
    };

    private Bundle attributes() {
        Bundle attributes = new Bundle();
        attributes.putInt("com.bosch.myspin.KEY_PID", Process.myPid());
        return attributes;
    }

    public boolean isConnected() {
        return connected;
    }

    public Bundle getInitData() {
        return initData;
    }

    // ---- ConnectionInfo ----

    @Override
    public void sendMessage(int what, Bundle data) {
        IMySpinService current = service;
        if (current == null) {
            return;
        }
        Bundle arguments = data == null ? new Bundle() : data;
        arguments.putString("com.bosch.myspin.KEY_PACKAGE_NAME", context.getPackageName());
        arguments.putInt("com.bosch.myspin.KEY_PID", Process.myPid());
        try {
            current.callMethod(what, arguments);
        } catch (RemoteException e) {
            service = null;
        }
    }

    /**
     * Asks the service for its frame memory (binder transaction 4097) and maps it for writing.
     */
    @Override
    public unnamed.SharedMemoryFile getSharedMemory() {
        IMySpinService current = service;
        if (current == null) {
            return null;
        }
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            current.asBinder().transact(4097, data, reply, 0);
            if (reply.readInt() == 0) {
                return null;
            }
            android.os.SharedMemory memory = android.os.SharedMemory.CREATOR.createFromParcel(reply);
            return new unnamed.SharedMemoryFile(memory, memory.mapReadWrite());
        } catch (RemoteException | android.system.ErrnoException e) {
            return null;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Tells the service that a frame lies in its memory; the service hands the frame's size, type
     * and screen (window) id to its screen updater (its memoryId and height).
     */
    @Override
    public void sendFrame(int size, int offset, int type, int screenId) {
        IMySpinService current = service;
        if (current == null) {
            return;
        }
        try {
            current.onSharedMemoryFrame(size, offset, type, screenId);
        } catch (RemoteException e) {
            service = null;
        }
    }

    /**
     * Calls a method of the service that answers.
     */
    public Bundle callReturnMethod(int what, Bundle data) throws RemoteException {
        IMySpinService current = service;
        if (current == null) {
            return null;
        }
        data.putString("com.bosch.myspin.KEY_PACKAGE_NAME", context.getPackageName());
        data.putInt("com.bosch.myspin.KEY_PID", Process.myPid());
        return current.callReturnMethod(what, data);
    }

    // ---- LauncherClient ----

    @Override
    public void onCapturingEnabled() {
        // A frame request that waits for a capture gets the app's screen now.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                captureActivity();
            }
        });
    }

    private void captureActivity() {
        if (capturing && resumedActivity != null) {
            List<View> dialogs = new ArrayList<>();
            for (ViewEntry entry : viewStack.getViews()) {
                if (entry.getType() == ViewType.DIALOG_VIEW && entry.getView().isShown()) {
                    dialogs.add(entry.getView());
                }
            }
            captureFactory.getActivityCapture().capture(resumedActivity.getWindow().getDecorView(), dialogs);
        }
    }

    /**
     * A dialog of the app was shown (true) or dismissed. While the car shows the activity, the
     * dialog's window is laid out to fit the car's, and the car shows it and its touches reach it.
     */
    public void onDialogShown(Dialog dialog, boolean shown) {
        viewStack.remove(dialog.getWindow().getDecorView());
        if (shown && capturing) {
            captureFactory.getActivityCapture().fitDialog(dialog.getWindow());
            viewStack.push(new ViewEntry(ViewType.DIALOG_VIEW, dialog.getWindow().getDecorView(), false));
        }
    }

    @Override
    public void onLauncherAppStateChanged() {
        if (connected) {
            launcherAppStateFeature.onLauncherAppStateChanged();
        }
    }

    /**
     * The user swiped the connected-screen overlay away: the phone goes back to phone mode.
     */
    public void onConnectedWindowSwipedAway() {
        sendMessage(22, new Bundle());
    }

    // ---- IMySpinClient (called by the service, on a binder thread or in process) ----

    @Override
    public void requestFrame(final int windowId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (capturing) {
                    captureActivity();
                    capture.onFrameRequest(windowId);
                }
            }
        });
    }

    @Override
    public void sendTouchEvent(MotionEvent event) {
        final MotionEvent touch = MotionEvent.obtain(event);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The car's touch is in the window's coordinates; a dialog takes it in its own.
                ViewEntry active = viewStack.getActiveEntry();
                if (active != null && active.getType() == ViewType.DIALOG_VIEW) {
                    Rect place = captureFactory.getActivityCapture().place(active.getView());
                    touch.offsetLocation(-place.left, -place.top);
                }
                TouchDispatcher.dispatchTouch(viewStack, null, touch, 1f);
            }
        });
    }

    @Override
    public void setConnected(final boolean isConnected) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onConnectionChanged(isConnected);
            }
        });
    }

    @Override
    public void sendClientData(final Bundle config, Bundle data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ServerSdk.getInstance().onClientData(config);
                if (connected && config.getInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH") > 0) {
                    capture.updateFrameAttributes2(connectionInfo(config), context.getResources().getDisplayMetrics());
                    capture.start(ScreenCaptureManager.CaptureType.ACTIVITY);
                    capturing = true;
                    if (resumedActivity != null) {
                        captureFactory.getActivityCapture().fit(resumedActivity.getWindow());
                    }
                }
            }
        });
    }

    @Override
    public void sendPhoneCallState(int state) {
        // The virtual apps read the phone state from the telephony service themselves.
    }

    @Override
    public void sendIviInfo(Bundle info) {
        // The head unit's versions are broadcast by the service as ACTION_IVI_VERSIONS_INFO.
    }

    private void onConnectionChanged(boolean isConnected) {
        if (connected == isConnected) {
            return;
        }
        connected = isConnected;
        ServerSdk.getInstance().onConnectionChanged(isConnected);
        if (isConnected) {
            capture.initialize(this, new FrameCompressor(), captureFactory, context.getResources().getDisplayMetrics());
            capture.onConnected();
            // reset() clears the overlay's options on each disconnect: restored on each connect.
            if (initData != null) {
                connectedWindowManager.restore(initData, context.getPackageName(), new WindowOptions(0));
            }
            launcherAppStateFeature.onConnected();
            ServerSdk.getInstance().onVisibilityChanged(resumedActivity != null);
            if (resumedActivity != null) {
                connectedWindowManager.show(resumedActivity);
            }
        } else {
            if (capturing && resumedActivity != null) {
                resumedActivity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            capturing = false;
            DisplayScale.setCarWindow(0, 0);
            capture.onDisconnected();
            connectedWindowManager.reset();
        }
    }

    /** The head unit's screen of the client data (its com.bosch.myspin.clientdata.KEY_* entries). */
    private static ClientConnectionInfo connectionInfo(final Bundle config) {
        return new ClientConnectionInfo() {
            @Override
            public int getScreenWidth() {
                return config.getInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH");
            }

            @Override
            public int getScreenHeight() {
                return config.getInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT");
            }

            @Override
            public int getScreenX() {
                return 0;
            }

            @Override
            public int getScreenY() {
                return 0;
            }

            @Override
            public int getScreenId() {
                return config.getInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID");
            }

            @Override
            public int getSnapshotMode() {
                return 0;
            }

            @Override
            public Bundle getClientData() {
                return config;
            }
        };
    }

    void onServiceMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 10:
                ServerSdk.getInstance().onVehicleData(data.getLong("KEY_VEHICLE_DATA_KEY"),
                        new TimestampedBundle(data.getLong("timestamp"), data));
                break;
            case 5:
                data.setClassLoader(MySpinFocusControlEvent.class.getClassLoader());
                MySpinFocusControlEvent focusEvent = data.getParcelable("KEY_FOCUS_CONTROL_EVENT");
                if (focusEvent != null && resumedActivity != null) {
                    dispatchFocusEvent(resumedActivity, focusEvent);
                }
                break;
            case 6:
                connectedWindowManager.updateText(data.getString("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONNECTION_TEXT"));
                break;
            case 4:
                if (data.containsKey("KEY_AUDIO_STATUS")) {
                    int status = data.getInt("KEY_AUDIO_STATUS");
                    AudioEvent[] events = AudioEvent.values();
                    if (status >= 0 && status < events.length) {
                        ServerSdk.getInstance().onAudioEvent(AudioType.fromValue(data.getInt("KEY_AUDIO_TYPE")),
                                events[status], new AudioInfo(msg.arg1, data.getInt("KEY_AUDIO_REQUEST_RESULT_CODE")));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the head unit's focus event to the activity in front: to the activity itself when it
     * handles the focus control, else as its key events (a press as down, a release as up, a
     * click as both); a key down that no view takes moves the focus.
     */
    private static void dispatchFocusEvent(Activity activity, MySpinFocusControlEvent event) {
        if (activity instanceof FocusControlHandler && ((FocusControlHandler) activity).handleFocusEvent(event)) {
            return;
        }
        if (event.getAction() == 0 || event.getAction() == 1011) {
            dispatchKey(activity, KeyEvent.ACTION_DOWN, event.getKeyCode());
        }
        if (event.getAction() == 1 || event.getAction() == 1011) {
            dispatchKey(activity, KeyEvent.ACTION_UP, event.getKeyCode());
        }
    }

    private static void dispatchKey(Activity activity, int action, int keyCode) {
        long now = SystemClock.uptimeMillis();
        if (activity.dispatchKeyEvent(new KeyEvent(now, now, action, keyCode, 0)) || action != KeyEvent.ACTION_DOWN) {
            return;
        }
        int direction = focusDirection(keyCode);
        if (direction != 0) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            View focused = decorView.findFocus();
            View next;
            if (focused == null) {
                // In touch mode the window offers no focusable: the key focuses the first (going
                // back, the last) view that takes focus, leaving touch mode as the window does.
                ArrayList<View> focusables = new ArrayList<>();
                decorView.addFocusables(focusables, direction, View.FOCUSABLES_ALL);
                boolean back = direction == View.FOCUS_BACKWARD || direction == View.FOCUS_UP
                        || direction == View.FOCUS_LEFT;
                next = focusables.isEmpty() ? null : focusables.get(back ? focusables.size() - 1 : 0);
            } else {
                next = decorView.focusSearch(focused, direction);
            }
            if (next != null) {
                next.requestFocusFromTouch();
            }
        }
    }

    /**
     * The direction of a focus key: the knob turned counter-clockwise (1000) or up/left as a knob
     * code (1002) goes back, clockwise (1001) or down/right (1003) forward.
     */
    private static int focusDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case 1000:
            case 1002:
                return View.FOCUS_BACKWARD;
            case 1001:
            case 1003:
                return View.FOCUS_FORWARD;
            default:
                return 0;
        }
    }

    private void sendResumed(boolean resumed) {
        IMySpinService current = service;
        if (current == null) {
            return;
        }
        Bundle attributes = attributes();
        attributes.putBoolean("com.bosch.myspin.KEY_IS_RESUMED", resumed);
        try {
            current.onAppAttributes(attributes);
        } catch (RemoteException e) {
            service = null;
        }
    }

    // ---- the app's activities ----

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
        viewStack.push(new ViewEntry(ViewType.ACTIVITY_VIEW, activity.getWindow().getDecorView(), false));
        sendResumed(true);
        if (capturing) {
            captureFactory.getActivityCapture().fit(activity.getWindow());
        }
        if (connected) {
            ServerSdk.getInstance().onVisibilityChanged(true);
            connectedWindowManager.show(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
        viewStack.remove(activity.getWindow().getDecorView());
        if (capturing) {
            activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        sendResumed(false);
        ServerSdk.getInstance().onVisibilityChanged(false);
        connectedWindowManager.dismiss(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
