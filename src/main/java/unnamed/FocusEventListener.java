package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;

/**
 * What the protocol stack reports to the service: the head unit's input, requests and state, and
 * messages for the client apps. The service implements it; only getVehicleDataFeature returns a
 * value.
 */
public interface FocusEventListener {

    void onFocusControlEvent(MySpinFocusControlEvent event);

    /** Touches on the head unit's screen. */
    void onFocusRegionsChanged(int[] type, int[] x, int[] y, int[] id, int count, int orientation);

    /**
     * PttManager sends push-to-talk events through this method as a Message with what set to 8,
     * addressed to the active client.
     */
    void sendMessageToClient(AppId clientId, Message msg);

    VehicleDataFeature getVehicleDataFeature();

    void onAudioRequest(int requestId, AudioType audioType, AudioRequest audioRequest);

    void onAudioFocusEvent(AudioFocusEvent focusEvent);

    void onFrameStateChanged(int frameId, boolean state);

    void onOemDataReceived(int typeId, byte[] data);

    void onIviStartOemData();

    void onIviInfoReceived(Bundle info);

    void onClusterWindowUpdate(int windowId, ItemUpdate item);

    void onDeviceDisconnected(boolean isIntendedByUser);

    void onRuntimeBegins();

    void onPttRequest();

    void onVoiceControlSupportInfo(int sessionState, int sessionConstraint);

    void onVoiceControlSessionStatus(int sessionStates, int sessionConstraint);

    /** A key of the head unit: the key code and the soft key it stands for. */
    void onKeyEvent(int keyCode, int softKey);

    void onWhitelistRequest(String requestData);

    void onAppIconRequest(IconRequestData iconRequestData, int compressionType);

    void onEndpointMacAddress(String macAddress);

    void onPhoneStatusChanged(int state);

    void onFocusPolicyChanged(int focusPolicy);

    void addPendingDirectAppStartRequest(DirectAppStartRequest request);
}
