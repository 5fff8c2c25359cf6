/*
 * Singleton that drives the mySPIN service and the connection detector service from the host app's
 * lifecycle and from two broadcasts. init must run first to supply the callback and the
 * notification; enableDetection2 then starts detectors while the app is resumed and this package's
 * mySPIN state is 0. onResume2 registers the receivers and, by intent and state, starts the
 * service for an attached accessory, starts detectors, or binds. A detected network stops
 * detection, starts and binds the service; a disconnect broadcast disables detection and unbinds.
 * serviceConnection writes isBound and myspinService, which the bind and unbind paths read.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.connection.detector.IdentificationWhitelist;
import com.bosch.myspin.serversdk.ConnectionStateNames;
import com.bosch.myspin.serversdk.service.client.ServiceStateReader;

import java.util.List;

public class MySpinServiceController {
    private static final Logger.LogCategory logCategory = Logger.LogCategory.ConnLifecycle;
    /**
     * The services of this package that the controller starts, by name.
     */
    private static final String MYSPIN_SERVICE = "com.bosch.myspin.serverimpl.service.MySpinService";
    private static final String CONNECTION_DETECTOR_SERVICE =
            "com.bosch.myspin.serverimpl.connection.detector.ConnectionDetectorService";
    /**
     * Static and read by the static startMySpinService, so it applies to every later service
     * start.
     */
    private static boolean hfpDetectionEnabled = false;
    private static String toastString = null;

    /**
     * Sent to the detector service on each start; only configureDetectors changes it, and only
     * when the broadcast listener is enabled.
     */
    private int udpBroadcastPort = 8158;
    private LauncherCallbacks callback;
    private Notification notification;
    /**
     * Holds an intent that arrived through onNewIntent2 while paused; onResume2 uses it in place
     * of its own argument and then clears it.
     */
    private Intent savedIntent;
    private IMySpinInitInterface myspinService;
    private boolean isBound;
    /**
     * Set by enableDetection2 and cleared by init, disableDetection2 and onDisconnect; onResume2
     * starts detectors only while it is true.
     */
    private boolean detectionEnabled;
    private boolean resumed;
    private IdentificationWhitelist whitelistedAccessories;
    /**
     * Together with receiversContext, lets onResume2 skip registering again on the same context;
     * onPause2 clears it only when it actually unregisters.
     */
    private boolean receiversRegistered;
    /** The context the receivers were last registered on. */
    private Context receiversContext;
    private boolean broadcastListenerEnabled;

    /*
     * Inner class based singleton
     */
    private static class InstanceHolder {
        /**
         * The JVM initializes the holder class once, on the first getInstance call, so the
         * instance is created lazily and only once.
         */
        private static final MySpinServiceController instance = new MySpinServiceController();
    }

    ServiceStateReader stateChecker = new ServiceStateReader();

    /**
     * @return the single instance of {@link MySpinServiceController}.
     */
    public static MySpinServiceController getInstance() {
        return InstanceHolder.instance;
    }

    private MySpinServiceController() {
    }


    /**
     * Queries every installed service that answers the mySPIN bind action and returns the first
     * package whose state is 3, or the sentinel string when none is; isAnotherLauncherConnected
     * and getConnectedLauncherName work from that result. A local reader is used here rather than
     * the stateChecker field.
     */
    private String findConnectedLauncherPackage(Context ctx){
        ServiceStateReader stateChecker = new ServiceStateReader();
        Intent serviceIntent = new Intent("com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE");
        PackageManager pm =  ctx.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentServices(serviceIntent, 0);
        Logger.logInfo(logCategory,"MySpinServiceController/isAnotherLauncherConnected: multiple services found: "+list.size());

        for (ResolveInfo re : list){
            ServiceInfo si = re.serviceInfo;
            int state = stateChecker.getMySpinState(ctx,si.packageName);
            if (state == 3) {
                Logger.logInfo(logCategory,"MySpinServiceController/isAnotherLauncherConnected: "+si.packageName+"is connected");
                return si.packageName;
            }
        }
        return "NO_CONNECTED_LAUNCHER_FOUND";
    }

    /**
     * initializes the MyspinServiceController and sets the callback, responsible for reporting connection state to launcher
     *
     * @param callback            Callback to be called when the mySPIN Service binding changes
     * @param serviceNotification The notification passed to the mySPIN Service when it is started
     */
    public void init(LauncherCallbacks callback, Notification serviceNotification) {
        Logger.logInfo(logCategory, "MySpinServiceController/init()");
        this.callback = callback;
        this.notification = serviceNotification;
        // Detection is reset to off, so enableDetection2 has to be called again after every init.
        detectionEnabled = false;
    }

    /**
     * Starts the mySPIN service
     *
     * @param ctx                     Context used to start mySPIN if Service
     * @param serviceIntentAction     Name of the boolean extra set on the service intent
     * @param launchIntent            The launcher app intent to be used to start the clients (optional)
     * @param serviceNotification     The Service notification that will be shown
     */
    static void startMySpinService(Context ctx, String serviceIntentAction, Intent launchIntent, Notification serviceNotification) {
        Logger.logInfo(logCategory, "MySpinServiceController/startService request");
        // A null notification throws before any service is started.
        if (serviceNotification != null) {
            Intent serviceIntent = new Intent().setClassName(ctx, MYSPIN_SERVICE);
            serviceIntent.setAction("com.bosch.myspin.ACTION_START_MYSPIN_SERVICE");
            serviceIntent.setPackage(ctx.getPackageName());
            if (toastString != null) {
                serviceIntent.putExtra("com.bosch.myspin.EXTRA_TOAST_STRING", toastString);
            }
            serviceIntent.putExtra("com.bosch.myspin.EXTRA_HFP_DETECTION_ENABLED", hfpDetectionEnabled);
            // serviceIntentAction names a boolean extra set to true, which is how the two start
            // paths differ in the intent: onNetworkDetected2 passes EXTRA_DETECTED_NETWORK and
            // onAccessoryDetected2 passes EXTRA_DETECTED_ACCESSORY.
            serviceIntent.putExtra(serviceIntentAction, true);
            if (launchIntent != null) {
                serviceIntent.putExtra("com.bosch.myspin.EXTRA_LAUNCHER_INTENT", launchIntent);
            }
            serviceIntent.putExtra("com.bosch.myspin.EXTRA_MYSPIN_SERVICE_NOTIFICATION", serviceNotification);
            // From Android O a service started from the background must use
            // startForegroundService, and that service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ctx.startForegroundService(serviceIntent);
            } else {
                ctx.startService(serviceIntent);
            }
        } else {
            throw new IllegalArgumentException("The mySPIN Service notification is mandatory and can't be null");
        }
    }

    /**
     * @return a PendingIntent that asks the mySPIN Service to stop itself
     */
    @SuppressLint({"WrongConstant", "UnspecifiedImmutableFlag"})
    public static PendingIntent getStopServicePendingIntent(Context ctx) {
        Intent serviceIntent = new Intent("com.bosch.myspin.ACTION_STOP_MYSPIN_SERVICE");
        serviceIntent.setClassName(ctx, MYSPIN_SERVICE);
        // Request code 0 and an equal explicit intent are used every time, so repeated calls yield
        // matching PendingIntents. FLAG_IMMUTABLE is passed on O and later; older versions get no
        // flags.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(ctx, 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getService(ctx, 0, serviceIntent, 0);
    }

    public static boolean isAccessoryAttachedIntent(Intent intent) {
        // Accepts null; needs the attached action and the extra set to true, so the action with
        // the extra missing or false gives false.
        return intent != null && "com.bosch.myspin.ACTION_ACCESSORY_ATTACHED".equals(intent.getAction()) && intent.getBooleanExtra("com.bosch.myspin.EXTRA_ATTACHED_ACCESSORY", false);
    }

    public static void setHfpDetectionEnabled(boolean enabled) {
        hfpDetectionEnabled = enabled;
    }

    /**
     * Starts the detector as an ordinary started service with the current port, whitelist and
     * listener flag, so changes from configureDetectors or setBroadcastListenerEnabled apply at
     * the next start.
     */
    void startDetectors2(Context ctx) {
        Logger.logInfo(logCategory, "MySpinServiceController/startDetectors()");
        Intent serviceIntent = new Intent().setClassName(ctx, CONNECTION_DETECTOR_SERVICE);
        serviceIntent.setAction("com.bosch.myspin.action.START_DETECTOR");
        serviceIntent.putExtra("com.bosch.myspin.extra.UDP_BROADCAST_PORT", udpBroadcastPort);
        serviceIntent.putExtra("com.bosch.myspin.extra.WHITELISTED_ACCESSORIES", whitelistedAccessories);
        serviceIntent.putExtra("com.bosch.myspin.extra.EXTRA_BROADCAST_LISTENER_ENABLED", broadcastListenerEnabled);
        ctx.startService(serviceIntent);
    }


    void stopDetectors2(Context ctx) {
        Logger.logInfo(logCategory, "MySpinServiceController/stopDetectors()");
        Intent serviceIntent = new Intent().setClassName(ctx, CONNECTION_DETECTOR_SERVICE);
        // Calling stopService when the detector isn't running has no effect, which lets onPause2
        // and the detection paths call this unconditionally.
        ctx.stopService(serviceIntent);
    }

    boolean canStartDetection(Context ctx) {
        // All three must hold. Example: enableDetection2 while paused gives false here, and
        // onResume2 then starts the detectors once state is 0.
        return detectionEnabled && resumed && stateChecker.getMySpinState(ctx, ctx.getPackageName()) == 0;
    }

    public void disableDetection2(Application app) {
        // Stops detectors only on the change from enabled to disabled; a repeated call just logs.
        if (detectionEnabled) {
            Logger.logInfo(logCategory, "MySpinServiceController/disableDetection()");
            detectionEnabled = false;
            stopDetectors2(app.getApplicationContext());
        } else {
            Logger.logInfo(logCategory, "MySpinServiceController/disableDetection, is not enabled yet");
        }
    }

    void doBindService2(Context ctx) {
        // Binds when not bound or when no interface is held; BIND_AUTO_CREATE creates the service
        // if needed and the result arrives via serviceConnection. When already bound, the held
        // interface is handed to the callback again, so callers get onServiceBound either way;
        // with no callback nothing happens.
        if (!isBound || myspinService == null) {
            Logger.logInfo(logCategory, "MySpinServiceController/doBindService()");
            Intent intent = new Intent().setClassName(ctx, MYSPIN_SERVICE);
            intent.setAction("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE");
            intent.setPackage(ctx.getPackageName());
            ctx.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else if (isBound && myspinService != null && callback != null) {
            callback.onServiceBound(myspinService);
            Logger.logInfo(logCategory, "MySpinServiceController/doBindService, already bound!");
        }
    }

    void doUnbindService2(Context ctx, boolean shouldNotifyCallback) {
        Logger.logInfo(logCategory, "MySpinServiceController/doUnbindService(), currently bound: " + isBound);
        // Does nothing unless bound. The remote stop is requested first, while the binder is still
        // usable; a RemoteException is logged and unbinding continues.
        if (isBound) {
            if (myspinService != null) {
                try {
                    // stop the mySPIN Service before unbinding from it
                    myspinService.stopMySpinService();
                    Logger.logInfo(logCategory, "doUnbindService/call Remote Stop mySPIN Service");
                } catch (RemoteException e) {
                    Logger.logError(logCategory, "doUnbindService/can't invoke stopMySpinService()", e);
                }
            }
            Logger.logInfo(logCategory, "doUnbindService/ try to unbind");
            ctx.unbindService(serviceConnection);
            // Cleared here because unbindService does not lead to onServiceDisconnected.
            isBound = false;
            myspinService = null;
            /* notify the callback that the Service is unbound **/
            if (callback != null) {
                // shouldNotifyCallback is forwarded unchanged; onDisconnect supplies whether the
                // user requested the disconnect.
                callback.onServiceUnbound(shouldNotifyCallback);
            }
        }
    }

    public void enableDetection2(Application app) {
        // A null callback means init has not run. The flag is set even when detectors cannot start
        // yet, so onResume2 can start them later.
        if (callback == null) {
            throw new IllegalStateException("Can't start the detection before initializing ServiceController, init(callbackListener) must be called before.");
        }
        Logger.logInfo(logCategory, "MySpinServiceController/enableDetection()");
        detectionEnabled = true;
        if (canStartDetection(app.getApplicationContext())) {
            startDetectors2(app.getApplicationContext());
        }
    }

    public String getConnectedLauncherName(Context ctx) throws PackageManager.NameNotFoundException {
        // With no connected launcher, the sentinel string is looked up as a package name, and
        // getApplicationInfo throws NameNotFoundException for a name that is not installed.
        String connectedLauncher = findConnectedLauncherPackage(ctx);
        PackageManager pm = ctx.getPackageManager();
           return (String) pm.getApplicationLabel(pm.getApplicationInfo(connectedLauncher,  PackageManager.GET_META_DATA));
    }

    public boolean isAnotherLauncherConnected(Context ctx){
        String state = findConnectedLauncherPackage(ctx);
        // True only for a connected launcher other than this app; both the sentinel and this
        // package name are compared case-insensitively.
        return !state.equalsIgnoreCase("NO_CONNECTED_LAUNCHER_FOUND") && !state.equalsIgnoreCase(ctx.getPackageName());
    }


    /*
     * Creates mySPIN Service connection. Connection result will be reported via callbacks.
     * onServiceConnected() or onServiceDisconnected()
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // isBound is set only when asInterface yields an interface, so a null binder leaves
            // the controller unbound and doBindService2 will bind again.
            myspinService = IMySpinInitInterface.Stub.asInterface(service);
            if (myspinService != null) {
                Logger.logInfo(logCategory, "onServiceConnected/mySPIN Service Connection Established");
                isBound = true;
                if (callback != null){
                    callback.onServiceBound(myspinService);
                }
            } else {
                Logger.logWarning(logCategory, "onServiceConnected/binder is null");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger.logInfo(logCategory, "onServiceDisconnected/mySPIN Service is unbound!");
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            isBound = false;
            // With these cleared, the next doBindService2 binds afresh; the callback gets false
            // because no user request caused this.
            myspinService = null;
            if (callback != null) {
                callback.onServiceUnbound(false);
            }
        }
    };


    /* Connection/Accessory Detector trigger the LauncherApplication with this broadcast,
            * if a device is detected through the ServiceController we should stop the detection,
            * bind the mySPINService
            */
    private final BroadcastReceiver deviceDetectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the network result is handled here; accessory detection reaches
            // onAccessoryDetected2 through onResume2 instead.
            if (intent != null && "com.bosch.myspin.action.ON_DEVICE_DETECTED".equals(intent.getAction())) {
                // --- NETWORK DETECTED RESULT --
                // the mySPIN connection will be established over the network.
                // on this case we need to do from launcher the following:
                // 1- startService(mySPIN Service)
                // 2- bindService(mySPIN_Service)
                if (intent.hasExtra("com.bosch.myspin.extra.NETWORK_DETECTED")) {
                    Logger.logInfo(logCategory, "DeviceDetectorReceiver/Network Detected");
                    // The extra present but false counts as an invalid state and is ignored.
                    if (intent.getBooleanExtra("com.bosch.myspin.extra.NETWORK_DETECTED", false)) {
                        onNetworkDetected2(context.getApplicationContext());
                    } else {
                        Logger.logWarning(logCategory, "DeviceDetectorReceiver/Received invalid state!");
                    }
                } else {
                    Logger.logError(logCategory, "DeviceDetectorReceiver/Unknown connection type");
                }
            }
        }
    };

    /**
     * Detectors are stopped first, then the service is started before it is bound, so it runs as a
     * started service and stays up after an unbind until it is stopped.
     */
    void onNetworkDetected2(Context ctx) {
        Logger.logDebug(logCategory, "MySpinServiceController/onNetworkDetected()");
        // a device was found, so stop looking for further devices
        stopDetectors2(ctx);
        // start mySPIN Service
        startMySpinService(ctx, "com.bosch.myspin.EXTRA_DETECTED_NETWORK", null, notification);
        // bind mySPIN Service
        doBindService2(ctx);
    }

    // --- ON ACCESSORY DETECTED RESULT --
    // the mySPIN connection will be established over the native connection.
    // on this case we need to do from launcher the following:
    // 1- startService(mySPIN Service)
    // 2- bindService(mySPIN_Service)
    void onAccessoryDetected2(Context ctx) {
        // Same sequence as onNetworkDetected2; only the extra marking the start differs.
        Logger.logDebug(logCategory, "MySpinServiceController/onAccessoryDetected()");
        stopDetectors2(ctx);
        // start mySPIN Service
        startMySpinService(ctx, "com.bosch.myspin.EXTRA_DETECTED_ACCESSORY", null, notification);
        // bind mySPIN Service
        doBindService2(ctx);
    }

    private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED".equals(intent.getAction())) {
                // Defaults to false when the extra is missing; it reaches the callback through
                // onDisconnect and doUnbindService2.
                final boolean isUserTriggeredDisconnect = intent
                        .getBooleanExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", false);
                onDisconnect(context.getApplicationContext(), isUserTriggeredDisconnect);
            }
        }
    };

     /**
      * If not bound, only detectionEnabled changes; otherwise doUnbindService2 asks the service to
      * stop before unbinding.
      */
     void onDisconnect(Context ctx, boolean isUserTriggeredDisconnect) {
        Logger.logInfo(logCategory, "MySpinServiceController/onDisconnect, " + "The mySPIN Connection will be stopped and the detection will not " + "restarted until a new connection request is triggered");
        // disable the detection
        detectionEnabled = false;
        // unbind mySPIN Service.
        doUnbindService2(ctx, isUserTriggeredDisconnect);
    }

    public void onNewIntent2(Application app, Intent intent) {
        // intent must not be null, since its action is logged.
        Logger.logInfo(logCategory, "MySpinServiceController/onNewIntent(" + intent.getAction() + ")");
        if (resumed) {
            // the intent is evaluated in onResume, so run the same steps as a pause and resume
            Logger.logInfo(logCategory, "MySpinServiceController/onNewIntent restart");
            // The pause unregisters the receivers only in state 0, and the resume registers them
            // again where needed.
            onPause2(app);
            onResume2(app, intent);
        } else {
            // Only the latest intent is kept; an earlier saved one is overwritten.
            savedIntent = intent;
            Logger.logInfo(logCategory, "MySpinServiceController/onNewIntent intent is saved");
        }
    }

    public void onPause2(Application app) {
        Logger.logInfo(logCategory, "MySpinServiceController/onPause()");
        resumed = false;
        Context ctx = app.getApplicationContext();
        // Detectors stop on every pause, whatever detectionEnabled is.
        stopDetectors2(ctx);
        // stop listening for detection and disconnect broadcasts,
        // but only while no mySPIN connection is running.
        if (receiversRegistered && stateChecker.getMySpinState(ctx, ctx.getPackageName()) == 0) {
            ctx.unregisterReceiver(deviceDetectedReceiver);
            ctx.unregisterReceiver(disconnectReceiver);
            receiversRegistered = false;
        }
    }

    public void onResume2(Application app, Intent intent) {
        Context ctx = app.getApplicationContext();
        resumed = true;
        // A saved intent wins over the argument and is consumed, so it is acted on at most once.
        if(savedIntent != null) {
            intent = savedIntent;
        }
        savedIntent = null;
        int state = stateChecker.getMySpinState(ctx, ctx.getPackageName());
        // intent must not be null here, because its action and data are logged.
        Logger.logInfo(logCategory, "MySpinServiceController/onResume(state: " + ConnectionStateNames.getStateName(state)
                + ", intent: " + intent.getAction() + " " + intent.getDataString()
                + ", WLAN Detection Enabled: " + detectionEnabled + ")");

        // Registration is redone when the application context is a different object from the one
        // used last time, and skipped for the same one, so receivers are not registered twice on
        // one context.
        if (!receiversRegistered || receiversContext != ctx) {
            registerAppReceiver(ctx, deviceDetectedReceiver, new IntentFilter("com.bosch.myspin.action.ON_DEVICE_DETECTED"));
            registerAppReceiver(ctx, disconnectReceiver, new IntentFilter("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED"));
            receiversRegistered = true;
            receiversContext = ctx;
        }

        // An accessory intent is acted on even with detection disabled; only states 3 and 5 make
        // it be ignored.
        if(isAccessoryAttachedIntent(intent)) {
            if (state != 3 && state != 5) {
                onAccessoryDetected2(ctx);
            } else {
                Logger.logWarning(logCategory, "MySpinServiceController/onResume, there is a mySPIN connection is on progress.");
            }
        } else if(detectionEnabled) {
            // Otherwise the state decides: 0 starts detectors, 3 or 5 leaves everything as is, and
            // any other value stops detectors and binds, so state 1, for example, leads to a bind.
            if (state == 0) {
                startDetectors2(ctx);
            } else if((state == 3) || (state == 5)){
                Logger.logInfo(logCategory, "MySpinServiceController/onResume, there is a mySPIN connection is on progress.");
            } else {
                stopDetectors2(ctx);
                doBindService2(ctx);
            }
        }

    }

    public void setBroadcastListenerEnabled(boolean enabled){
        // Takes effect at the next startDetectors2; the port and whitelist are untouched.
        this.broadcastListenerEnabled = enabled;
    }

    private static void registerAppReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 a receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(receiver, filter);
        }
    }


    public void configureDetectors(boolean broadcastListenerEnabled, int udpBroadcastPort, IdentificationWhitelist whitelistedAccessories){
        // The port and whitelist are stored only when the listener is enabled; when disabled they
        // keep earlier values, such as the initial port if configureDetectors was never called
        // with the listener on.
        this.broadcastListenerEnabled = broadcastListenerEnabled;
        if (broadcastListenerEnabled){
            this.udpBroadcastPort = udpBroadcastPort;
            this.whitelistedAccessories = whitelistedAccessories;
        }
    }


}
