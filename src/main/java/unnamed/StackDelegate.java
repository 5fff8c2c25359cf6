package unnamed;

import android.os.Bundle;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;

/**
 * The stacks' receiver of the head unit's events, under the stacks' names (1.2.x and 1.0.x), told
 * to the service's {@link FocusEventListener} under its names.
 */
public class StackDelegate {

    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.MySpinProtocol;

    private final FocusEventListener listener;

    public StackDelegate(FocusEventListener listener) {
        this.listener = listener;
    }

    public VehicleDataFeature getVehicleDataFeature() {
        return listener.getVehicleDataFeature();
    }

    public void onRuntimeBegin() {
        listener.onRuntimeBegins();
    }

    public void onClientConnected() {
        onRuntimeBegin();
    }

    public void onSoftKeyEvent(int keyCode, int softKey) {
        listener.onKeyEvent(keyCode, softKey);
    }

    /**
     * Touches: per touch its type (or id), x, y and id (or size), how many, the orientation. The
     * stack reuses its arrays for the next packet, and the listener reads them later on its own
     * thread: it gets copies.
     */
    public void onRectangleList(int[] types, int[] xs, int[] ys, int[] ids, int count, int orientation) {
        listener.onFocusRegionsChanged(types.clone(), xs.clone(), ys.clone(), ids.clone(), count, orientation);
    }

    public void onTouchEvent(int[] types, int[] xs, int[] ys, int[] ids, int count, int orientation) {
        onRectangleList(types, xs, ys, ids, count, orientation);
    }

    public void onVoiceSessionStatus(int status, int constraints) {
        listener.onVoiceControlSessionStatus(status, constraints);
    }

    public void onVoiceSupportInfo(int info, int constraints) {
        listener.onVoiceControlSupportInfo(info, constraints);
    }

    /** The head unit asks to show an app: it is started as soon as it can be. */
    public void onAppDisplayRequest(AppDisplayRequest request) {
        listener.addPendingDirectAppStartRequest(new DirectAppStartRequest(request.getPackageName(), 0));
    }

    /** The head unit opens a channel of the given audio type for its streams. */
    public void onAudioTypeRequest(AudioType audioType) {
        listener.onAudioRequest(0, audioType, AudioRequest.Open);
    }

    /** The head unit answers a request of the phone (an audio focus request: its channel's state). */
    public void onIviResponse(int requestId, ResponseStatus status, AppLinkResponse response) {
        listener.onAudioFocusEvent(new AudioFocusEvent(requestId, AudioType.Undefined, status.getValue()));
    }

    public void onBluetoothAddress(String address) {
        listener.onEndpointMacAddress(address);
    }

    public void onBluetoothAddressReceived(String address) {
        onBluetoothAddress(address);
    }

    public void onFrameStateChanged(int frameId, boolean state) {
        listener.onFrameStateChanged(frameId, state);
    }

    public void onPushToTalk() {
        listener.onPttRequest();
    }

    public void onFocusControlEvent(MySpinFocusControlEvent event) {
        listener.onFocusControlEvent(event);
    }

    public void onAudioStateChanged(int channel, boolean active) {
        Logger.logDebug(LOG_CATEGORY, "StackDelegate/audio channel " + channel + " active: " + active);
    }

    public void onScreenSetup(ScreenProperties properties, int compressionMode) {
        Logger.logDebug(LOG_CATEGORY, "StackDelegate/screen setup " + properties + ", compression " + compressionMode);
    }

    /** The compression changed, so the apps get the head unit's data again. */
    public void onCompressionOverride(int compressionType) {
        listener.onFocusPolicyChanged(compressionType);
    }

    public void onPhoneCallStatus(int status) {
        listener.onPhoneStatusChanged(status);
    }

    public void onPhoneCallStatusChanged(int status) {
        onPhoneCallStatus(status);
    }

    public void onLanguageChanged(String language) {
        Logger.logDebug(LOG_CATEGORY, "StackDelegate/head unit language " + language);
    }

    public void onClientInfoChanged(Bundle info) {
        listener.onIviInfoReceived(info);
    }

    public void onDisconnected(boolean byUser) {
        listener.onDeviceDisconnected(byUser);
    }
}
