package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bosch.myspin.wlan.ConnectivityState;

import java.util.function.Consumer;

/**
 * Stand-in for the devices behind the WLAN set-up: the phone's Bluetooth and Wi-Fi P2P radios and
 * the head unit at the other end. It answers each request of the phone side a moment later (on the
 * main looper) as a head unit with protocol V2 would: the Bluetooth link comes up, the Wi-Fi
 * request is accepted, the phone joins the head unit's Wi-Fi on the loopback address and the link
 * opens, unless the head unit is told to refuse the join or the link is dropped. The phone's
 * messages travel as the JSON of {@link WlanMessageCodec}, which the head unit reads back.
 */
public class HeadUnitLink implements Connection {

    private static final String TAG = "WlanP2P:HeadUnitStandIn";
    private static final String HEAD_UNIT_NAME = "head-unit";
    private static final String HEAD_UNIT_ADDRESS = "127.0.0.1";

    private final BaseConnection phone;
    private final Consumer<ConnectivityState> stateReceiver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WlanMessageCodec codec = new WlanMessageCodec();

    private boolean connecting;
    private boolean linkUp;
    private boolean refuseJoin;

    public HeadUnitLink(BaseConnection phone, Consumer<ConnectivityState> stateReceiver) {
        this.phone = phone;
        this.stateReceiver = stateReceiver;
    }

    /** Makes the head unit refuse (or accept again) the phone's Wi-Fi joins. */
    public void setRefuseJoin(boolean refuseJoin) {
        this.refuseJoin = refuseJoin;
    }

    /** The Bluetooth link is lost, as when the car drives off. */
    public void dropLink() {
        linkUp = false;
        handler.post(() -> phone.forwardSensorData(SensorData.DISCONNECTED, DataType2.TIMEOUT));
    }

    @Override
    public TitledOption getConnectionInfo() {
        return linkUp ? new TitledOption(HEAD_UNIT_NAME, TitledOption.OptionKind.V2) : null;
    }

    @Override
    public void setTimeout(int seconds) {
        connecting = true;
        handler.post(() -> {
            if (connecting) {
                connecting = false;
                linkUp = true;
                phone.forwardSensorData(SensorData.CONNECTED, null);
            }
        });
    }

    @Override
    public void initializeWifi() {
        handler.post(() -> phone.forwardParams(InputParams.DISCONNECTED, null));
    }

    /** Sends a phone message; returns it as the head unit read it, or null if it could not. */
    private PhoneMessage send(PhoneMessage message) {
        try {
            return codec.parse(codec.serialize(message));
        } catch (MessageException e) {
            Log.w(TAG, "head unit can't read " + message.getType() + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    public void requestWifi(String ssid) {
        PhoneMessage request = send(codec.createP2pPbcRequest(ssid));
        handler.post(() -> {
            if (linkUp && request != null) {
                phone.forwardCommand(ssid);
                phone.forwardMessage(HEAD_UNIT_ADDRESS);
            }
        });
    }

    @Override
    public void startWifi(String ipAddress, int timeoutSeconds) {
        handler.post(() -> {
            if (linkUp) {
                phone.forwardStatus(refuseJoin ? StatusMessage.WIFI_REFUSED : StatusMessage.WIFI_CONNECTED);
            }
        });
    }

    @Override
    public void reportError(ErrorCode code) {
        send(codec.createErrorNotification(WlanErrorCode.fromWlanReason(code)));
    }

    @Override
    public void reportUnrecoverableError() {
        Log.i(TAG, "phone gave up the Wi-Fi stage");
    }

    @Override
    public void sendRequest(DeviceState deviceState) {
        send(codec.createWlanStateNotification(ConnectionState.fromState(deviceState)));
    }

    @Override
    public void requestConnection() {
    }

    @Override
    public void finishRequest() {
    }

    @Override
    public void sendRecord(String first, String second, String third, long value) {
    }

    @Override
    public void forwardConnectivityState(ConnectivityState connectivityState) {
        stateReceiver.accept(connectivityState);
    }

    /** The phone closes the Bluetooth link; it reports back at once that the link is down. */
    @Override
    public void onStop() {
        connecting = false;
        if (linkUp) {
            linkUp = false;
            phone.forwardSensorData(SensorData.DISCONNECTED, DataType2.CLOSE);
        }
    }

    @Override
    public void onClose() {
        connecting = false;
        linkUp = false;
    }
}
