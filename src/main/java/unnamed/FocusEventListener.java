package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;

/**
 * Callbacks for focus control, connection, configuration and data events. Only getCurrentState
 * returns a value.
 */
public interface FocusEventListener {

    void onFocusControlEvent(MySpinFocusControlEvent event);

    void onSizeChanged(int width, int height);

    void onPositionChanged(int x, int y);

    void onConnected();

    void onDisconnected();

    void onEnabledChanged(boolean enabled);

    void onUrlChanged(String url);

    void onAudioTypeChanged(AudioType audioType);

    void onCleared();

    void onTitleChanged(String title);

    void onConfigChanged(AppConfig config);

    void onStatusChanged(int status);

    void onItemUpdated(int id, Item item);

    void onResult(ResultType type, int value);

    void onFocusRegionsChanged(int[] xs, int[] ys, int[] widths, int[] heights, int count, int type);

    /**
     * PttManager sends push-to-talk events through this method as a Message with what set to 8,
     * addressed to the active client.
     */
    void onMessageReceived(AppId clientId, Message msg);

    void onExtrasReceived(Bundle extras);

    void onModeChanged(int mode);

    void onValueChanged(int key, int value);

    VehicleDataFeature getCurrentState();

    void onSessionRequest(final int requestId, final SessionInformation sessionInformation,
                          final DeviceId deviceId);

    void onFlagChanged(final int flagId, final boolean enable);

    void onDataReceived(final int type, final byte[] data);
}
