/*
 * Collects incoming bytes in received until they form one complete packet. That packet is then
 * parsed as the head unit's protocol version and handed to the listener. The done flag stops
 * further collection after the first packet, after a failure and after disconnect. disconnect
 * closes the stack data, tells the event delegate of the end only when a connection existed, and
 * always resets the listener. Every other ProtocolStack call only logs at debug level or returns
 * an empty value.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stack while no head unit protocol is known. Once connected, it reads the transport until
 * the head unit's version packet (1) is complete and tells its listener, which picks the stack
 * for that version; a version no stack speaks ends the connection. It sends nothing.
 */
public class DefaultStack implements ProtocolStack, SecureChannelListener {

    /** Hears of the head unit's protocol version and of the end of a session. */
    public interface Listener {
        /**
         * May throw a RuntimeException when no stack speaks that version; onDataReceived then ends
         * the connection.
         */
        void handleNewProtocolVersion(BaseSource socket);

        void onReset();
    }

    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.MySpinProtocol;

    private final Listener listener;
    private final StackData stackData;
    /**
     * All bytes received so far; it grows by copying on each chunk.
     */
    private byte[] received = new byte[0];
    private boolean done;

    public DefaultStack(Listener listener, StackData stackData) {
        this.listener = listener;
        this.stackData = stackData;
    }

    /** Connected: the transport is read until the head unit's version is known. */
    @Override
    public void setConnectedState(boolean connected) {
        if (connected) {
            // Registers this stack to receive incoming data through the stack's callback handler.
            stackData.register(this, stackData.getCallbackHandler());
        }
    }

    @Override
    public void onDataReceived(byte[] data, int length) {
        // Once the version packet is handled or the connection has ended, incoming bytes are
        // ignored.
        if (done) {
            return;
        }
        final int start = received.length;
        // For example, after a 10-byte chunk and a 6-byte chunk the buffer holds 16 bytes, with
        // the second chunk copied in at offset 10.
        received = Arrays.copyOf(received, start + length);
        System.arraycopy(data, 0, received, start, length);
        final int packetLength = SecureChannelHandler.packetLength(received, 0, received.length);
        // A negative length means the packet is not complete yet, so the stack waits for more
        // bytes.
        if (packetLength < 0) {
            return;
        }
        // Set before parsing, so a packet that fails to parse is not tried again on later bytes.
        done = true;
        final BaseSource version;
        try {
            final PacketClientProtocolVersion packet =
                    (PacketClientProtocolVersion) Packet3.parsePacket(received, 0, packetLength);
            version = new BaseSource(packet.clientInfo.major.getValue(), packet.clientInfo.minor.getValue(),
                    packet.clientInfo.patch.getValue());
        } catch (Exception e) {
            Logger.logError(LOG_CATEGORY, "DefaultStack/the head unit did not begin with its version", e);
            disconnect(false);
            return;
        }
        Logger.logInfo(LOG_CATEGORY, "DefaultStack/head unit protocol " + version);
        try {
            listener.handleNewProtocolVersion(version);
        } catch (RuntimeException e) {
            Logger.logError(LOG_CATEGORY, "DefaultStack/no stack for protocol " + version, e);
            disconnect(false);
        }
    }

    @Override
    public void onConnectionClosed() {
        disconnect(false);
    }

    /** Ends the connection; the service is told when there was one. */
    @Override
    public void disconnect(boolean byUser) {
        // Read before close so that the notification reflects whether a connection existed when
        // disconnect was called.
        final boolean connected = stackData.getConnection() != null;
        done = true;
        try {
            // A failure to close is only logged; the notification and the reset still happen.
            stackData.close();
        } catch (IOException e) {
            Logger.logWarning(LOG_CATEGORY, "DefaultStack/close failed", e);
        }
        final FocusEventListener eventDelegate = stackData.getEventDelegate();
        if (connected && eventDelegate != null) {
            eventDelegate.onDeviceDisconnected(byUser);
        }
        // Called on every disconnect, even when there was no connection.
        listener.onReset();
    }

    private static void notSupported(String what) {
        Logger.logDebug(LOG_CATEGORY, "DefaultStack/" + what + ": no head unit protocol yet");
    }

    @Override
    public void initiatePhoneCall(String number, String name) {
        notSupported("initiatePhoneCall");
    }

    @Override
    public void sendBluetoothInformation(String bluetoothInfo) {
        notSupported("sendBluetoothInformation");
    }

    @Override
    public void setPttAvailability(boolean available) {
        notSupported("setPttAvailability");
    }

    @Override
    public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> filter) {
        notSupported("sendVehicleDataFilter");
    }

    @Override
    public Bundle getClientDataBundle(int screenId) {
        // Returns an empty bundle because no client data exists before a protocol is chosen.
        return new Bundle();
    }

    @Override
    public void sendLauncherAppState(int state) {
        notSupported("sendLauncherAppState");
    }

    @Override
    public void sendBitmap(int screenId, byte[] bitmapData, int encoding) {
        notSupported("sendBitmap");
    }

    @Override
    public void sendOemData(int oemId, byte[] oemData) {
        notSupported("sendOemData");
    }

    @Override
    public void sendStartStopOemData(boolean start) {
        notSupported("sendStartStopOemData");
    }

    @Override
    public void requestScreen(int screenId, Rect viewport) {
        notSupported("requestScreen");
    }

    @Override
    public void releaseScreen(int screenId) {
        notSupported("releaseScreen");
    }

    @Override
    public void sendAppLaunchStatus(String packageName, AppLaunchStatus status) {
        notSupported("sendAppLaunchStatus");
    }

    @Override
    public void sendWhitelist(List<WhitelistEntry> whitelist) {
        notSupported("sendWhitelist");
    }

    @Override
    public void sendAppIcon(AppIcon appIcon) {
        notSupported("sendAppIcon");
    }

    @Override
    public int mapSoftKey(int actionFlags, int softKey) {
        // Returns 0 for every soft key while no protocol is known.
        return 0;
    }

    @Override
    public String getEventTypeName(int eventType) {
        return "unknown event type";
    }

    @Override
    public void onPhoneCallBegins() {
        notSupported("onPhoneCallBegins");
    }

    @Override
    public void onPhoneCallEnds() {
        notSupported("onPhoneCallEnds");
    }

    @Override
    public void keyPressed(int keyCode) {
        notSupported("keyPressed");
    }

    @Override
    public void keyReleased(int keyCode) {
        notSupported("keyReleased");
    }

    @Override
    public void sendStatus(AppStatus status) {
        notSupported("sendStatus");
    }

    @Override
    public void setAppVisible(boolean visible, int screenId) {
        notSupported("setAppVisible");
    }

    @Override
    public Point getScreenSize() {
        // Returns a zero size, because no head unit screen is known yet.
        return new Point();
    }

    @Override
    public void sendAudioFocusRequest(int requestId, int focusType, int focusState) {
        notSupported("sendAudioFocusRequest");
    }
}
