/*
 * Runs an Android service that links a connected in-vehicle head unit (IVI), reached through the
 * current protocol stack from StackProxy, with client apps that bind to it over Binder. Two
 * binders are handed out by intent action. The init interface lets only the service's own package
 * configure and start a session. The client interface lets apps register screens, report
 * attributes, call methods and share frame memory. enterState holds the connection state machine:
 * both the IVI protocol start and the start call from the own package must arrive before
 * onDeviceConnected runs. Many callbacks are re-posted to the main handler, and touch work runs on
 * a worker thread that exists only between runtime start and disconnect.
 */
package com.bosch.myspin.serverimpl.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Toast;

import com.bosch.myspin.serverimpl.whitelist.PackageLaunchIntentProvider;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;
import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.ConnectionStateNames;
import com.bosch.myspin.serversdk.SdkInfo;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ActivityOptions;
import unnamed.AnimationOptions;
import unnamed.AppClient;
import unnamed.AppId;
import unnamed.AppLaunchController;
import unnamed.AppLaunchStatus;
import unnamed.AppStatus;
import unnamed.AudioFocusEvent;
import unnamed.AudioFocusManager;
import unnamed.AudioRequest;
import unnamed.AudioType;
import unnamed.AutoStartManager;
import unnamed.BluetoothHfpQueryHandler;
import unnamed.BluetoothInfo;
import unnamed.BluetoothPcvQueryHandler;
import unnamed.BluetoothQueryExecutors;
import unnamed.CallStateManager;
import unnamed.ClientRegistry;
import unnamed.ClusterWindowAdapter;
import unnamed.ClusterWindowManager;
import unnamed.CompressionThread;
import unnamed.ConnectionRequest;
import unnamed.ConnectionRequestManager;
import unnamed.ConnectionSettings;
import unnamed.DataListener;
import unnamed.DirectAppStartRequest;
import unnamed.DisplayUtils;
import unnamed.FocusControlListener;
import unnamed.FocusEventListener;
import unnamed.FocusPolicy;
import unnamed.FrameRequestListener;
import unnamed.HandlerThreads;
import unnamed.IMySpinClient;
import unnamed.IMySpinInitInterface;
import unnamed.IMySpinService;
import unnamed.IconRequestData;
import unnamed.ItemUpdate;
import unnamed.KeyListener;
import unnamed.LaunchOptions;
import unnamed.Logger;
import unnamed.NavigateToHandler;
import unnamed.NetworkConnection;
import unnamed.OemDataManager;
import unnamed.PackageInfo;
import unnamed.ProtocolStack;
import unnamed.PttManager;
import unnamed.RectRegion;
import unnamed.RemoteMethodManager;
import unnamed.ScreenUpdateConfig;
import unnamed.ScreenUpdater;
import unnamed.SharedMemory;
import unnamed.SharedMemoryLegacy;
import unnamed.SharedMemoryModern;
import unnamed.StackProxy;
import unnamed.TouchManager;
import unnamed.UsbConnection;
import unnamed.VehicleDataFeature;
import unnamed.VoiceControlFeature;
import unnamed.VoiceControlHandler;
import unnamed.VoiceControlHandlerFactory;
import unnamed.WhitelistEntry;
import unnamed.WakeLockManager;

/**
 * mySPIN service that acts as gateway between the embedded IVI device and the mySPIN clients.
 */
