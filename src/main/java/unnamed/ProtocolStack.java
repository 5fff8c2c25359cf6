package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The protocol stack that talks to the head unit, as the projection service uses it. Each
 * protocol version has its own stack; {@link StackProxy} hands out the current one.
 */
public interface ProtocolStack {

    /** Places a phone call through the head unit. */
    void initiatePhoneCall(String number, String name);

    void sendBluetoothInformation(String bluetoothInfo);

    void setPttAvailability(boolean available);

    void sendVehicleDataFilter(ArrayList<VehicleDataContainer> filter);

    /** @return the head unit's data (screen, capabilities) for the given screen. */
    Bundle getClientDataBundle(int screenId);

    void sendLauncherAppState(int state);

    void disconnect(boolean byUser);

    /** Sends one frame of the given screen. */
    void sendBitmap(int screenId, byte[] bitmapData, int encoding);

    void sendOemData(int oemId, byte[] oemData);

    void sendStartStopOemData(boolean start);

    void requestScreen(int screenId, Rect viewport);

    void releaseScreen(int screenId);

    void sendAppLaunchStatus(String packageName, AppLaunchStatus status);

    void sendWhitelist(List<WhitelistEntry> whitelist);

    void sendAppIcon(AppIcon appIcon);

    /** @return the soft key (1 HOME, 2 BACK, 3 MENU) of a key event of the head unit. */
    int mapSoftKey(int actionFlags, int softKey);

    String getEventTypeName(int eventType);

    void onPhoneCallBegins();

    void onPhoneCallEnds();

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void sendStatus(AppStatus status);

    void setAppVisible(boolean visible, int screenId);

    /** @return the size of the head unit's screen. */
    Point getScreenSize();

    void setConnectedState(boolean connected);

    void sendAudioFocusRequest(int requestId, int focusType, int focusState);
}
