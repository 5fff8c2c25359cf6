/*
 * Routes requests that client apps send as Android message codes with a Bundle to the feature
 * managers passed to the constructor. handleMethod serves one-way requests and handleReturnMethod
 * those that answer with a Bundle; both first build an AppId from the package name and process id
 * in the bundle, and they drop the request when the package name is absent. Messengers that apps
 * register are kept in a set, which sendMessageToClient searches by AppId and
 * onAppClientUnregistered prunes on the handler's thread.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.service.ClientCallback;
import com.bosch.myspin.serverimpl.service.RemoteExceptionManager;

import java.util.HashSet;
import java.util.Set;

public class RemoteMethodManager {
    private static final Logger.LogCategory log = Logger.LogCategory.MySpinProxy;
    /**
     * Told the AppId of a client whose messenger threw RemoteException during sendMessageToClient.
     */
    private final RemoteExceptionManager remoteExceptionManager;
    private final AudioFocusManager audioFocusManager;
    private final VehicleDataFeature vehicleDataFeature;

    private final PttManager pttManager;
    private final OemDataManager oemDataManager;
    /**
     * Gains one entry per messenger registration (code 1); entries leave only through
     * onAppClientUnregistered.
     */
    private final Set<SdkClientMessenger> sdkMessengers = new HashSet<SdkClientMessenger>();

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so construction
     * needs a thread with a Looper, and queued removals run there.
     */
    private final Handler handler = new Handler();
    private final NavigateToHandler navigateToHandler;
    private final VoiceControlFeature voiceControlFeature;
    private final ClientCallback appEventListener;

    public RemoteMethodManager(RemoteExceptionManager exceptionManager, AudioFocusManager focusManager, VehicleDataFeature vehicleData,
            NavigateToHandler navigateTo, VoiceControlFeature voiceControl,
            ClientCallback eventListener, PttManager ptt, OemDataManager oemData) {
        // Every dependency is checked in parameter order; the first null one raises
        // IllegalArgumentException naming it.
        if (exceptionManager == null) {
            throw new IllegalArgumentException("RemoteExceptionManager must not be null!");
        }

        remoteExceptionManager = exceptionManager;

        if (focusManager == null) {
            throw new IllegalArgumentException("AudioFocusManager must not be null!");
        }

        audioFocusManager = focusManager;

        if (vehicleData == null) {
            throw new IllegalArgumentException("VehicleDataFeature must not be null!");
        }

        vehicleDataFeature = vehicleData;

        if (navigateTo == null) {
            throw new IllegalArgumentException("NavigateToHandler must not be null!");
        }

        navigateToHandler = navigateTo;

        if (voiceControl == null) {
            throw new IllegalArgumentException("VoiceControlFeature must not be null!");
        }

        voiceControlFeature = voiceControl;

        if (eventListener == null) {
            throw new IllegalArgumentException("AppEventListener must not be null!");
        }

        appEventListener = eventListener;
        if (ptt == null) {
            throw new IllegalArgumentException("PttManager must not be null!");
        }

        pttManager = ptt;
        if (oemData == null) {
            throw new IllegalArgumentException("OemDataManager must not be null!");
        }
        oemDataManager = oemData;
    }

    /**
     * Logs the hash so separate messengers of one package can be told apart.
     */
    private void addSdkMessageHandler(SdkClientMessenger sdkClientMessenger) {
        Logger.logInfo(log, "RemoteMethodManager/addSdkMessageHandler: add messenger for package: "
                + sdkClientMessenger.getAppId()
                + " hash: "
                + sdkClientMessenger.hashCode());
        // Whether a second registration from the same app adds another entry depends on
        // SdkClientMessenger's equals and hashCode.
        sdkMessengers.add(sdkClientMessenger);
    }

    /**
     * Handles one-way requests; nothing is returned, so failures show only in the log.
     */
    public void handleMethod(int what, Bundle data) {
        Logger.logInfo(log, "RemoteMethodManager/handleMethod Message from SDK received: [" + what + "]");

        AppId clientApp;
        // Without the package-name key the request cannot be tied to an app, so it is logged and
        // ignored whatever its code.
        if (data != null && data.containsKey("com.bosch.myspin.KEY_PACKAGE_NAME")) {
            // A missing process id defaults to 0.
            clientApp = new AppId(data.getString("com.bosch.myspin.KEY_PACKAGE_NAME", ""), data.getInt("com.bosch.myspin.KEY_PID", 0));
            Logger.logInfo(log, "RemoteMethodManager/handleMethod" + " for " + clientApp);
        } else {
            Logger.logError(log, "RemoteMethodManager/handleMethod" + " Invalid data! Did not handle the message!");
            return;
        }

        switch (what) {
            // Codes 19, 20 and 22 are handed straight to the client callback; only code 20 passes
            // along the whole bundle.
            case 19:
                Logger.logInfo(log, "RemoteMethodManager/handleMethod" + " METHOD_OPEN_LAUNCHER requested by the app: " + clientApp.getPackageInfo().getPackageName());
                appEventListener.onOpenLauncherRequest();
                break;
            case 20:
                Logger.logInfo(log, "RemoteMethodManager/handleMethod" + " METHOD_INITIATE_PHONE_CALL requested by the app: " + clientApp.getPackageInfo().getPackageName());
                appEventListener.onInitiatePhoneCallRequest(data);
                break;
            case 22:
                Logger.logInfo(log, "RemoteMethodManager/handleMethod" + " METHOD_DISCONNECT");
                appEventListener.onDisconnectRequest();
                break;
            case 24:
                Logger.logInfo(log, "RemoteMethodManager/handleMethod" + " METHOD_SEND_START_STOP_OEM_DATA" + " called by the oemDataApp: " + clientApp.getPackageInfo().getPackageName());
                // A missing start/stop flag is only logged; the OEM data manager is not called.
                if (data.containsKey("KEY_START_STOP_OEM_DATA")) {
                    boolean sendStartOEMData = data.getBoolean("KEY_START_STOP_OEM_DATA");
                    oemDataManager.onStartStopOemData(clientApp, sendStartOEMData);
                } else {
                    Logger.logError(log, "RemoteMethodManager/handleMethod" + " missing key: " + "KEY_START_STOP_OEM_DATA");
                }
                break;
            case 23:
                Logger.logInfo(log, "RemoteMethodManager/handleMethod" + " METHOD_CAN_HANDLE_PTT_EVENT requested by the app: " + clientApp.getPackageInfo().getPackageName());
                // The PTT manager receives the whole bundle rather than extracted values.
                pttManager.onAppChangedPttCapability(clientApp, data);
                break;
            case 1:
                if (data.containsKey("com.bosch.myspin.KEY_SDK_MESSENGER")) {
                    // The registration messenger's binder is wrapped with the caller's AppId so
                    // later messages can be matched to this app.
                    final Messenger receivedMessenger = (Messenger) data.getParcelable("com.bosch.myspin.KEY_SDK_MESSENGER");
                    if (receivedMessenger != null) {
                        addSdkMessageHandler(new SdkClientMessenger(clientApp, receivedMessenger.getBinder()));
                    } else {
                        Logger.logError(log, "RemoteMethodManager/handleMethod" + " Received messenger must not be null!");
                    }
                } else {
                    Logger.logError(log, "RemoteMethodManager/handleMethod" + " Received data is incomplete!" + " METHOD_SET_SDK_MESSAGE_HANDLER");
                }
                break;
            case 4:
                // Unlike the other codes there is no key check here: an absent or null
                // vehicle-data messenger returns silently without a log.
                Messenger receivedMessenger = data.getParcelable("com.bosch.myspin.KEY_VEHICLE_DATA_MESSENGER");
                if (null == receivedMessenger) {
                    return;
                }
                vehicleDataFeature.addMessenger(new SdkClientMessenger(clientApp, receivedMessenger.getBinder()));
                break;
            case 6:
                if (data.containsKey("KEY_VOICE_CONTROL_MESSENGER")) {
                    // This reuses the variable declared under case 4, since all cases share one
                    // switch scope; it is assigned here before any use.
                    receivedMessenger = data.getParcelable("KEY_VOICE_CONTROL_MESSENGER");
                    if (receivedMessenger == null) {
                        Logger.logError(log, "RemoteMethodManager/" + "METHOD_SET_VOICE_CONTROL_MESSENGER" + " receivedMessenger is null");
                        return;
                    }
                    voiceControlFeature.setMessenger(new VoiceControlMessenger(receivedMessenger), clientApp);
                } else {
                    Logger.logError(log, "RemoteMethodManager/handleMethod" + " missing key: " + "METHOD_SET_VOICE_CONTROL_MESSENGER");
                }
                break;
            case 3:
                if (data.containsKey("KEY_AUDIO_CONTROL")) {
                    AudioControl request = AudioControl.fromValue(data.getInt("KEY_AUDIO_CONTROL"));
                    // An absent audio type falls back to the value of AudioType.Undefined before
                    // conversion.
                    AudioType audioType = AudioType.fromValue(data.getInt("KEY_AUDIO_TYPE", AudioType.Undefined.getValue()));
                    audioFocusManager.handleAudioControl(clientApp, request, audioType);
                } else {
                    Logger.logWarning(log, "RemoteMethodManager/handleMethod Data not complete!");
                }
                break;
            case 21:
                Logger.logInfo(log, "RemoteMethodManager/handleMethod" + " METHOD_SET_LAUNCHER_APP_STATE requested by the app: " + clientApp.getPackageInfo().getPackageName());
                if (data.containsKey("com.bosch.myspin.KEY_LAUNCHER_APP_STATE")) {
                    // The state integer is forwarded as is; a missing key is only logged.
                    int clientState = data.getInt("com.bosch.myspin.KEY_LAUNCHER_APP_STATE");
                    appEventListener.onLauncherAppState(clientApp, clientState);
                } else {
                    Logger.logError(log, "RemoteMethodManager/handleMethod" + " missing key: " + "KEY_LAUNCHER_APP_STATE");
                }
                break;
            // Resign and request (codes 18 and 17) pass the raw type integer together with the
            // calling app.
            case 18:
                if (data.containsKey("KEY_VOICE_CONTROL_RESIGN_TYPE")) {
                    int voiceControlResignType = data.getInt("KEY_VOICE_CONTROL_RESIGN_TYPE");
                    voiceControlFeature.resignVoiceControl(voiceControlResignType, clientApp);
                } else {
                    Logger.logError(log, "RemoteMethodManager/handleMethod" + " missing key: " + "METHOD_RESIGN_VOICE_CONTROL");
                }
                break;
            case 17:
                if (data.containsKey("KEY_VOICE_CONTROL_REQUEST_TYPE")) {
                    int voiceControlRequestType = data.getInt("KEY_VOICE_CONTROL_REQUEST_TYPE");
                    voiceControlFeature.requestVoiceControl(voiceControlRequestType, clientApp);
                } else {
                    Logger.logError(log, "RemoteMethodManager/handleMethod" + " missing key: " + "METHOD_REQUEST_VOICE_CONTROL");
                }
                break;
            default:
                // Unknown codes are logged and otherwise ignored.
                Logger.logError(log, "RemoteMethodManager" + "/handleMethod Unknown message received! " + what);
        }
    }

    /**
     * Returns an empty Bundle for invalid data, unknown codes and code 25; codes 8, 9 and 16
     * return whatever the navigation handler gives.
     */
    public Bundle handleReturnMethod(int what, Bundle data) {
        Logger.logInfo(log, "RemoteMethodManager/handleReturnMethod Message from SDK received: [" + what + "]");

        AppId clientApp;
        if (data != null && data.containsKey("com.bosch.myspin.KEY_PACKAGE_NAME")) {
            clientApp = new AppId(data.getString("com.bosch.myspin.KEY_PACKAGE_NAME", ""), data.getInt("com.bosch.myspin.KEY_PID", 0));
        } else {
            Logger.logError(log, "RemoteMethodManager/handleReturnMethod Invalid data! Did not handle the message!");
            return new Bundle();
        }

        switch (what) {
            case 8:
                // Code 8 needs no request data; 9 and 16 hand the full bundle to the navigation
                // handler.
                return navigateToHandler.getNavigateToCapabilities();
            case 9:
                return navigateToHandler.navigateTo(data);
            case 16:
                return navigateToHandler.navigateToLocation(data);
            case 25:
                byte[] byteArray = data.getByteArray("KEY_OEM_DATA_ARRAY");
                // Both the byte array and the integer key must be present; otherwise nothing is
                // sent, but the caller still gets an empty Bundle.
                if (byteArray == null || !data.containsKey("KEY_OEM_DATA_KEY")) {
                    Logger.logError(log, "RemoteMethodManager/handleMethod" + " missing key: " + "KEY_START_STOP_OEM_DATA");
                } else {
                    int key = data.getInt("KEY_OEM_DATA_KEY");
                    oemDataManager.sendOemData(clientApp, key, byteArray);
                }
                return new Bundle();
            default:
                Logger.logError(log, "RemoteMethodManager" + "/handleReturnMethod Unknown message received! " + what);
        }
        return new Bundle();
    }

    public void onAppClientUnregistered(final AppId appId) {
        Logger.logInfo(log, "RemoteMethodManager/onAppClientUnregistered " + appId);
        // Removal is posted to the handler, so it runs on that thread after work queued earlier
        // instead of inside the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SdkClientMessenger toRemove = null;
                // Only the first messenger matching the AppId is removed per call; removing after
                // the loop keeps the set from changing while it is iterated.
                for (SdkClientMessenger sdkMessenger : sdkMessengers) {
                    if (sdkMessenger.getAppId().equals(appId)) {
                        toRemove = sdkMessenger;
                        break;
                    }
                }

                if (toRemove != null) {
                    sdkMessengers.remove(toRemove);
                    Logger.logInfo(log, "RemoteMethodManager/onAppClientUnregistered, removed the messenger");
                }
            }
        });
    }

    public void sendMessageToClient(AppId receiver, Message msg) {
        Logger.logInfo(log, "RemoteMethodManager/sendMessageToClient" + "[" + receiver + "] message " + msg.toString());
        // A null receiver returns without the missing-messenger warning.
        if (receiver == null) {
            return;
        }
        //check all sdk messenger with package name
        for (SdkClientMessenger sdkMessenger : new HashSet<SdkClientMessenger>(sdkMessengers)) {
            Logger.logInfo(log, "RemoteMethodManager" + "/sendMessageToClient" + " iterating:  " + sdkMessenger.getAppId());
            if (receiver.equals(sdkMessenger.getAppId())) {
                try {
                    sdkMessenger.send(msg);
                    // The first successful send ends the search; a RemoteException reports the
                    // app, and the loop tries any further messenger with the same AppId.
                    return;
                } catch (RemoteException e) {
                    Logger.logError(log, "RemoteMethodManager" + "/sendMessageToClient" + " occurred RemoteException", e);
                    remoteExceptionManager.handleRemoteException(sdkMessenger.getAppId());
                }
            }
        }

        // Reached when no messenger matches or every matching send failed.
        Logger.logWarning(log, "No messenger found for package name: " + receiver);
    }
}