public class MySpinService extends Service implements MySpinServiceHost, FocusEventListener,
        ClientCallback, PhoneCallHandler.CallStateListener, ClientStateCallback, WhitelistChecker,
        RemoteExceptionListener {

    private static final Logger.LogCategory serviceLogCategory = Logger.LogCategory.MySpinService;

    // Connection states, see ConnectionStateNames for their names
    private static final int STATE_IDLE = 0;
    /**
     * enterState moves to STATE_SERVICE_IN_CONNECTION only from STATE_IDLE. STATE_SERVICE_STARTED
     * and STATE_PROTOCOL_CONNECTED are half-way states, one for each of the two events that must
     * both happen before the session counts as connected.
     */
    private static final int STATE_SERVICE_IN_CONNECTION = 2;
    /**
     * enterState never accepts STATE_CONNECTED as a request, because its switch has no case for it
     * and the value falls into the rejecting default branch. The state is reached only by
     * combining STATE_SERVICE_STARTED and STATE_PROTOCOL_CONNECTED, in either order.
     */
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_PROTOCOL_CONNECTED = 4;
    private static final int STATE_SERVICE_STARTED = 5;

    /**
     * Written only inside enterState and starts at STATE_IDLE (0). It is static so
     * getConnectionState can read it without an instance, and volatile so reads from binder or
     * other threads see the latest write.
     */
    private static volatile int connectionState = 0;

    /**
     * Main handler
     */
    Handler mainHandler;

    /**
     * App launch controller
     */
    AppLaunchController appLaunchController;

    /**
     * Handler of the worker thread that dispatches the touch events received from the IVI.
     */
    private Handler touchHandler;

    /**
     * Worker thread on which {@link #touchHandler} runs.
     */
    private CompressionThread workerThread;

    /**
     * Holds the registered app clients. getCurrent() gives the foreground client that receives
     * touches, frame requests and focus events, and null means no client is in the foreground. It
     * is built in onCreate with the own package name.
     */
    ClientRegistry clientRegistry;

    /**
     * Starts activities on behalf of launch requests, either with display id and bounds or with
     * enter and exit animations. startMySpinService also sets its embedded-navigation flag from
     * the start extras.
     */
    NavigateToHandler appLauncher;

    /**
     * Manager for setting vehicle data
     */
    VehicleDataFeature vehicleDataFeature;

    /**
     * Receives audio requests and audio focus events. The service always re-posts these to the
     * main handler before calling it, and also notifies it on connect, disconnect and client
     * removal.
     */
    AudioFocusManager appActionFeature;

    /**
     * Manager and handler to interact with the clients
     */
    private RemoteMethodManager clientMessenger;

    /**
     * Push-to-talk manager. Its state changes reach the stack through phoneStateListener, PTT
     * requests are re-posted to the main thread in onPttRequest, and it is told when apps resume,
     * pause or unregister.
     */
    private PttManager phoneStateFeature;

    /**
     * Receives OEM data from the IVI and sends client data back to the stack through dataListener.
     * Access is decided per package by isAppOemDataAuthorized.
     */
    OemDataManager oemDataFeature;

    /**
     * Package of the app that is allowed to use OemData
     */
    private String oemDataApp;

    /**
     * Configured from the start extras. It is woken before every activity start in the
     * startActivity override and released in deinitializeService, and its settings are copied into
     * every getInitData reply.
     */
    private WakeLockManager wakeLockManager;

    /**
     * Comes from the start extras and is passed unchanged to clients in getInitData. It stays null
     * until startMySpinService has run.
     */
    private ArrayList<String> allowedKeyboards;

    /**
     * Boxed so that null can mean "not configured". getInitData then leaves the key out instead of
     * sending a default color.
     */
    private Integer keyboardFocusColor;
    /**
     * Holds the current connection request, with its connection and launcher intent. It is
     * configured from the start extras and started or stopped by enterState and
     * deinitializeService.
     */
    private ConnectionRequestManager connectionRequestManager;
    /**
     * Receives RemoteExceptions reported for client ids, and this service is registered as its
     * listener in onCreate. It also keeps the per-client death recipients, which are registered in
     * onAppRegistered and cleared on disconnect.
     */
    private RemoteExceptionManager connectionManager;
    private LaunchIntentProvider packageResolver;
    /**
     * Set through the init interface and handed to clients inside getInitData. deinitializeService
     * resets it to null.
     */
    private ConnectedScreenConfiguration connectedScreenConfiguration;
    /**
     * Set through the init interface and sent to all clients by sendConnectionText when a client
     * registers. Null or empty text is never sent.
     */
    private String connectionText;
    private TouchManager touchManager;
    private AutoStartManager autoStartManager;
    /**
     * Recorded in onDeviceDisconnected and passed to connectionRequestManager.stop, so the
     * connector knows whether the user ended the session. onDeviceConnected resets it to false.
     */
    private boolean disconnectedByUser;
    /**
     * True only from onDeviceConnected until onDeviceDisconnected or releaseOnDestroy. Frame
     * requests, app selection, phone call requests and phone state pushes all check it first.
     */
    private boolean connected;
    /**
     * Set when READ_PHONE_STATE was not granted on Android S or later. While it is true,
     * onStartCommand refuses to start a connection, and initServices clears it once the permission
     * is granted.
     */
    private boolean permissionMissing;

    /**
     * The last IVI info bundle. It is re-sent to each registering app and broadcast on every
     * register and resume, and reset to null on disconnect so stale data never reaches the next
     * session.
     */
    private Bundle iviInfo;
    /**
     * Null until the first phone status arrives. forwardPhoneCallState uses the stored value to
     * bring newly registered or resumed clients up to date, and it is reset on disconnect.
     */
    private Integer phoneCallState;
    private ClusterWindowManager clusterWindowManager;
    /**
     * Added to from a binder thread in addWhitelistedApps and read on the main thread.
     * Copy-on-write lets findWhitelistApp and other readers iterate over a snapshot without
     * locking while a concurrent addAll happens.
     */
    private final List<WhitelistApp> whitelistedApps = new CopyOnWriteArrayList<>();
    private ScreenUpdater screenUpdater;
    com.bosch.myspin.serverimpl.service.analytics.AnalyticsEventDataClient analyticsClient;
    CallStateManager callStateManager;
    PhoneCallHandler phoneCallMonitor;
    /**
     * One instance is created in onCreate and returned to every bind request carrying the service
     * action.
     */
    private IBinder serviceBinder;
    /**
     * onCreate picks the implementation by SDK level. onRuntimeBegins sizes it to the stack's
     * screen, it is released on disconnect, and until init it reports itself as not initialized,
     * so shared-memory frames are ignored.
     */
    private SharedMemory sharedMemory;
    /**
     * Created anew on each accepted start intent in onStartCommand, so it is null before the first
     * start. The voice callbacks and onDestroy check for that null.
     */
    private VoiceControlHandler voiceControlFeature;
    /**
     * Created once in onCreate and attached to whichever voiceControlFeature handler
     * onStartCommand builds. The key listener it receives forwards native key codes to the stack.
     */
    private VoiceControlFeature voiceFeature;
    private BluetoothInfo bluetoothInfo;
    /**
     * Set only when a start intent carries the toast extra. Without it, showConnectionToast shows
     * nothing.
     */
    private String toastText;

    /**
     * Listens to frame requests and frame data sent by a client.
     */
    private final FrameRequestListener frameRequestListener = new FrameRequestListener() {
        // Asks the foreground client to render the requested frame. Requests are dropped while
        // disconnected or when no client is current, and a RemoteException is passed to
        // connectionManager with the client's id.
        @Override
        public void onFrameRequest(int requestedId) {
            AppClient appClient = clientRegistry.getCurrent();
            if (null != appClient && connected) {
                try {
                    appClient.getBinder().requestFrame(requestedId);
                } catch (RemoteException e) {
                    Logger.logError(serviceLogCategory, "MySpinService/currentClient.onFrameRequest()", e);
                    connectionManager.handleRemoteException(appClient.getClientId());
                }
            }
        }
        // Passes the frame bytes and their size unchanged to the current stack. Unlike
        // onFrameRequest, this path checks neither the connection nor the current client.
        @Override
        public void onFrameData(int id, byte[] buffer, int bufferSize) {
            ProtocolStack currentStack = StackProxy.getInstance().getCurrentStack();
            currentStack.sendBitmap(id, buffer, bufferSize);
        }
    };

    /**
     * Given to VoiceControlFeature in onCreate, so its key presses and releases go to the current
     * stack as native key codes.
     */
    private final KeyListener keyListener = new KeyListener() {
        @Override
        public void onKeyPressed(int nativeKeyCode) {
            StackProxy.getInstance().getCurrentStack().keyPressed(nativeKeyCode);
        }

        @Override
        public void onKeyReleased(int nativeKeyCode) {
            StackProxy.getInstance().getCurrentStack().keyReleased(nativeKeyCode);
        }
    };

    /**
     * Forwards push-to-talk availability from PttManager to the current stack.
     */
    private final PttManager.PttStateListener phoneStateListener = new PttManager.PttStateListener() {
        @Override
        public void onPttStateChanged(boolean talking) {
            StackProxy.getInstance().getCurrentStack().setPttAvailability(talking);
        }
    };

    /**
     * OemDataManager calls this listener. Data is sent to the stack under its type id, and the
     * enabled flag becomes a start or stop message for OEM data.
     */
    private final DataListener dataListener = new DataListener() {
        @Override
        public void onDataReceived(int typeId, byte[] bytes) {
            StackProxy.getInstance().getCurrentStack().sendOemData(typeId, bytes);
        }

        @Override
        public void onFlagEnabled(boolean enabled) {
            StackProxy.getInstance().getCurrentStack().sendStartStopOemData(enabled);
        }
    };

    /**
     * Wrapped in a ClusterWindowAdapter for ClusterWindowManager. A changed window region becomes
     * a screen request to the stack for that window id, and a removed region releases it.
     */
    private final ClusterWindowManager.Listener screenListener = new ClusterWindowManager.Listener() {
        @Override
        public void onRegionChanged(int windowId, Rect region) {
            ProtocolStack stack = StackProxy.getInstance().getCurrentStack();
            stack.requestScreen(windowId, region);
        }

        @Override
        public void onRegionRemoved(int windowId) {
            ProtocolStack stack = StackProxy.getInstance().getCurrentStack();
            stack.releaseScreen(windowId);
        }
    };

    /**
     * Forwards the AppLaunchController's status, per-package launch results and whitelist entries
     * to the current stack.
     */
    private final AppLaunchController.Listener appLaunchListener = new AppLaunchController.Listener() {
        @Override
        public void onStatus(AppStatus status) {
            StackProxy.getInstance().getCurrentStack().sendStatus(status);
        }

        @Override
        public void onAppResult(String packageName, AppLaunchStatus result) {
            StackProxy.getInstance().getCurrentStack().sendAppLaunchStatus(packageName, result);
        }

        @Override
        public void onAppListChanged(List<WhitelistEntry> appEntry) {
            StackProxy.getInstance().getCurrentStack().sendWhitelist(appEntry);
        }
    };

    /**
     * AppLaunchController calls these methods when a launch is requested. Each variant first
     * re-sends screen data to the target package's clients, then registers the target for the
     * screen, starts it and reports Success right after the start call returns.
     */
    final AppLaunchController.LaunchCallback launchListener = new AppLaunchController.LaunchCallback() {
        // The four placeholders take the whitelist app, screen id, launch intent and launch option
        // type, in that order.
        private final String launchLogFormat = "MySpinService/launchApp()"
                + " called with: whitelistApp = [%s], screenId = [%s], appLaunchIntent = [%s],"
                + " options type = [%s]";

        @Override
        public void onLauncherLaunch() {
            // The launcher always goes to screen 0. Because isVirtualApp is passed as true,
            // reconfigureClients targets the own package's clients and sets the virtual-launch
            // flag to true.
            int appLaunchScreenId = 0;
            Logger.logInfo(Logger.LogCategory.DynamicFrameSize, "launchLauncherApp() called");
            reconfigureClients(getOwnPackageName(), appLaunchScreenId, true, true);
            startLauncher(false);
            appLaunchController.sendLaunchResult(getOwnPackageName(), appLaunchScreenId,
                    AppLaunchStatus.Success);
        }

        // The work is delayed by 300 ms on the main handler. Unlike the other variants, it checks
        // at run time whether the target is already the foreground app, so relaunching the current
        // app neither counts as a new launch nor registers the app again.
        @Override
        public void onLaunch(final WhitelistApp whitelistApp, final int screenId,
                             final Intent appLaunchIntent) {
            Logger.logInfo(Logger.LogCategory.DynamicFrameSize,
                    String.format(launchLogFormat, whitelistApp, screenId, appLaunchIntent, LaunchOptions.Type.None));
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PackageInfo currentApp = getCurrentAppId();
                    // Trace: the current app is "a" and "a" is launched, so isCurrentApp is true,
                    // the flag sent is false and clientRegistry.add is skipped. If there is no
                    // current client, getCurrentAppId returns null and the launch is treated as
                    // new.
                    boolean isCurrentApp = currentApp != null
                            && currentApp.getAppId().equals(whitelistApp.getAppId());
                    reconfigureClients(
                            whitelistApp.getAppId(),
                            screenId,
                            !isCurrentApp,
                            whitelistApp.isVirtualApp());
                    if (!isCurrentApp) {
                        clientRegistry.add(whitelistApp, screenId);
                    }
                    Logger.logInfo(Logger.LogCategory.DynamicFrameSize,"launchApp() startActivity");
                    startActivity(appLaunchIntent);
                    appLaunchController.sendLaunchResult(whitelistApp.getAppId(), screenId, AppLaunchStatus.Success);
                }
            }, 300);
        }

        // Runs at once, with no delay and no current-app check. It always treats the launch as new
        // and starts the intent on the given display id within the given bounds.
        @Override
        public void onLaunchWithOptions(final WhitelistApp whitelistApp, final int screenId,
                                        final Intent appLaunchIntent,
                                        final ActivityOptions options) {
            Logger.logInfo(Logger.LogCategory.DynamicFrameSize,
                    String.format(launchLogFormat, whitelistApp, screenId, appLaunchIntent, options.getType()));
            reconfigureClients(
                    whitelistApp.getAppId(),
                    screenId,
                    true,
                    whitelistApp.isVirtualApp());
            clientRegistry.add(whitelistApp, screenId);
            appLauncher.startWithActivityOptions(appLaunchIntent, options.getDisplayId(), options.getBounds());
            appLaunchController.sendLaunchResult(whitelistApp.getAppId(), screenId, AppLaunchStatus.Success);
        }

        // Same order of steps as onLaunchWithOptions, but the activity is started with the enter
        // and exit animations from the options.
        @Override
        public void onLaunchWithAnimation(
                final WhitelistApp whitelistApp,
                final int screenId,
                final Intent appLaunchIntent,
                AnimationOptions options) {
            Logger.logInfo(Logger.LogCategory.DynamicFrameSize,
                    String.format(launchLogFormat, whitelistApp, screenId, appLaunchIntent, options.getType()));
            reconfigureClients(
                    whitelistApp.getAppId(),
                    screenId,
                    true,
                    whitelistApp.isVirtualApp());
            clientRegistry.add(whitelistApp, screenId);
            appLauncher.startWithAnimation(appLaunchIntent, options.getEnterAnimation(), options.getExitAnimation());
            appLaunchController.sendLaunchResult(whitelistApp.getAppId(), screenId, AppLaunchStatus.Success);
        }

        // Sends each of the package's clients the stack's screen data for screenId. For a virtual
        // app the own package's clients are targeted instead and the extra bundle carries
        // KEY_IS_VIRTUAL_APP_LAUNCH. For other apps the extra bundle stays empty, and a package
        // with no clients receives nothing.
        private void reconfigureClients(final String packageName, final int screenId,
                                        final boolean sendEventScreenOff,
                                        final boolean isVirtualApp) {

            Logger.logInfo(Logger.LogCategory.DynamicFrameSize,"MySpinService/reconfigureClients() called with: packageName = ["
                    + packageName + "], screenId = [" + screenId + "], isAppLaunch = [" + sendEventScreenOff + "]");
            String localPackageName = packageName;
            Bundle data = new Bundle();
            // The flag is set only for virtual apps, so non-virtual clients never get
            // KEY_IS_VIRTUAL_APP_LAUNCH, not even as false.
            if (isVirtualApp) {
                localPackageName = MySpinService.this.getOwnPackageName();
                data.putBoolean("KEY_IS_VIRTUAL_APP_LAUNCH", sendEventScreenOff);
                Logger.logInfo(Logger.LogCategory.DynamicFrameSize,"MySpinService/reconfigureClients() KEY_IS_VIRTUAL_APP_LAUNCH = " + sendEventScreenOff);
            }
            List<AppClient> clients = clientRegistry.getClientsFor(localPackageName);
            for (AppClient client : clients) {
                Logger.logInfo(Logger.LogCategory.DynamicFrameSize,"MySpinService/reconfigureClients() reconfigure "
                        + client + " for screenId" + screenId);
                forwardClientData(client, screenId, data);
            }
        }
    };

    /**
     * After an accepted call, brings an app back to the display. The default is the launcher
     * intent, marked as not started by the runtime. It is replaced by the previous third-party
     * app's launch intent when one resolves, or by the virtual app's intent when the own package
     * was showing a virtual app.
     */
    private final CallStateManager.Callback callListener = new CallStateManager.Callback() {
        @Override
        public void onPhoneCallAccepted() {
            // Without a connection request there is no launcher intent to fall back on, so the
            // whole handler does nothing.
            if (connectionRequestManager.getConnectionRequest() != null) {
                Logger.logInfo(serviceLogCategory, "MySpinService/onPhoneCallAccepted()");
                Intent call = connectionRequestManager.getConnectionRequest().getLauncherIntent();
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                call.putExtra("com.bosch.myspin.EXTRA_IS_INITIATED_BY_RUNTIME_STATE", false);

                PackageInfo currentApp = clientRegistry.getAppInfoCurrent();

                // Branch order matters. A foreground app from another package is tried first, and
                // the virtual-app branch can then only match when the current app belongs to the
                // own package. Own-package apps that are not virtual keep the launcher intent.
                if (null != currentApp &&
                        !isOwnPackage(currentApp.getPackageName())) {
                    Intent previousApp = packageResolver.getLaunchIntent(currentApp.getPackageName());
                    // If the other package has no launch intent, the launcher intent chosen above
                    // is kept.
                    if (null != previousApp) {
                        Logger.logInfo(serviceLogCategory,
                                "MySpinService/onPhoneCallAccepted Launch intent for previous package id found: " + previousApp);
                        call = previousApp;
                    }
                } else if (currentApp != null && currentApp.isVirtualApp()) {
                    Logger.logInfo(serviceLogCategory,
                            "MySpinService/onPhoneCallAccepted previous app is a virtual app");
                    call = packageResolver.getVirtualAppLaunchIntent(currentApp.getVirtualAppId());
                }

                final Intent launchIntent = call;
                // The foreground client is checked again after one second. If an app registered as
                // current in the meantime, nothing is started, so the user's current screen is not
                // replaced.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clientRegistry.getCurrent() == null) {
                            Logger.logInfo(serviceLogCategory,
                                    "MySpinService/onPhoneCallAccepted startActivity " + launchIntent);
                            startActivity(launchIntent);
                        } else {
                            Logger.logInfo(serviceLogCategory,
                                    "MySpinService/onPhoneCallAccepted not required, mySPIN app is in foreground");
                        }
                    }
                }, 1000);
            }
        }
    };

    /**
     * Binder handed out for the init action. Its configuration and lifecycle methods first check
     * that the calling uid belongs to the own package, so other apps cannot start, stop or
     * configure a session.
     */
    private final IMySpinInitInterface.Stub initInterface = new IMySpinInitInterface.Stub() {
        /**
         * Checks if the caller is the own package
         * @return {@code true} if the caller is invalid, otherwise {@code false}
         */
        private boolean isCallerInvalid() {
            // For a uid without packages, getAppInfoForUid throws IllegalArgumentException instead
            // of returning. For a shared uid, only the first package name is compared.
            PackageInfo caller = getAppInfoForUid(Binder.getCallingUid());
            if (!isOwnPackage(caller.getPackageName())) {
                Logger.logWarning(Logger.LogCategory.ConnLifecycle, "MySpinService/isAllowed: invalid package name: " + caller.getPackageName());
                return true;
            }
            return false;
        }

        @Override
        public void stopMySpinService() {
            Logger.logDebug(Logger.LogCategory.ConnLifecycle, "MySpinService/stopMySpinService() called");
            if (isCallerInvalid()) {
                return;
            }
            Logger.logDebug(Logger.LogCategory.ConnLifecycle, "MySpinService/stopMySpinService mySPIN.Service.");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    disconnect(false);
                }
            });
        }

        @Override
        public void startMySpinService(final Bundle extras) {
            if (isCallerInvalid()) {
                stopForeground(true);
                stopSelf();
                return;
            }
            Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/startMySpinService");
            // Bundle contents are unparcelled lazily, so the class loader has to be set before the
            // first getter below reads the extras.
            extras.setClassLoader(WhitelistApp.class.getClassLoader());
            // This entry is added to the caller's extras before connectionRequestManager.configure
            // receives them later on the main thread.
            extras.putString("com.bosch.myspin.EXTRA_ESTABLISH_MYSPIN_CONNECTION",
                    "com.bosch.myspin.ACTION_ESTABLISH_MYSPIN_CONNECTION");

            allowedKeyboards = extras.getStringArrayList("com.bosch.myspin.EXTRA_ALLOWED_KEYBOARDS");
            // Checked with containsKey because getInt returns 0 for an absent key, which could not
            // be told apart from a real color value of 0.
            if (extras.containsKey("com.bosch.myspin.EXTRA_KEYBOARD_FOCUS_COLOR")) {
                keyboardFocusColor = extras.getInt("com.bosch.myspin.EXTRA_KEYBOARD_FOCUS_COLOR");
            }
            wakeLockManager.configure(extras);
            // An absent start condition reads as 0 through getInt's default.
            final int startCondition = extras.getInt("com.bosch.myspin.EXTRA_START_APP_CONDITION");
            focusPolicy.setStartCondition(startCondition);
            // getParcelable returns null when the extra is absent, so AutoStartManager may receive
            // a null intent.
            autoStartManager.setAutoStartIntent((Intent) extras.getParcelable("com.bosch.myspin.EXTRA_AUTO_START_APP"));
            oemDataApp = extras.getString("com.bosch.myspin.EXTRA_OEM_DATA_APP");
            appLauncher.setEmbeddedNavigationDisabled(
                    extras.getBoolean("com.bosch.myspin.EXTRA_DISABLE_EMBEDDED_NAVIGATION", false));

            Logger.logInfo(serviceLogCategory,
                    "MySpinService/startMySpinService, " + String.format("Whitelisted apps: %s", whitelistedApps));

            // Reset the class loader set above for reading the whitelist apps.
            extras.setClassLoader(null);

            // Created only once per service instance and reused by later starts, but bound again
            // on every start call.
            if (analyticsClient == null) {
                Logger.logDebug(serviceLogCategory,
                        "MySpinService/startMySpinService, Initializing AnalyticsEventDataClient");
                analyticsClient = new com.bosch.myspin.serverimpl.service.analytics.AnalyticsEventDataClient(getApplicationContext());
            }
            analyticsClient.bindClientService(getPackageName());

            // Passes the whitelist as filled by the addWhitelistedApps calls that came before this
            // start call.
            vehicleDataFeature.setWhitelistApps(whitelistedApps);

            Logger.logDebug(serviceLogCategory,
                    "MySpinService/startMySpinService, "
                    + String.format("Everything fine, Launcher is ready. Current state: [%s]",
                    ConnectionStateNames.getStateName(connectionState)));
            // Posted so that configuration and the state change run on the main thread, like
            // onRuntimeBegins. Trace: in STATE_SERVICE_IN_CONNECTION this gives
            // STATE_SERVICE_STARTED. In STATE_PROTOCOL_CONNECTED it gives STATE_CONNECTED and runs
            // onDeviceConnected.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectionRequestManager.configure(extras);
                    enterState(STATE_SERVICE_STARTED);
                }
            });
        }

        @Override
        public void configureConnectedScreen(ConnectedScreenConfiguration connectedScreenConfiguration, String connectionText) {
            Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/configureConnectedScreen with configuration, received: "
                    + " " + connectedScreenConfiguration + " and with connection text: " + connectionText);
            if (isCallerInvalid()) {
                return;
            }
            MySpinService.this.connectedScreenConfiguration = connectedScreenConfiguration;
            MySpinService.this.connectionText = connectionText;
        }

        @Override
        public void addWhitelistedApps(List<WhitelistApp> whitelistedApps) {
            Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/addWhitelistedApps");
            if (isCallerInvalid()) {
                return;
            }
            MySpinService.this.whitelistedApps.addAll(whitelistedApps);

            Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/addWhitelistedApps, received: "
                    + whitelistedApps.size() + " object, current whitelist apps count: "
                    + MySpinService.this.whitelistedApps.size());
        }
    };

    /**
     * Turns each touch in a batch into a MotionEvent for the foreground client. The arrays are
     * parallel and indexed by touch number up to numTouches. The first RemoteException ends the
     * loop, so the remaining touches of that batch are dropped.
     */
    private final TouchManager.Listener touchEventListener =
            new TouchManager.Listener() {
                @Override
                public void onTouches(long time, int[] type, int[] x, int[] y, int[] id,
                                      int numTouches) {
                    AppClient client = clientRegistry.getCurrent();
                    if (client != null) {
                        for (int touchNumber = 0; touchNumber < numTouches; touchNumber++) {
                            MotionEvent touchEvent = touchManager.createMotionEvent(
                                    time, type[touchNumber], x[touchNumber], y[touchNumber],
                                    id[touchNumber]);
                            try {
                                client.getBinder().sendTouchEvent(touchEvent);
                            } catch (RemoteException e) {
                                Logger.logError(serviceLogCategory,
                                        "TouchHandler//onTouchEvent RemoteException: ", e);
                                connectionManager.handleRemoteException(client.getClientId());
                                break;
                            }
                        }
                    } else {
                        // Reached when no client is in the foreground. The touches are then only
                        // logged.
                        Logger.logWarning(Logger.LogCategory.TouchInjection,
                                "TouchHandler/handleTouches no active foreground app");
                    }
                }
            };

    /**
     * Reads the focus-control requirement from the stack's client data for screen 0 only.
     * getBoolean returns false when the key is absent.
     */
    private final FocusControlListener focusControlListener =
            new FocusControlListener() {
                @Override
                public boolean isFocusControlRequired() {
                    Bundle configData = StackProxy.getInstance().getCurrentStack().getClientDataBundle(0);
                    return configData.getBoolean("com.bosch.myspin.clientdata.KEY_REQUIRES_FOCUS_CONTROL");
                }
            };

    /**
     * Field initializers run in textual order, so focusControlListener must stay declared above
     * this line. Otherwise FocusPolicy would receive null.
     */
    FocusPolicy focusPolicy = new FocusPolicy(focusControlListener);

    /**
     * Runs on the main thread, posted from ServiceBinder.appSelected. Versions below 20400 are
     * dropped and only logged. While disconnected the binder may be told it is not connected.
     * Otherwise the caller must be the own package or have a compatible control mode, and must be
     * authorized, before the registry registers it.
     */
    void appSelectedImpl(IMySpinClient binder, int screenId, String appId,
                         String activityId, int sdkVersion, Bundle attributes,
                         int callingAppUid, int callingAppPid) {
        Logger.logInfo(serviceLogCategory, "MySpinService/appSelectedImpl called with: activityId = [" + screenId + "]"
                + ", packageName = [" + appId + "]"
                + ", activityName = [" + activityId + "]"
                + ", sdkVersion = [" + sdkVersion + "]"
                + ", appAttributes = [" + attributes + "]"
                + ", callingUid = [" + callingAppUid + "]"
                + ", callingPid = [" + callingAppPid + "]");
        // This branch sends nothing back to the binder, unlike the other rejection paths, which
        // call setConnected(false).
        if (sdkVersion < 20400) {
            Logger.logWarning(serviceLogCategory, "MySpinService/"
                    + "dropping app (" + appId + ", sdkVersion = " + sdkVersion
                    + ") because of not supported mySPIN SDK version");
        } else if (!connected) {
            notifyAppSelectionDropped(binder, activityId);
        } else {
            // The caller is taken from the calling uid, not from the appId argument. An app that
            // claims another package's appId is therefore checked as itself.
            PackageInfo caller = getAppInfoForUid(callingAppUid);
            boolean ownApp = isOwnPackage(caller.getPackageName());
            if (ownApp || focusPolicy.isControlModeCompatible()) {
                if (isAppAuthorized(caller.getPackageName())) {
                    // The pid taken from the attributes becomes the second part of the AppId, next
                    // to the caller's first package name.
                    clientRegistry.register(this, getClientId(callingAppUid, callingAppPid),
                            binder, activityId, sdkVersion, attributes);
                } else {
                    Logger.logWarning(serviceLogCategory, "MySpinService/appSelectedImpl/App selected not authorized! " + appId);
                    dropAppSelectedCall(binder);
                }
            } else {
                Logger.logWarning(serviceLogCategory, "MySpinService/appSelectedImpl/Control Mode from Whitelist and Cluster are not compatible!");
                dropAppSelectedCall(binder);
            }
        }
    }

    /**
     * Only a non-null binder that passed no activityId is told setConnected(false). Any other
     * dropped selection is only logged.
     */
    private void notifyAppSelectionDropped(IMySpinClient binder, String activityId) {
        if (binder != null && activityId == null) {
            Logger.logInfo(serviceLogCategory,
                    "MySpinService/appSelectedWhenDisconnected/will forward connected = false to app");
            try {
                binder.setConnected(false);
            } catch (RemoteException e) {
                Logger.logError(serviceLogCategory, "MySpinService/appSelectedImpl RemoteException: ", e);
            }
        } else {
            Logger.logWarning(serviceLogCategory,
                    "MySpinService/appSelectedWhenDisconnected, no mySPIN connection available,drop the appSelect");
        }
    }

    /**
     * Wires all features together. Even when the permission check below stops the service, the
     * rest still runs, because stopSelf only asks the system to stop the service, so every field
     * except the phone-call ones is set.
     */
    @Override
    public void onCreate() {
        Logger.logInfo(serviceLogCategory, "MySpinService/onCreate()");

        // On Android S and later without READ_PHONE_STATE, initServices is skipped, so
        // callStateManager and phoneCallMonitor stay null. onDestroy checks callStateManager for
        // null for this reason.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !hasPhoneStatePermission()) {
            permissionMissing = true;
            Logger.logWarning(serviceLogCategory, "MySpinService/onCreate(): " + getOwnPackageName()
                    + " doesn't have READ_PHONE_STATE permission granted. Stopping MySpinService.");
            showStopNotification();
        } else {
            initServices();
        }

        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        wakeLockManager = new WakeLockManager(powerManager);
        autoStartManager = new AutoStartManager(focusPolicy);

        clientRegistry = new ClientRegistry(getOwnPackageName());
        // The screen density feeds the touch scale below. Example: a density of 3.0 gives
        // TouchManager a factor of 3.0 / 1.5 = 2.0.
        float scaleFactor = DisplayUtils.getDisplayMetrics(this).density;
        packageResolver = new PackageLaunchIntentProvider(getPackageManager(), getOwnPackageName());
        AppContextHolder.getInstance().setContext(this.getApplicationContext());

        Logger.logDebug(serviceLogCategory, "MySpinService/onCreate() from package: " + getOwnPackageName());
        mainHandler = new Handler(getMainLooper());
        // The comparison is strictly greater than O, so API 27 and above use SharedMemoryModern,
        // while API 26 (O) and below use the legacy type.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            sharedMemory = new SharedMemoryModern();
        } else {
            sharedMemory = new SharedMemoryLegacy();
        }

        connected = false;
        connectionRequestManager = new ConnectionRequestManager(this, mainHandler);
        serviceBinder = new ServiceBinder();
        connectionManager = new RemoteExceptionManager();
        appLauncher = new NavigateToHandler(this, packageResolver);

        // The vehicle data filter it produces goes straight to the current stack.
        vehicleDataFeature = new VehicleDataFeature(connectionManager, new VehicleDataFeature.Listener() {
            @Override
            public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> vehicleData) {
                Logger.logInfo(Logger.LogCategory.VehicleData,
                        "VehicleDataFeature/sendVehicleDataFilter "
                                + vehicleData.size());
                StackProxy.getInstance().getCurrentStack().sendVehicleDataFilter(vehicleData);
            }
        });

        vehicleDataFeature.setOwnPackage(getPackageName());

        appActionFeature = AudioFocusManager.create(this, StackProxy.getInstance());

        // ClusterWindowManager has to be built before AppLaunchController, which takes it as a
        // constructor argument together with the launch callbacks and focusPolicy.
        clusterWindowManager = new ClusterWindowManager(new ClusterWindowAdapter(screenListener));
        appLaunchController = new AppLaunchController(appLaunchListener,
                this,
                launchListener,
                clusterWindowManager,
                packageResolver,
                focusPolicy);
        voiceFeature =
                new VoiceControlFeature(this, keyListener, connectionManager);
        phoneStateFeature = new PttManager(this, phoneStateListener);
        oemDataFeature = new OemDataManager(dataListener, this,
                clientRegistry,
                this,
                connectionManager);

        // The voice feature is linked to the PTT manager only after both exist.
        voiceFeature.setPttManager(phoneStateFeature);

        // RemoteMethodManager receives the features that serve client method calls, so it must be
        // built after all of them.
        clientMessenger = new RemoteMethodManager(connectionManager, appActionFeature,
                vehicleDataFeature, appLauncher, voiceFeature, this, phoneStateFeature,
                oemDataFeature);
        // With this registration, connectionManager can call onRemoteException, which unregisters
        // dead clients.
        connectionManager.addExceptionListener(this);
        touchManager = new TouchManager(scaleFactor / 1.5f);
        // ScreenUpdater requests frames through frameRequestListener and is given the main
        // handler. It is started in onRuntimeBegins and stopped on disconnect.
        screenUpdater = new ScreenUpdater(frameRequestListener, mainHandler,
                new ScreenUpdateConfig(ConnectionSettings.getInstance()));
        bluetoothInfo = new BluetoothInfo(this);
    }

    /**
     * Also called from onStartCommand once a missing READ_PHONE_STATE grant appears. Clearing
     * permissionMissing then allows connection starts again.
     */
    private void initServices() {
        callStateManager = new CallStateManager(this, callListener);
        phoneCallMonitor = new PhoneCallHandler(this, this);
        permissionMissing = false;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.logInfo(serviceLogCategory, "MySpinService/onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        Logger.logInfo(serviceLogCategory, "MySpinService/onUnbind for the action:"
                + intent.getAction());
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.logInfo(serviceLogCategory, "MySpinService/onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * releaseOnDestroy acts only if a session is still connected. The voice handler and call state
     * manager may be null, for example when no start intent arrived or the phone permission was
     * never granted.
     */
    @Override
    public void onDestroy() {
        Logger.logInfo(serviceLogCategory, "MySpinService/onDestroy");
        super.onDestroy();
        releaseOnDestroy();

        if (voiceControlFeature != null) {
            voiceControlFeature.clear();
        }

        if (callStateManager != null) {
            callStateManager.release();
        }
    }

    /**
     * Every path returns START_NOT_STICKY, so the system does not recreate the service with a null
     * intent after killing it. A null intent here stops the service at once.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null) {
            // The permission is checked on every start command, so granting it while the service
            // is alive creates the phone-call services without a restart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (permissionMissing && hasPhoneStatePermission()) {
                    initServices();
                }
            }
            Logger.logDebug(Logger.LogCategory.ConnLifecycle, "MySpinService/onStartCommand: "
                    + intent.getAction()
                    + " state: " + ConnectionStateNames.getStateName(connectionState)
                + ", Connected :" + connected);
            boolean isIdleState = connectionState == STATE_IDLE;
            boolean isDisconnected = !connected;
            // A start intent is acted on only in STATE_IDLE, while disconnected and with the phone
            // permission in place. Otherwise it is ignored, and neither a connection nor
            // startForeground happens.
            boolean isServiceStartable = isIdleState
                    && isDisconnected && !permissionMissing;

            if ("com.bosch.myspin.ACTION_START_MYSPIN_SERVICE".equals(intent.getAction()) && isServiceStartable) {
                // A toast text given by an earlier start is kept when this intent carries none.
                if (intent.hasExtra("com.bosch.myspin.EXTRA_TOAST_STRING")) {
                    toastText = intent.getStringExtra("com.bosch.myspin.EXTRA_TOAST_STRING");
                }

                // With HFP detection on, the headset profile's current state seeds the handler.
                // The same handler, cast to its listener interface, then receives later results
                // from the asynchronous Bluetooth query.
                if (intent
                        .getBooleanExtra("com.bosch.myspin.EXTRA_HFP_DETECTION_ENABLED", false)) {
                    BluetoothHfpQueryHandler.ConnectionState conState =
                            BluetoothAdapter.getDefaultAdapter()
                            .getProfileConnectionState(BluetoothProfile.HEADSET)
                            == BluetoothProfile.STATE_CONNECTED
                            ? BluetoothHfpQueryHandler.ConnectionState.CONNECTED
                            : BluetoothHfpQueryHandler.ConnectionState.DISCONNECTED;
                    voiceControlFeature = VoiceControlHandlerFactory.createForHfp(conState);
                    bluetoothInfo.query(BluetoothAdapter.getDefaultAdapter(),
                            new BluetoothHfpQueryHandler("",
                            BluetoothQueryExecutors.hfpExecutor(),
                            (BluetoothHfpQueryHandler.ConnectionStateListener)
                                    voiceControlFeature));
                } else if (ConnectionSettings.getInstance().isVoiceControlEnabled()) {
                    voiceControlFeature = VoiceControlHandlerFactory.createEnabled();
                } else {
                    voiceControlFeature = VoiceControlHandlerFactory.createDisabled();
                }

                voiceControlFeature.attach(voiceFeature);

                // USB is checked before network. If the intent names neither, only an error is
                // logged, the state stays STATE_IDLE, and the code still goes on to the launcher
                // intent and startForeground.
                if (intent.getBooleanExtra("com.bosch.myspin.EXTRA_DETECTED_ACCESSORY", false)) {
                    Logger.logDebug(Logger.LogCategory.ConnLifecycle, "MySpinService/Started from Accessory ");
                    try {
                        // If the accessory settings are rejected with IllegalArgumentException, no
                        // connection is set, the state is unchanged and no toast is shown.
                        UsbConnection accessory = new UsbConnection(
                                ConnectionSettings.getInstance().getAccessory());
                        connectionRequestManager.setConnection(accessory);
                        // enterState accepts this only from STATE_IDLE with a connection request
                        // present, then starts the connector. If the start fails, it stops the
                        // connector and falls back to STATE_IDLE on its own.
                        enterState(STATE_SERVICE_IN_CONNECTION);
                        showConnectionToast("USB");
                    } catch (final IllegalArgumentException e) {
                        Logger.logError(serviceLogCategory, "MySpinService/onStartCommand, Exception: ", e);
                    }
                } else if (intent
                        .getBooleanExtra("com.bosch.myspin.EXTRA_DETECTED_NETWORK", false)) {
                    Logger.logDebug(Logger.LogCategory.ConnLifecycle, "MySpinService/Started from Network");
                    NetworkConnection network = new NetworkConnection(
                            ConnectionSettings.getInstance().getNetworkConfiguration());
                    connectionRequestManager.setConnection(network);
                    enterState(STATE_SERVICE_IN_CONNECTION);
                    showConnectionToast("WiFi");
                } else {
                    Logger.logError(Logger.LogCategory.ConnLifecycle, "MySpinService/onStartCommand: invalid connection type!");
                }

                // The launcher intent is attached only when a connection request exists.
                // startLauncher and the call-accepted handler read it from there later.
                if (intent.hasExtra("com.bosch.myspin.EXTRA_LAUNCHER_INTENT")) {
                    Intent launcherIntent = (Intent) intent.getParcelableExtra("com.bosch.myspin.EXTRA_LAUNCHER_INTENT");
                    ConnectionRequest connectionRequest = connectionRequestManager.getConnectionRequest();
                    if (connectionRequest != null) {
                        connectionRequest.setLauncherIntent(launcherIntent);
                    }
                }
                // The notification comes from the caller through an extra. showStopNotification
                // uses the same id, 116633.
                startForeground(116633,
                        (Notification) intent.getParcelableExtra("com.bosch.myspin.EXTRA_MYSPIN_SERVICE_NOTIFICATION"));
            } else if ("com.bosch.myspin.ACTION_STOP_MYSPIN_SERVICE".equals(intent.getAction())) {
                Logger.logInfo(serviceLogCategory, "MySpinService/onStartCommand, Stop Service from Intent");
                disconnect(true);
            }
        } else {
            Logger.logError(serviceLogCategory, "MySpinService/onStartCommand, start null intent");
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * The action decides which binder a caller gets: the client interface or the own-package init
     * interface. A null intent, a null action or an unknown action returns null, so no binder is
     * handed out.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger.logInfo(serviceLogCategory, "MySpinService/onBind(" + intent + ")");
        IBinder binder;
        if (intent == null || intent.getAction() == null) {
            Logger.logWarning(serviceLogCategory, "MySpinService/onBind called with null intent/action. Returning null as binder back.");
            binder = null;
        } else {
            switch (intent.getAction()) {
                case "com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE":
                    binder = serviceBinder;
                    break;
                case "com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE":
                    binder = initInterface;
                    break;
                default:
                    Logger.logWarning(serviceLogCategory,
                            "MySpinService/onBind(" + intent.getAction()
                                    + ") called with unknown intent action. Returning null as binder back");
                    binder = null;
            }
        }
        return binder;
    }

    /**
     * Creates a silent channel (IMPORTANCE_NONE), enters the foreground with a placeholder
     * notification, and then leaves the foreground and asks the system to stop the service.
     */
    private void showStopNotification() {
        String NOTIFICATION_CHANNEL_ID = "ForegroundService";
        String channelName = "ForegroundService";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        Notification notification =
                new Notification.Builder(MySpinService.this, NOTIFICATION_CHANNEL_ID)
                        .setContentTitle("ForegroundService")
                        .setContentText("Stopping")
                        .build();

        startForeground(116633, notification);
        stopForeground(true);
        stopSelf();
    }

    /**
     * Stops the connector, moves to STATE_IDLE, resets the per-session configuration and stops the
     * service. The call to enterState(STATE_IDLE) changes the state only if connected is still
     * true or no connection request remains after stop.
     */
    private void deinitializeService() {
        connectionRequestManager.stop(disconnectedByUser);
        Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/deinitializeService, state[ "
                + ConnectionStateNames.getStateName(connectionState) + " ] connection stopped");
        enterState(STATE_IDLE);
        // Emptying the whitelist means the next session's init calls must send the apps again.
        // allowedKeyboards and keyboardFocusColor are not reset here.
        whitelistedApps.clear();
        connectedScreenConfiguration = null;
        connectionText = null;
        wakeLockManager.release();
        Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/deinitializeService will stop mySPIN service");
        Logger.logInfo(serviceLogCategory, "MySpinService/onDeviceDisconnected, deinitializeService");
        stopForeground(true);
        stopSelf();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public List<WhitelistApp> getWhitelistApps() {
        // Returns the field itself. Because it is a CopyOnWriteArrayList, a caller iterating over
        // it sees a snapshot even while addWhitelistedApps runs.
        return whitelistedApps;
    }

    @Override
    public WhitelistApp findWhitelistApp(String packageName) {
        for(WhitelistApp whitelistApp : whitelistedApps) {
            if(whitelistApp.getAppId().equals(packageName)) {
                return whitelistApp;
            }
        }
        return null;
    }

    @Override
    public void startActivity(Intent intent) {
        Logger.logInfo(serviceLogCategory, "MySpinService/startActivity called with: intent = [" + intent + "]");
        wakeLockManager.wakeUp();
        super.startActivity(intent);
    }

    @Override
    public boolean isNotCurrentClient(AppId clientId) {
        return clientRegistry.getCurrent() == null
                || !clientRegistry.getCurrent().getClientId().equals(clientId);
    }

    @Override
    public ConnectionRequest getConnectionRequest() {
        return connectionRequestManager.getConnectionRequest();
    }

    /**
     * Posted so the registry is read on the main thread. The same Message instance is handed to
     * each registered client in turn.
     */
    public void sendMessageToClients(final Message msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for(AppClient client: clientRegistry.getAll()) {
                    clientMessenger.sendMessageToClient(client.getClientId(), msg);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ProtocolStack getProtocolStack() {
        return StackProxy.getInstance().getCurrentStack();
    }

    public String getOwnPackageName() {
        return getPackageName();
    }

    @Override
    public boolean isAppOemDataAuthorized(PackageInfo packageInfo) {
        Logger.logInfo(serviceLogCategory, "MySpinService/isAppOemDataAuthorized(" + packageInfo + ")");
        return ((findWhitelistApp(packageInfo.getAppId()) != null
                && (oemDataApp != null)
                && (oemDataApp.equals(packageInfo.getPackageName()))));
    }

    /**
     * Null when no client is in the foreground.
     */
    public PackageInfo getCurrentAppId() {
        AppClient client = clientRegistry.getCurrent();
        return client == null ? null : client.getPackageInfo();
    }

    /**
     * Resolves a uid to the first package the PackageManager returns for it. A uid without
     * packages throws IllegalArgumentException, so callers on binder threads either catch that or
     * let it go back to the caller.
     */
    public PackageInfo getAppInfoForUid(int uid) {
        String[] packageNames = getPackageManager().getPackagesForUid(uid);
        PackageInfo appInfo;
        if (packageNames == null || packageNames.length < 1) {
            Logger.logError(serviceLogCategory, "MySpinService/setVehicleDataMessenger not able to get package name of the callingUid " + uid);
            throw new IllegalArgumentException("Cannot create appId if uid is not valid");
        } else {
            if (packageNames.length > 1) {
                Logger.logWarning(serviceLogCategory, "MySpinService/setVehicleDataMessenger"
                        + "callingUid " + uid + " is a shared uid, more than 1 package found.");
            }
            appInfo = new PackageInfo(packageNames[0]);
        }
        return appInfo;
    }

    private boolean isOwnPackage(String packageName) {
        return getOwnPackageName().equals(packageName);
    }

    /**
     * Uses the same uid-to-package rule as getAppInfoForUid and adds the given number as the
     * second id part. appSelectedImpl passes the caller's pid for it.
     */
    public AppId getClientId(int uid, int activityId) {
        String[] packageNames = getPackageManager().getPackagesForUid(uid);
        AppId clientId;
        if (packageNames == null || packageNames.length < 1) {
            Logger.logError(serviceLogCategory, "MySpinService/getClientId not able to get package name of the callingUid " + uid);
            throw new IllegalArgumentException("Cannot create clientId if uid is not valid");
        } else {
            if (packageNames.length > 1) {
                Logger.logWarning(serviceLogCategory, "MySpinService/getClientId callingUid " + uid + " is a shared uid, more than 1 package found.");
            }
            clientId = new AppId(packageNames[0], activityId);
        }
        return clientId;
    }

    /**
     * The own package is always authorized. Other packages must appear on the whitelist with an
     * app id equal to the package name.
     */
    public boolean isAppAuthorized(String packageName) {
        boolean authorized = false;
        if (isOwnPackage(packageName)) {
            authorized = true;
        } else if (findWhitelistApp(packageName) != null) {
            authorized = true;
        }
        return authorized;
    }

    /**
     * Posted to the touch worker thread. touchHandler exists only after onRuntimeBegins has run
     * its posted setup and until onDeviceDisconnected, so calls outside that window find it null.
     */
    @Override
    public void onFocusRegionsChanged(final int[] type, final int[] x, final int [] y,
                                      final int[] id, final int numTouches, final int orientation) {

        touchHandler.post(new Runnable() {
            @Override
            public void run() {
                // The arrays and count are validated before any indexing. Invalid input is logged
                // and dropped as a whole.
                if (TouchManager.isValid(type, x, y, id, numTouches)) {
                    // The uptime timestamp is only a default. When a client is current,
                    // TouchManager supplies a timestamp based on the event types and dispatches
                    // through the listener, and the listener is then also called directly with
                    // that timestamp.
                    long timestamp = SystemClock.uptimeMillis();
                    if (clientRegistry.getCurrent() != null) {
                        timestamp = touchManager.getTimestamp(type, numTouches);
                        touchManager.dispatch(
                                timestamp, type, x, y, id, numTouches, touchEventListener);
                    }
                    touchEventListener.onTouches(timestamp, type, x, y, id, numTouches);
                } else {
                    Logger.logError(serviceLogCategory, "MySpinService/onTouchEvent "
                            + "parameters are invalid: "
                            + "type=" + Arrays.toString(type)
                            + ", x=" + Arrays.toString(x)
                            + ", y=" + Arrays.toString(y)
                            + " uniqueId=" + Arrays.toString(id)
                            + " numTouches=" + numTouches);
                }
            }
        });
    }

    @Override
    public void onLauncherAppState(AppId clientId, final int launcherAppState) {
        Logger.logInfo(serviceLogCategory, "MySpinService/onLauncherAppState() called with: clientId = ["
                + clientId + "], launcherAppState = [" + launcherAppState + "]");
        if (!isOwnPackage(clientId.getPackageInfo().getPackageName())) {
            Logger.logError(serviceLogCategory, "MySpinService/onLauncherAppState was called by a third party app: " + clientId);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StackProxy.getInstance().getCurrentStack().sendLauncherAppState(launcherAppState);
            }
        });
    }

    @Override
    public void onAudioRequest(final int requestId, final AudioType audioType, final AudioRequest audioRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                appActionFeature.handleAudioRequest(requestId, audioType, audioRequest);
            }
        });
    }

    @Override
    public void onAudioFocusEvent(final AudioFocusEvent focusEvent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                appActionFeature.handleFocusEvent(focusEvent);
            }
        });
    }

    @Override
    public void onRemoteException(final AppId appId) {
        Logger.logInfo(serviceLogCategory, "MySpinService/onRemoteException for the client: " + appId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    AppClient appClient = clientRegistry.find(appId);
                    if (appClient != null) {
                        clientRegistry.unregister(MySpinService.this, appClient);
                    } else {
                        Logger.logError(serviceLogCategory, "MySpinService/onRemoteException client not available"
                                + " for " + appId);
                    }
                } else {
                    Logger.logError(serviceLogCategory, "MySpinService/onRemoteException not connected");
                }
            }
        });
    }

    @Override
    public void onInitiatePhoneCallRequest(Bundle bundle) {
        Logger.logInfo(serviceLogCategory, "MySpinService/onInitiatePhoneCallRequest");
        if (connected && bundle != null && bundle.containsKey("name") && bundle.containsKey("phonenumber")) {
            initiatePhoneCall(bundle.getString("name"), bundle.getString("phonenumber"));
        }
    }

    /**
     * If the native trunk-code library cannot be loaded, the UnsatisfiedLinkError is caught and
     * the number is sent to the stack unchanged.
     */
    private void initiatePhoneCall(String name, String phoneNumber) {
        try {
            phoneNumber = NativeTrunkCodeRemover.removeRedundantTrunkCode(phoneNumber);
        } catch (UnsatisfiedLinkError e) {
            Logger.logWarning(serviceLogCategory,
                    "MySpinService/initiatePhoneCall, TrunkCodeRemover library could not be loaded, encountered exception "
                    + e.toString());
        }
        StackProxy.getInstance().getCurrentStack().initiatePhoneCall(phoneNumber, name);
    }

    @Override
    public void onAppRegistered(AppClient app) {
        Logger.logInfo(serviceLogCategory, "MySpinService/appState: onAppRegistered() called with: appClient = [" + app + "]");
        analyticsClient.onAppRegistered(app.getPackageInfo(), app.getSdkVersion());
        sendIviInfo(app);
        sendIviInfoBroadcast();
        forwardConnectionState(app);
        sendConnectionData(app);
        sendConnectionText();
        forwardPhoneCallState(app);
        connectionManager.registerDeathRecipient(app);
        vehicleDataFeature.addClient(app.getClientId());
        oemDataFeature.addClient(app);
    }

    @Override
    public void onAppResumed(AppClient app) {
        Logger.logInfo(serviceLogCategory, "MySpinService/appState: onAppResumed() called with: app = [" + app + "]");

        StackProxy.getInstance().getCurrentStack().setAppVisible(true, app.getScreenId());
        callStateManager.setActive(true);

        updateTouchManager(app);

        forwardConnectionState(app);
        sendConnectionData(app);
        sendIviInfoBroadcast();
        forwardPhoneCallState(app);

        analyticsClient.onAppVisible(app.getPackageInfo(), app.getSdkVersion());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                screenUpdater.requestUpdate();
            }
        });

        phoneStateFeature.onAppResumed(app.getClientId());
    }

    @Override
    public void onAppPaused(AppClient app) {
        Logger.logInfo(serviceLogCategory, "MySpinService/appState: onAppPaused() called with: app = [" + app + "]");

        touchHandler.post(new Runnable() {
            @Override
            public void run() {
                touchManager.cancel();
            }
        });

        StackProxy.getInstance().getCurrentStack().setAppVisible(false, app.getScreenId());
        callStateManager.setActive(false);
        analyticsClient.onAppInvisible(app.getPackageInfo(), app.getSdkVersion());

        phoneStateFeature.onAppPaused();
    }

    @Override
    public void onAppAttributesChanged(final AppClient app) {
        Logger.logInfo(serviceLogCategory, "MySpinService/appState: onAppAttributesChanged() called with: app = [" + app + "]");
        updateTouchManager(app);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                screenUpdater.requestUpdate();
            }
        });
    }

    @Override
    public void onPttRequest() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                phoneStateFeature.onPushToTalkEvent();
            }
        });
    }

    @Override
    public void onAppUnregistered(AppClient app) {
        Logger.logInfo(serviceLogCategory, "MySpinService/appState: onAppUnregistered() called with: app = [" + app + "]");
        analyticsClient.onAppUnregistered(app.getPackageInfo(), app.getSdkVersion());

        if (!clientRegistry.hasClients(app.getPackageInfo())) {
            vehicleDataFeature.removeApp(app.getPackageInfo());
        }
        vehicleDataFeature.removeClient(app.getClientId());
        clientMessenger.onAppClientUnregistered(app.getClientId());

        appActionFeature.removeClient(app.getClientId());
        voiceFeature.removeClient(app.getClientId());
        phoneStateFeature.onAppUnregistered(app);
        oemDataFeature.removeClient(app);
        connectionManager.unregisterDeathRecipient(app);
    }

    @Override
    public void onRuntimeBegins() {
        Logger.logInfo(serviceLogCategory, "MySpinService/appState: onRuntimeBegins");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initWorkerThreads();

                StackProxy.getInstance().getCurrentStack().setAppVisible(false, 0);

                Point length = StackProxy.getInstance().getCurrentStack().getScreenSize();
                // Example: a stack screen of 800 by 480 initializes shared memory with width 800
                // and height 480.
                sharedMemory.init(length.x, length.y);

                screenUpdater.start();
                enterState(STATE_PROTOCOL_CONNECTED);
            }
        });
    }

    @Override
    public void onIviStartOemData() {
        Logger.logInfo(serviceLogCategory, "MySpinService/onIviStartOemData");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                oemDataFeature.startOemData();
            }
        });
    }

    @Override
    public void onOemDataReceived(int typeId, byte[] data) {
        oemDataFeature.handleOemData(typeId, data);
    }

    @Override
    public void onFocusControlEvent(final MySpinFocusControlEvent focusControlEvent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Forward the focus control event to the client
                if (clientRegistry.getCurrent() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_FOCUS_CONTROL_EVENT", focusControlEvent);
                    Message focusControlMessage = new Message();
                    focusControlMessage.what = 5;
                    focusControlMessage.setData(bundle);
                    sendMessageToClient(clientRegistry.getCurrent().getClientId(), focusControlMessage);
                }
            }
        });
    }

    @Override
    public VehicleDataFeature getVehicleDataFeature() {
        return vehicleDataFeature;
    }

    @Override
    public void onVoiceControlSupportInfo(int sessionState, int sessionConstraint) {
        Logger.logInfo(Logger.LogCategory.VoiceControl,
                "MySpinService/handleVoiceSupportInfo voiceControlSupportState: " + sessionState
                        + " voiceControlSupportConstraint: " + sessionConstraint);
        if (voiceControlFeature != null) {
            voiceControlFeature.updateSupport(sessionState, sessionConstraint);
        } else {
            Logger.logWarning(Logger.LogCategory.VoiceControl,
                    "MySpinService/handleVoiceSupportInfo not delivered - incorrect flow");
        }

    }

    @Override
    public void onVoiceControlSessionStatus(int sessionStates, int sessionConstraint) {
        Logger.logInfo(Logger.LogCategory.VoiceControl,
                "MySpinService/handleVoiceSessionStatus voiceControlSessionState: " + sessionStates
                        + " voiceControlSessionConstraint: " + sessionConstraint);
        if (voiceControlFeature != null) {
            voiceControlFeature.updateSession(sessionStates, sessionConstraint);
        } else {
            Logger.logWarning(Logger.LogCategory.VoiceControl,
                    "MySpinService/handleVoiceSessionStatus not delivered - incorrect flow");
        }
    }

    @Override
    public void onFocusPolicyChanged(int focusPolicy) {
        if (connected && clientRegistry.getCurrent() != null) {
            sendConnectionData(clientRegistry.getCurrent());
        }
    }

    @Override
    public void sendMessageToClient(final AppId appId, final Message message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                clientMessenger.sendMessageToClient(appId, message);
            }
        });
    }

    @Override
    public void onAppIconRequest(final IconRequestData iconRequestData, final int compressionType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo(serviceLogCategory, "MySpinService/onAppIconRequest() "
                        + "called with: iconRequestData = [" + iconRequestData + "], "
                        + "compressionType = [" + compressionType + "]");
                WhitelistApp whitelistApp = findWhitelistApp(iconRequestData.getAppId());
                if (whitelistApp == null) {
                    Logger.logInfo(serviceLogCategory, "MySpinService/onAppIconRequest requested "
                            + "app not found, abort request handling ");
                    return;
                }
                appLaunchController.sendAppIcon(whitelistApp, iconRequestData, compressionType);
            }
        });
    }

    @Override
    public void onFrameStateChanged(final int frameId, final boolean state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The current client captures the wanted frame in the size the stack holds for it.
                AppClient appClient = clientRegistry.getCurrent();
                if (state && appClient != null) {
                    forwardClientData(appClient, frameId, new Bundle());
                }
                screenUpdater.setFrameState(frameId, state);
            }
        });
    }

    @Override
    public void onWhitelistRequest(final String requestData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo(serviceLogCategory, "MySpinService/onWhitelistRequest");
                String language = getResources().getConfiguration().locale.getLanguage();
                if (connectionState == STATE_CONNECTED) {
                    appLaunchController.sendWhitelist(getWhitelistApps(), requestData, language);
                } else {
                    Logger.logDebug(serviceLogCategory,
                            "MySpinService/onWhitelistRequest will be ignored as the service is not configured yet and the list of allowed packages is not available.");
                }
            }
        });
    }

    @Override
    public void onKeyEvent(final int keyCode, final int softKey) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProtocolStack stack = StackProxy.getInstance().getCurrentStack();
                switch (stack.mapSoftKey(keyCode, softKey)) {
                    case 1:
                        Logger.logInfo(serviceLogCategory, "MySpinService/onKeyEvent [ HOME " + stack.getEventTypeName(keyCode) + " ] ");
                        appLaunchController.launchHome(getOwnPackageName());
                        break;
                    case 2:
                        Logger.logInfo(serviceLogCategory, "MySpinService/onKeyEvent [ BACK " + stack.getEventTypeName(keyCode) + " ] ");
                        onBackButtonPressed();
                        break;
                    case 3:
                        Logger.logInfo(serviceLogCategory, "MySpinService/onKeyEvent [ MENU " + stack.getEventTypeName(keyCode) + " ] ");
                        onMenuButtonPressed();
                        break;
                    default:
                        Logger.logWarning(serviceLogCategory, "MySpinService/Not provided SoftKey [ " + softKey + " ] received!");
                }
            }
        });
    }

    private boolean hasPhoneStatePermission() {
        return checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Works in two phases. First the requested state is checked against the current one, then work
     * runs for the state that results. Side effects follow the result, so a request that changes
     * nothing while STATE_CONNECTED still runs onDeviceConnected again.
     */
    private void enterState(int newState) {
        Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/mySpinEnterState called"
                + " with state: " + ConnectionStateNames.getStateName(newState)
                + " state BEFORE: " + ConnectionStateNames.getStateName(connectionState) + " ");
        // Read once before the switch and used both as a transition condition and for the log
        // line.
        ConnectionRequest currentRules = connectionRequestManager.getConnectionRequest();

        switch (newState) {
            case STATE_PROTOCOL_CONNECTED:
                // Whichever of the two half-way states arrives second completes the session. Here,
                // protocol start after service start gives STATE_CONNECTED.
                if (connectionState == STATE_SERVICE_STARTED) {
                    Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/mySpinEnterState STATE_PROTOCOL_CONNECTED,"
                            + " when mySPIN Service already configured -> switch to STATE_CONNECTED");
                    connectionState = STATE_CONNECTED;
                } else if (connectionState == STATE_SERVICE_IN_CONNECTION) {
                    connectionState = STATE_PROTOCOL_CONNECTED;
                }
                break;

            case STATE_SERVICE_STARTED:
                // The mirror case: service start after protocol start gives STATE_CONNECTED. From
                // STATE_IDLE, either request leaves the state unchanged.
                if (connectionState == STATE_PROTOCOL_CONNECTED) {
                    Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/mySpinEnterState STATE_SERVICE_STARTED,"
                            + " when already connected with IVI -> switch to STATE_CONNECTED");
                    connectionState = STATE_CONNECTED;
                } else if (connectionState == STATE_SERVICE_IN_CONNECTION) {
                    connectionState = STATE_SERVICE_STARTED;
                }
                break;

            case STATE_SERVICE_IN_CONNECTION:
                // A connection attempt starts only from STATE_IDLE, while disconnected and with a
                // connection request present. A second start intent therefore cannot restart a
                // running attempt.
                if (connectionState == STATE_IDLE && !connected && currentRules != null) {
                    connectionState = STATE_SERVICE_IN_CONNECTION;
                }
                break;

            case STATE_IDLE:
                // Leaving for STATE_IDLE needs either a live connection or no pending request.
                // With a disconnected session and a request still present, the state stays as it
                // was.
                if (connected || currentRules == null) {
                    connectionState = STATE_IDLE;
                }
                break;

            default:
                Logger.logError(serviceLogCategory, "MySpinService/mySpinEnterState,"
                        + " Entered unknown or not allowed state, transition is rejected.");
        }

        Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/mySpinEnterState,"
                + " NEW STATE " + ConnectionStateNames.getStateName(connectionState)
                + " now perform the business logic for the new state.");
        switch (connectionState) {
            case STATE_CONNECTED:
                Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/mySpinEnterState,"
                        + " entered  STATE_CONNECTED, will call onDeviceConnected()");
                onDeviceConnected();
                break;

            case STATE_SERVICE_IN_CONNECTION:
                Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/mySpinEnterState "
                        + "try connecting: [ "
                        + ((currentRules != null) ? currentRules.getConnection().getName() : null) + " ]");

                // If the connector fails to start, it is stopped and the state drops straight to
                // STATE_IDLE, without going through the IDLE transition rules above.
                if (connectionRequestManager.start()) {
                    Logger.logInfo(serviceLogCategory, "MySpinService/mySpinEnterState, "
                            + "connector started!");
                } else {
                    connectionRequestManager.stop(disconnectedByUser);
                    Logger.logWarning(Logger.LogCategory.ConnLifecycle, "MySpinService/mySpinEnterState, "
                            + "failed to establish connection "
                            + "state: [ " + ConnectionStateNames.getStateName(connectionState)
                            + " ] => [ STATE_IDLE ]");
                    connectionState = STATE_IDLE;
                }
                break;

            default:
                Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/mySpinEnterState "
                        + "no logic to be executed "
                        + "for the state: " + ConnectionStateNames.getStateName(connectionState));
        }
    }

    /**
     * Every registered client gets the current connected flag. Screen data follows only when
     * connected, since after a disconnect the stack's data no longer applies.
     */
    private void notifyClientsConnectionState() {
        Logger.logInfo(serviceLogCategory, "MySpinService/notifyClientForConnectionState()");
        if (!clientRegistry.isEmpty()) {
            for (AppClient client : clientRegistry.getAll()) {
                forwardConnectionState(client);
                if (connected) {
                    sendConnectionData(client);
                }
            }
        }
    }

    private void onBackButtonPressed() {
        Logger.logWarning(serviceLogCategory, "MySpinService/onBackButtonPressed not supported");
    }

    private void onMenuButtonPressed() {
        Logger.logWarning(serviceLogCategory, "MySpinService/onMenuButtonPressed not supported");
    }

    /**
     * connected is set first, so the features notified next and the posted whitelist request
     * already see a connected session. The launcher is then started and marked as started by the
     * runtime.
     */
    void onDeviceConnected() {
        Logger.logInfo(Logger.LogCategory.ConnLifecycle, "MySpinService/onDeviceConnected: "
                + "forward connectivity state to dependent components and start the launcher activity");
        connected = true;
        disconnectedByUser = false;
        appLaunchController.onConnected();
        onWhitelistRequest(null);
        sendBroadcast(new Intent("com.bosch.myspin.action.ACTION_ON_MYSPIN_CONNECTED"));
        analyticsClient.onProtocolConnect();
        vehicleDataFeature.onConnected();
        callStateManager.setConnected(true);
        appActionFeature.onConnected();
        oemDataFeature.onConnected();
        clusterWindowManager.onConnected();
        startLauncher(true);
    }

    @Override
    public void onDisconnectRequest() {
        Logger.logInfo(serviceLogCategory, "MySpinService/onDisconnectRequest()");
        StackProxy.getInstance().getCurrentStack().disconnect(true);
    }

    @Override
    public void onCallRinging() {
        StackProxy.getInstance().getCurrentStack().onPhoneCallBegins();
    }

    @Override
    public void onCallIdle() {
        StackProxy.getInstance().getCurrentStack().onPhoneCallEnds();
    }

    @Override
    public void onIviInfoReceived(Bundle info) {
        iviInfo = info;
        sendIviInfoBroadcast();
    }

    @Override
    public void onEndpointMacAddress(final String macAddress) {
        if (macAddress == null) {
            Logger.logError(Logger.LogCategory.Connection, "MySpinService/endpointMacAddress must not be null!!");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bluetoothInfo.query(BluetoothAdapter.getDefaultAdapter(), new BluetoothPcvQueryHandler(macAddress,
                        BluetoothQueryExecutors.infoExecutor(), new BluetoothPcvQueryHandler.ResultListener() {
                    @Override
                    public void onResult(String result) {
                        Logger.logInfo(Logger.LogCategory.Connection, "MySpinService/bluetooth-info::onResultQueried(" + result + ")");
                        StackProxy.getInstance().getCurrentStack().sendBluetoothInformation(result);
                    }
                }));
            }
        });
    }

    @Override
    public void addPendingDirectAppStartRequest(final DirectAppStartRequest request) {
        Logger.logInfo(serviceLogCategory, "MySpinService/addPendingDirectAppStartRequest for app: " + request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                appLaunchController.addPendingDirectAppStartRequest(request);
            }
        });
    }

    /**
     * Only a connected service has clients to notify. They learn connected = false before the
     * connector is stopped.
     */
    private void releaseOnDestroy() {
        if (connected) {
            connected = false;
            notifyClientsConnectionState();
            connectionRequestManager.stop(disconnectedByUser);
        }
    }

    /**
     * Without a connection there is nothing to wait for, so the service is torn down and stopped
     * at once. When connected, only the stack is asked to disconnect, and the local teardown is in
     * onDeviceDisconnected.
     */
    private void disconnect(final boolean isIntendedByUser) {
        Logger.logInfo(serviceLogCategory, "MySpinService/disconnect() called"
                + " with: isIntendedByUser = [" + isIntendedByUser + "]");

        if (!connected) {
            deinitializeService();
        } else {
            StackProxy.getInstance().getCurrentStack().disconnect(isIntendedByUser);
        }
    }

    /**
     * Rejected apps are told they are not connected. A RemoteException here is only logged,
     * because the client is not registered yet.
     */
    private void dropAppSelectedCall(IMySpinClient binder) {
        Logger.logInfo(serviceLogCategory, "MySpinService/dropAppSelectedCall/"
                + "will forward connected = false to app");
        try {
            binder.setConnected(false);
        } catch (RemoteException e) {
            Logger.logWarning(serviceLogCategory, "MySpinService/dropAppSelectedCall RemoteException: ", e);
        }
    }

    /**
     * Needs a connection request. AutoStartManager decides, based on whether the runtime started
     * this launch, whether its auto-start intent is used. Otherwise the launcher intent from the
     * request is started in a new task with that origin flag.
     */
    private void startLauncher(boolean isInitiatedByRuntime) {
        // launch App Launcher as the new foreground app
        if (connectionRequestManager.getConnectionRequest() != null) {
            Intent launchAppIntent;
            if (autoStartManager.shouldAutoStart(isInitiatedByRuntime)) {
                launchAppIntent = autoStartManager.getAutoStartIntent();
                startActivity(launchAppIntent);
            } else {
                launchAppIntent = connectionRequestManager.getConnectionRequest().getLauncherIntent();
                launchAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchAppIntent.putExtra("com.bosch.myspin.EXTRA_IS_INITIATED_BY_RUNTIME_STATE",
                        isInitiatedByRuntime);
                startActivity(launchAppIntent);
            }
        } else {
            Logger.logError(serviceLogCategory, "MySpinService/onStartLauncher: connection request is null!");
        }
    }

    /**
     * A new touch thread is created for each runtime start and quit on disconnect, so touchHandler
     * belongs to a single session.
     */
    private void initWorkerThreads() {
        Logger.logInfo(serviceLogCategory, "MySpinService/initWorkerThreads");
        workerThread = HandlerThreads.create("mySPIN:TouchHandler");
        workerThread.start();
        touchHandler = workerThread.getHandler();
    }

    private void quitWorkerThreads() {
        Logger.logInfo(serviceLogCategory, "MySpinService/resetAndQuitWorkerThreads");
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }
        touchHandler = null;
    }

    @Override
    public void onDeviceDisconnected(final boolean isIntendedByUser) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo(serviceLogCategory, "MySpinService/onDeviceDisconnected,"
                        + " triggered by user: " + isIntendedByUser);
                disconnectedByUser = isIntendedByUser;
                appLaunchController.onDisconnected();
                quitWorkerThreads();
                connected = false;
                connectionManager.clearDeathRecipients();

                vehicleDataFeature.onDisconnected();
                phoneStateFeature.onDisconnected();
                oemDataFeature.onDisconnected();

                clusterWindowManager.onDisconnected();

                if (voiceControlFeature != null) {
                    voiceControlFeature.clear();
                }

                voiceFeature.onDisconnected();
                // This call must stay before clientRegistry.clear(), or no client would receive
                // setConnected(false).
                notifyClientsConnectionState();
                if (analyticsClient != null) {
                    analyticsClient.onProtocolDisconnect();
                }
                callStateManager.setConnected(false);
                StackProxy.getInstance().getCurrentStack().setConnectedState(false);
                clientRegistry.clear();
                autoStartManager.reset();
                bluetoothInfo.cancel();
                appActionFeature.onDisconnected();
                sharedMemory.release();
                screenUpdater.stop();
                // Session-wide settings and cached IVI and phone state are reset, so a later
                // session starts without old values.
                ConnectionSettings.getInstance().reset();
                iviInfo = null;
                phoneCallState = null;

                deinitializeService();
            }
        });
    }

    /**
     * Uses the screen the client was registered for, with an empty extra bundle.
     */
    private void sendConnectionData(AppClient appClient) {
        int appLaunchScreenId = appClient.getScreenId();
        forwardClientData(appClient, appLaunchScreenId, new Bundle());
    }

    /**
     * Sends the stack's configuration bundle for screenId together with the extra data. A
     * RemoteException is passed to connectionManager with the client's id.
     */
    private void forwardClientData(AppClient appClient, int screenId, Bundle data) {
        ProtocolStack currentStack = StackProxy.getInstance().getCurrentStack();
        Bundle configData = currentStack.getClientDataBundle(screenId);
        try {
            appClient.getBinder().sendClientData(configData, data);
        } catch (RemoteException e) {
            Logger.logError(serviceLogCategory,
                    "MySpinService/forwardClientData RemoteException: ", e);
            connectionManager.handleRemoteException(appClient.getClientId());
        }
    }

    /**
     * Shows the configured text followed by the port label, for example "USB" or "WiFi". Without a
     * configured text no toast is shown.
     */
    private void showConnectionToast(final String port) {
        if (toastText != null) {
            Toast.makeText(this, toastText + " " + port, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Null or empty text is never sent. The text goes to all clients as message code 6 under the
     * connection-text key, through a second post inside sendMessageToClients.
     */
    private void sendConnectionText() {
        if (connectionText != null && !connectionText.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = 6;
                    final Bundle connectionTextBundle = new Bundle();
                    connectionTextBundle.putString("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONNECTION_TEXT", connectionText);
                    message.setData(connectionTextBundle);
                    sendMessageToClients(message);
                }
            });
        }
    }

    /**
     * Sends the current value of connected, so the same method serves both registration and
     * disconnect notification.
     */
    private void forwardConnectionState(final AppClient appClient) {
        Logger.logInfo(serviceLogCategory, "MySpinService/forwardConnectionState for app: " + appClient.getClientId());
        try {
            appClient.getBinder().setConnected(connected);
        } catch (RemoteException e) {
            Logger.logError(serviceLogCategory, "MySpinService/forwardConnectionState RemoteException: ", e);
            connectionManager.handleRemoteException(appClient.getClientId());
        }
    }

    /**
     * Static, so code without a service instance can read the state as last written by enterState.
     */
    public static int getConnectionState() {
        return connectionState;
    }

    /**
     * Does nothing until a phone status has been received, or when the client is null.
     */
    private void forwardPhoneCallState(AppClient appClient) {
        if (phoneCallState != null && appClient != null) {
            Logger.logInfo(serviceLogCategory, "MySpinService/forwardPhoneCallState: " + phoneCallState + " to appClient: " + appClient.getClientId());
            try {
                appClient.getBinder().sendPhoneCallState(phoneCallState);
            } catch (RemoteException e) {
                Logger.logError(serviceLogCategory, "MySpinService/forwardPhoneCallState RemoteException: ", e);
                connectionManager.handleRemoteException(appClient.getClientId());
            }
        }
    }

    /**
     * A RemoteException here is only logged and not passed to connectionManager, unlike the other
     * forward methods.
     */
    private void sendIviInfo(AppClient activeApp) {
        Logger.logInfo(serviceLogCategory, "MySpinService/sendIviInfo, iviInfo: " + iviInfo);
        if (iviInfo != null) {
            try {
                Logger.logInfo(serviceLogCategory, "MySpinService/sendIviInfo, iviInfo: " + iviInfo);
                activeApp.getBinder().sendIviInfo(iviInfo);
            } catch (RemoteException e) {
                Logger.logError(serviceLogCategory, "MySpinService/sendIviInfo, Error: ", e);
            }
        }
    }

    /**
     * Sends the IVI info as extras of a broadcast. Nothing is sent until an info bundle has
     * arrived.
     */
    private void sendIviInfoBroadcast() {
        Logger.logInfo(serviceLogCategory, "MySpinService/sendIviInfoBroadcast, iviInfo: " + iviInfo);
        if (iviInfo != null) {
            Intent intent = new Intent("com.bosch.myspin.ACTION_IVI_VERSIONS_INFO");
            intent.putExtras(iviInfo);
            sendBroadcast(intent);
        }
    }

    /**
     * The transform is updated only when the client data for the app's screen contains a screen
     * height. It is computed on the touch thread, so it never changes while a touch is being
     * dispatched.
     */
    private void updateTouchManager(final AppClient appClient) {
        Logger.logInfo(serviceLogCategory, "MySpinService/updateTouchManager");
        final Bundle clientData = StackProxy.getInstance().getCurrentStack().getClientDataBundle(appClient.getScreenId());
        if (clientData.containsKey("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT")) {
            touchHandler.post(new Runnable() {
                @Override
                public void run() {
                    int screenHeight = clientData.getInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT");
                    touchManager.setTransformation(appClient.getTransformation(MySpinService.this, screenHeight));
                }
            });
        }
    }

    @Override
    public void onOpenLauncherRequest() {
        Logger.logInfo(serviceLogCategory, "MySpinService/onOpenLauncherRequest");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                clusterWindowManager.requestWindow(new RectRegion() {
                    @Override
                    public void onWindowAvailable(int windowId) {
                        startLauncher(false);
                    }
                });
            }
        });
    }

    @Override
    public void onClusterWindowUpdate(final int windowId, final ItemUpdate item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                clusterWindowManager.updateWindow(windowId, item);
            }
        });
    }

    @Override
    public void onPhoneStatusChanged(int state) {
        phoneCallState = state;

        if (!clientRegistry.getAll().isEmpty() && connected) {
            for (AppClient appClient : clientRegistry.getAll()) {
                try {
                    appClient.getBinder().sendPhoneCallState(state);
                } catch (RemoteException e) {
                    Logger.logError(serviceLogCategory,
                            "MySpinService/onPhoneCallStatusChanged RemoteException: ", e);
                    connectionManager.handleRemoteException(appClient.getClientId());
                }
            }
        }
    }

    /**
     * Client-facing Binder whose methods run on binder threads. Work that touches shared state is
     * posted to the main handler, while getInitData, callReturnMethod and the permission checks
     * answer synchronously.
     */
    private class ServiceBinder extends IMySpinService.Stub {

        /**
         * The calling uid must be read here on the binder thread, because Binder.getCallingUid
         * reflects the incoming call only while it runs. The pid comes from the KEY_PID attribute,
         * and 0 is used when there are no attributes.
         */
        @Override
        public synchronized void appSelected(final IMySpinClient binder, final int screenId,
                                             final String appId, final String activityId,
                                             final int sdkVersion, final Bundle attributes) {
            final int callingUid = Binder.getCallingUid();
            final int callingPid;
            if (attributes != null) {
                callingPid = attributes.getInt("com.bosch.myspin.KEY_PID", 0);
            } else {
                callingPid = 0;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Catches RuntimeException, such as the IllegalArgumentException for an
                    // unknown uid, so a bad call is logged instead of throwing on the main thread.
                    try {
                        appSelectedImpl(binder, screenId, appId, activityId,
                                sdkVersion, attributes, callingUid, callingPid);
                    } catch (RuntimeException e) {
                        Logger.logError(serviceLogCategory, "MySpinService/mainThreadHandler/ ", e);
                    }
                }
            });
        }

        /**
         * A disconnected state is only logged. The attribute update is still passed to the
         * registry.
         */
        private void onAppAttributesChangedImpl(Bundle attributes, int callingPid, int callingUid) {
            if (!connected) {
                Logger.logWarning(serviceLogCategory, "MySpinService/onAppAttributesChangedImpl "
                        + "called while mySPIN is disconnected");
            }
            clientRegistry.updateAttributes(MySpinService.this,
                    getClientId(callingUid, callingPid), attributes);
        }

        @Override
        public void onAppAttributes(final Bundle attributes) {
            final int callingUid = Binder.getCallingUid();
            // Unlike appSelected, attributes are read here without a null check.
            final int callingPid = attributes.getInt("com.bosch.myspin.KEY_PID", 0);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        onAppAttributesChangedImpl(attributes, callingPid, callingUid);
                    } catch (RuntimeException e) {
                        Logger.logError(serviceLogCategory, "MySpinService/mainThreadHandler/ ", e);
                    }
                }
            });
        }

        @Override
        public Bundle getInitData() {
            PackageInfo caller = getAppInfoForUid(Binder.getCallingUid());
            Bundle initData = new Bundle();
            initData.putStringArrayList("com.bosch.myspin.EXTRA_ALLOWED_KEYBOARDS", allowedKeyboards);
            if (keyboardFocusColor != null) {
                initData.putInt("com.bosch.myspin.EXTRA_KEYBOARD_FOCUS_COLOR", keyboardFocusColor);
            }
            initData.putAll(wakeLockManager.getSettings());
            initData.putBundle("com.bosch.myspin.KEY_VEHICLE_DATA_FILTER", vehicleDataFeature.getVehicleDataFilter(caller));
            initData.putInt("com.bosch.myspin.EXTRA_LAUNCHER_SDK_VERSION", SdkInfo.getVersion());
            if (connectedScreenConfiguration != null) {
                Bundle b = new Bundle();
                b.putParcelable("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION",
                        connectedScreenConfiguration);
                initData.putBundle("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION", b);
            }
            return initData;
        }

        @Override
        public Bundle getMySpinClientData() {
            PackageInfo caller = getAppInfoForUid(Binder.getCallingUid());
            throw new IllegalArgumentException("MySpinService remote method getMySpinClientData is not supported, "
                    + "called by " + caller);
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void callMethod(final int methodId, final Bundle arguments) {
            if (!arguments.containsKey("com.bosch.myspin.KEY_PACKAGE_NAME")) {
                Logger.logError(serviceLogCategory, "MySpinService/callMethod callMethod is dropped,"
                        + " package name is not provided.");
                return;
            }
            if (!isPackageOfCaller(arguments.getString("com.bosch.myspin.KEY_PACKAGE_NAME"),
                    Binder.getCallingUid())) {
                Logger.logError(serviceLogCategory, "MySpinService/callMethod callMethod is dropped,"
                        + " package name does not belong to the calling uid.");
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    clientMessenger.handleMethod(methodId, arguments);
                }
            });
        }

        @Override
        public Bundle callReturnMethod(int methodId, Bundle arguments) {
            if (!arguments.containsKey("com.bosch.myspin.KEY_PACKAGE_NAME")) {
                Logger.logError(serviceLogCategory, "MySpinService/callReturnMethod callMethod is dropped,"
                        + " package name is not provided.");
                return null;
            }
            if (!isPackageOfCaller(arguments.getString("com.bosch.myspin.KEY_PACKAGE_NAME"),
                    Binder.getCallingUid())) {
                Logger.logError(serviceLogCategory, "MySpinService/callReturnMethod callMethod is dropped,"
                        + " package name does not belong to the calling uid.");
                return null;
            }
            return clientMessenger.handleReturnMethod(methodId, arguments);
        }

        /**
         * Checks every package of the uid, not only the first. For example, a uid shared by
         * packages a and b may claim either one. A null name or an unknown uid gives false.
         */
        private boolean isPackageOfCaller(String packageName, int callingUid) {
            String[] packageNames = getPackageManager().getPackagesForUid(callingUid);
            return packageName != null && packageNames != null
                    && Arrays.asList(packageNames).contains(packageName);
        }

        @Override
        public void onSharedMemoryFrame(final int memoryId, final int width,
                                        final int height, final int windowId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sharedMemory.isInitialized() && clientRegistry.getCurrent() != null) {
                        screenUpdater.submitSharedMemoryFrame(windowId, memoryId, sharedMemory.getMemory(), height);
                    }
                }
            });
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Transaction code used by the clients' SharedMemoryManager
            if (code == 4097) {
                Logger.logInfo(serviceLogCategory, "MySpinService/onTransact: code == SharedMemoryManager.SHARED_MEM_TRANSACTION_CODE");
                sharedMemory.handleTransaction(data, reply);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
