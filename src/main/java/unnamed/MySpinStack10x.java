/*
 * Runs the server side of a mySPIN 1.0.x connection: the constructor accepts only versions 100 to
 * 109, builds a PacketReader as the packet sink and a TransitionHandler whose state packets are
 * sent back out through sendPacket, and registers the sink on the SSL connection. Incoming packets
 * reach handlePacket, which picks a private handler by header type; each handler forwards the data
 * to the event delegate, the vehicle data feature or the extras bundle. Outgoing packets in this
 * class go through sendPacket, which queues the write on the compression thread. onRuntimeBegin
 * stores the client data and builds the image encoder that sendBitmap needs, and onRuntimeEnd
 * clears the client data. Many send and request methods only log, because the 1.0.x protocol has
 * no packet for them.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;

import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the connection to a mySPIN client v1.0.x.
 */
public class MySpinStack10x extends MySpinStack<ClientData> implements StateMachine.Listener<Packet3, ClientData> {

    private static final Logger.LogCategory TAG = Logger.LogCategory.MySpinProtocol;

    /** Sent as answer to a deactivate request. */
    private static final AckPacket ackPacket = new AckPacket();

    /** Sent as answer to an activate request. */
    private static final StopPacket stopPacket = new StopPacket();

    /** Sent by {@link #sendRequestPacket()}, its value is set by {@link #setPacketValue(int)}. */
    private final RequestPacket requestPacket = new RequestPacket();

    /** The image encoder for the bitmaps sent to the client. */
    private ImageEncoder imageEncoder;

    /**
     * The four touch arrays are reused for every touch event and hold at most 10 entries;
     * handleTouchEvent clamps the count to this length, so only the first touchSize entries of a
     * call are current and later slots can keep values from earlier events.
     */
    private final int[] touchSizes = new int[10]; // MAX 10 Fingers!
    private final int[] touchXs = new int[10];
    private final int[] touchYs = new int[10];
    private final int[] touchIds = new int[10];

    static {
        // Runs once per class load, so every stack instance sends the same ack packet with result
        // 1 and the same stop packet with reason 1.
        ackPacket.result = 1;
        stopPacket.reason = 1;
    }

    /**
     * Creates the stack; only protocol versions 1.0.x are accepted.
     */
    public MySpinStack10x(StackFactory.Builder configuration, BaseSource extendedData,
            SslSource connection) {
        // The base class receives the configuration and extended data before the version check
        // below runs.
        super(configuration, extendedData);

        // only protocol versions 100 to 109 (1.0.x) are supported
        if (extendedData == null || extendedData.getVersion() < 100
                || extendedData.getVersion() >= 110) {
            // For example, version 105 passes, while 99, 110 or a null extendedData end here.
            throw new IllegalArgumentException("This stack supports only 1.0.x protocol version!");
        }

        // An exception of type e is logged and rethrown, so no partly set up stack is returned.
        try {
            // The reader gets this stack, and the same object is cast to PacketSink further down
            // when it is registered on the connection.
            packetSink = new PacketReader(this);
            // Routes each ServerStatePacket from the transition handler into sendPacket, so these
            // packets use the same compression thread queue as all other outgoing packets.
            Callbacks.ResultCallback<ServerStatePacket> sender = new Callbacks.ResultCallback<ServerStatePacket>() {
                @Override
                public void onResult(final ServerStatePacket packet) {
                    sendPacket(packet);
                }
            };
            transitionHandler = new TransitionHandler(sender);
            this.connection = connection;
            // The cast needs the reader to also be a PacketSink; the connection listener comes
            // from the base class.
            connection.setPacketSink((PacketSink) packetSink, connectionListener);
        } catch (final com.bosch.myspin.serversdk.ServerSdkException e) {
            Logger.logError(TAG, "MySpinStackV10x/Can't construct MySpinStackV10x", e);
            // The checked SDK exception is wrapped, so a failed setup ends the constructor instead
            // of returning a half-built stack.
            throw new IllegalStateException("Can't construct MySpinStackV10x", e);
        }
        // Reached only when the try block finished without an exception, so the handler is
        // attached only after the connection has its sink.
        transitionHandler.attach(this);
    }

    private void handleBlockModeMessage(final BlockModePacket packet) {
        // Block mode packets are only logged; nothing else reacts to them.
        Logger.logDebug(TAG, "MySpinStackV10x/handleBlockModeMessage");
    }

    private void handleClientCustomMessage(final ClientCustomMessagePacket packet) {
        // Type 1 hands the Bluetooth address to the delegate and returns early, so it never calls
        // extrasReady. Types 2 to 7 store the string in extras under a fixed key. Unknown types
        // are logged but still fall through to extrasReady.
        String value = packet.value.getValue();

        switch (packet.type) {
        case 1:
            eventDelegate.onBluetoothAddressReceived(value);
            Logger.logDebug(TAG, "MySpinStackV10x/handleClientCustomMessage, BTMACAddress: " + value);
            return;

        case 2:
            extras.putString("com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION", value);
            Logger.logDebug(TAG, "MySpinStackV10x/handleClientCustomMessage, MainMicroVersion: " + value);
            break;

        case 3:
            extras.putString("com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION", value);
            Logger.logDebug(TAG, "MySpinStackV10x/handleClientCustomMessage, SubMicroVersion: " + value);
            break;

        case 4:
            extras.putString("com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION", value);
            Logger.logDebug(TAG, "MySpinStackV10x/handleClientCustomMessage, CanSignalVersion: " + value);
            break;

        case 5:
            extras.putString("com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME", value);
            Logger.logDebug(TAG, "MySpinStackV10x/handleClientCustomMessage, InfotainmentName: " + value);
            break;

        case 6:
            extras.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E", value);
            Logger.logDebug(TAG, "MySpinStackV10x/handleClientCustomMessage, IVIFirmwareVersionE: " + value);
            break;

        case 7:
            extras.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F", value);
            Logger.logDebug(TAG, "MySpinStackV10x/handleClientCustomMessage, IVIFirmwareVersionF: " + value);
            break;

        default:
            Logger.logWarning(TAG, "MySpinStackV10x/handleClientCustomMessage, Unknown custom message: " + value);
            break;
        }
        extrasReady();
    }

    private void handleClientStateMessage(final Packet3.ClientStatePacket packet) {
        Logger.logDebug(TAG, "MySpinStackV10x/handleClientStateMessage");
        // The vehicle data feature may be absent, so each case checks it before forwarding.
        VehicleDataFeature vehicleDataFeature = eventDelegate.getVehicleDataFeature();
        switch (packet.type) {
        case 1:
            // The inverted test means a value of 0 passes true and any other value passes false;
            // for example 1 gives false.
            final boolean scaleHardKeysDown = (packet.value.getIntValue() == 0);
            if (vehicleDataFeature != null) {
                vehicleDataFeature.onPrimaryClientState(scaleHardKeysDown);
            }
            break;

        case 2:
            // Any positive value counts as on; 0 or a negative value gives false.
            final boolean nightmodeOn = (packet.value.getIntValue() > 0);
            if (vehicleDataFeature != null) {
                vehicleDataFeature.onSecondaryClientState(nightmodeOn);
            }
            break;

        default:
            Logger.logWarning(TAG, "MySpinStackV10x/can't handle a client state packet: " + packet);
            break;
        }
    }

    /**
     * Handles an incoming audio state message from the head unit.
     *
     * @param packet
     *            The state message.
     */
    private void handleAudioStateMessage(final AudioStatePacket packet) {
        if (eventDelegate != null) {
            // A pending release makes this one packet report false whatever its state, then clears
            // the flag, so only the next packet after that reports packet.state again; for example
            // state 1 with the flag set reports false.
            if (pendingAudioRelease) {
                pendingAudioRelease = false;
                eventDelegate.onAudioStateChanged(0, false);
            } else {
                eventDelegate.onAudioStateChanged(0, (packet.state > 0));
            }
        }
    }

    /**
     * Delivers the state of an established phone call once a new state is present.
     *
     * @param packet
     *            The state of the phone call.
     */
    private void handlePhoneCallStatusMessage(final PhoneCallStatusPacket packet) {
        Logger.logDebug(TAG, "MySpinStackV10x/handlePhoneCallStatusMessage");
        eventDelegate.onPhoneCallStatusChanged(packet.status);
    }

    /**
     * Checks whether the ping returns with the corresponding ping id
     *
     * @param packet
     *            The incoming ping ack
     */
    private void handlePingAckMessage(final PingAckPacket packet) {
        final int incomingPingId = packet.pingId.getIntValue();
        // Takes the counter minus one as the id of the last ping sent; for example a counter of 8
        // expects ack id 7, and an ack of 5 logs a difference of 2. A mismatch is only logged.
        int lastSentPing = pingCounter.get() - 1;
        if (incomingPingId != lastSentPing) {
            Logger.logWarning(TAG, "MySpinStackV10x/Received ping ack does not conform with sent one! TimeDiff ["
                    + (lastSentPing - incomingPingId) + "]");
        }
    }

    /**
     * Handles position information from the head unit.
     *
     * @param packet
     *            The current position information.
     */
    private void handlePositionInformationMessage(final Packet3.PositionInformationPacket packet) {
        Logger.logDebug(TAG, "MySpinStackV10x/handlePositionInformationMessage");
        VehicleDataFeature vehicleDataFeature = eventDelegate.getVehicleDataFeature();
        if (vehicleDataFeature != null) {
            vehicleDataFeature.onPositionInformation(packet.position.getValue());
        }
    }

    private void handleActivateRequest(final ClientActivateRequestPacket packet) {
        // An activate request is always answered with the shared stop packet (reason 1), and a
        // deactivate request with the shared ack packet (result 1).
        sendPacket(stopPacket);
    }

    private void handleDeactivateRequest(final ClientDeactivateRequestPacket packet) {
        sendPacket(ackPacket);
    }

    /**
     * Awaits an incoming soft/hard key and passes it.
     *
     * @param packet
     *            A key event.
     */
    private void handleSoftKeyEvent(final SoftKeyEventPacket packet) {
        Logger.logDebug(TAG, "MySpinStackV10x/handleSoftKeyEvent");
        if (eventDelegate != null) {
            eventDelegate.onSoftKeyEvent(packet.keyCode, packet.eventType);
        }
    }

    /**
     * Delivers a touch event.
     *
     * @param packet
     *            The packet contains a touch event.
     */
    private void handleTouchEvent(final TouchEventPacket packet) {
        if (eventDelegate != null) {
            // The count is clamped by the header count, the array length of 10 and the real item
            // count, and is never below 0. For example a header count of 12 with 12 items gives
            // 10, a count of 3 with 5 items gives 3, and a negative count gives 0.
            final int touchSize = Math.max(0, Math.min(packet.touchList.header.getCount(),
                    Math.min(touchSizes.length, packet.touchList.items.length)));
            for (int i = 0; i < touchSize; i++) {
                final TouchItem ti = packet.touchList.items[i];
                touchSizes[i] = ti.size.getIntValue();
                touchXs[i] = ti.x.getIntValue();
                touchYs[i] = ti.y.getIntValue();
                // Shifts the client's ids down by one, so id 1 becomes 0.
                touchIds[i] = ti.id - (byte) 1;
            }

            // The whole arrays are passed, and touchSize tells the delegate how many leading
            // entries belong to this event.
            eventDelegate.onTouchEvent(touchIds, touchXs, touchYs, touchSizes, touchSize, 0);
        }
    }

    private void handleVoiceSessionStatus(final PacketClientVoiceSessionStatus packet) {
        Logger.logDebug(TAG, "MySpinStackV10x/handleVoiceSessionStatus VoiceControl status: " + packet.sessionState + " Constraints: "
                + packet.volume);
        eventDelegate.onVoiceSessionStatus(packet.sessionState, packet.volume);
    }

    private void handleVoiceSupportInfo(final VoiceSupportInfoPacket packet) {
        Logger.logDebug(TAG, "MySpinStackV10x/handleVoiceSupportInfo info: " + packet.info + " Constraints: " + packet.constraints);
        eventDelegate.onVoiceSupportInfo(packet.info, packet.constraints);
    }

    @Override
    public Bundle createClientDataBundle(final int displayId) {
        // Client fields are added only while a runtime is active, because clientData is set in
        // onRuntimeBegin and cleared in onRuntimeEnd; otherwise only the base bundle is returned.
        Bundle result = super.createClientDataBundle(displayId);
        if (clientData != null) {
            result.putString("com.bosch.myspin.clientdata.KEY_NAME", clientData.getName());
            result.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MAJOR", clientData.getProtocolVersionMajor());
            result.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MINOR", clientData.getProtocolVersionMinor());
            result.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_REVISION", clientData.getProtocolVersionRevision());
            // Screen size, physical size and row count are taken for the requested display id,
            // while the remaining fields are shared by all displays.
            result.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", clientData.getScreen(displayId).getWidth());
            result.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", clientData.getScreen(displayId).getHeight());
            result.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", clientData.getScreen(displayId).getPhysicalWidth());
            result.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", clientData.getScreen(displayId).getPhysicalHeight());
            result.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE", clientData.getCompressionType());
            result.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", clientData.getPixelEndianness());
            result.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", clientData.getPixelFormat());
            result.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY", clientData.hasPhoneCallCapability());
            result.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_ROUTEGUIDANCE_CAPABILITY", clientData.hasRouteGuidanceCapability());
            result.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_POSITIONINFORMATION_CAPABILITY", clientData.hasPositionInformationCapability());
            result.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", clientData.getRowCount(displayId));
            result.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", displayId);
        }
        return result;
    }

    @Override
    public void sendBitmap(final int id, final byte[] data, final int screenId) {
        if (data != null) {
            // The encoder is created in onRuntimeBegin from screen 0's width, height and pixel
            // format; id and screenId are not used here.
            sendPacket(imageEncoder.encode(data));
        } else {
            Logger.logError(TAG, "MySpinStackV10x/Attempted bitmap send went wrong due to a null stream.");
        }
    }

    @Override
    public void onInitPhaseBegin() {
        Logger.logDebug(TAG, "MySpinStackV10x/onInitPhaseBegin");
        // The init timeout is set before the state machine enters state 1.
        setInitTimeout(2000);
        stateMachine.enterState(1);
    }

    @Override
    public void sendAppIcon(AppIcon appIcon) {
        Logger.logWarning(TAG, "MySpinStackV10x/sendAppIcon not supported by 1.0.x protocol");
    }

    private static void validateClientData(ClientData clientData) {

    }

    @Override
    public StackDelegate getStateListener() {
        return stackDelegate;
    }

    @Override
    public String getEventTypeName(int eventType) {
        // Maps the key event types used in mapSoftKeyEvent to log text: 1 is pressed, 2 is
        // released, and anything else is unknown.
        switch (eventType) {
        case 1:
            return "pressed";

        case 2:
            return "released";

        default:
            return "unknown event type";
        }
    }

    @Override
    public boolean supportsTouchInput() {
        return false;
    }

    @Override
    public void initiateNavigation(double latitude, double longitude, String address) {
        Logger.logDebug(TAG, "MySpinStackV10x/initiateNavigation is not supported by this mySPIN protocol version!");
    }

    @Override
    public int mapSoftKeyEvent(int internalKeyCode, int eventType) {
        // Only internal key code 2 is mapped: event types 1, 2 and 3 return 1, 2 and 3. Every
        // other pair returns 0; for example (2, 3) gives 3 and (5, 1) gives 0. Only an unknown
        // event type logs a warning; a known event type with another key code returns 0 silently.
        switch (eventType) {
        case 1:
            switch (internalKeyCode) {
            case 2:
                return 1;
            default:
                break;
            }
            break;
        case 2:
            switch (internalKeyCode) {
            case 2:
                return 2;
            default:
                break;
            }
            break;
        case 3:
            switch (internalKeyCode) {
            case 2:
                return 3;
            }
            break;
        default:
            Logger.logWarning(TAG, "MySpinStackV10x/Not provided SoftKey [ " + eventType + " ] received!");
            break;
        }

        return 0;
    }

    @Override
    public void onStateMachineError(int errorCode) {
        // State machine errors are only logged; the connection stays as it is.
        Logger.logError(TAG, "MySpinStackV10x/StateMachine reports an error [" + errorCode + "]");
    }

    @Override
    public void sendRequestPacket() {
        // The packet is serialized later on the compression thread. The value sent is
        // whatever setPacketValue last stored when that task runs.
        sendPacket(requestPacket);
    }

    @Override
    public void setPacketValue(int value) {
        // This changes this stack's own packet in place.
        requestPacket.value.setValue(value);
    }

    @Override
    public void requestScreen(int screenId, Rect visibleArea) {
        Logger.logWarning(TAG, "MySpinStackV10x/requestScreen not supported by 1.0.x protocol");
    }

    @Override
    public void releaseScreen(int screenId) {
        Logger.logWarning(TAG, "MySpinStackV10x/releaseScreen not supported by 1.0.x protocol");
    }

    @Override
    public void sendVoiceControlRequest2(int request) {
        Logger.logDebug(TAG, "MySpinStackV10x/sendVoiceControlRequest(" + request + ")");
        // Each request gets its own packet, so queued requests do not share state the way the
        // shared request packet does.
        final VoiceControlPacket packet = new VoiceControlPacket();
        packet.request = request;
        sendPacket(packet);
    }

    @Override
    public void sendAppLaunchStatus(String packageName, AppLaunchStatus launchStatus) {
        Logger.logWarning(TAG, "MySpinStackV10x/sendAppLaunchStatus not supported by 1.0.x protocol");
    }

    @Override
    public void sendOemData(int dataLength, byte[] data) {
        Logger.logWarning(TAG, "MySpinStackV10x/sendOemData not supported by 1.0.x protocol");
    }

    @Override
    public void sendVoiceControlResign2(int reason) {
        Logger.logDebug(TAG, "MySpinStackV10x/sendVoiceControlResign(" + reason + ")");
        final VoiceControlPacket packet = new VoiceControlPacket();
        // The resign call reuses VoiceControlPacket and puts the reason in the same request field
        // that sendVoiceControlRequest2 uses.
        packet.request = reason;
        sendPacket(packet);
    }

    @Override
    public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> filterContainers) {
        Logger.logWarning(TAG, "MySpinStackV10x/sendVehicleDataFilter not supported by 1.0.x protocol");
    }

    @Override
    public void setPttAvailability(boolean isAvailable) {
        Logger.logDebug(TAG, "MySpinStackV10x/setPttAvailability not supported by 1.0.x protocol");
    }

    @Override
    public void initiatePhoneCall2(String number, String name) {
        Logger.logDebug(TAG, "MySpinStackV10x/initiatePhoneCall(" + number + ", " + name + ")");
        // Nothing is sent and nothing is logged when no runtime is active; with a runtime, a
        // client without the phone call capability only gets a warning.
        if (clientData != null) {
            if (clientData.hasPhoneCallCapability()) {
                final PhoneCallRequestPacket packet = new PhoneCallRequestPacket();
                packet.number = new StringValue(number);
                packet.name = new StringValue(name);
                sendPacket(packet);
            } else {
                Logger.logWarning(TAG, "MySpinStackV10x/Connected mySPIN client has no _InitiatePhoneCall_ capability!");
            }
        }

    }

    @Override
    public void sendStartStopOemData(boolean allowOemDataSending) {
        Logger.logWarning(TAG, "MySpinStackV10x/sendStartStopOemData not supported by 1.0.x protocol");
    }

    @Override
    public void sendWhitelist(List<WhitelistEntry> whitelist) {
        Logger.logWarning(TAG, "MySpinStackV10x/sendWhitelist not supported by 1.0.x protocol");
    }

    @Override
    public void sendAudioFocusRequest(int reason, int audioFocusRequest, int audioStream) {
        Logger.logDebug(TAG, "MySpinStackV10x/sendAudioFocusRequest not supported by 1.0.x protocol");
    }

    @Override
    public void sendLauncherAppState(int state) {
        Logger.logDebug(TAG, "MySpinStackV10x/sendLauncherAppState is not supported by 1.0.x protocol");
    }

    @Override
    public void initiateNavigationWithRoute(NavigationRoute route, String applicationName) {
        Logger.logDebug(TAG, "MySpinStackV10x/initiateNavigation is not supported by this mySPIN protocol version!");
    }

    @Override
    public void onRuntimeEnd() {
        Logger.logDebug(TAG, "MySpinStackV10x/onRuntimeEnd");
        // Releases the runtime first, then drops the client data so later calls such as
        // createClientDataBundle and initiatePhoneCall2 see no client, then shuts the stack down.
        releaseRuntime();
        clientData = null;
        shutdown(false);
    }

    @Override
    public void onPhoneCallBegins() {
        Logger.logDebug(TAG, "MySpinStackV10x/handlePhoneCallBegins");
        ServerStatePacket packet = new ServerStatePacket();
        // Server state type 1 carries the call state: value 1 is sent when a call begins and value
        // 0 when it ends in onPhoneCallEnds.
        packet.type = 1;
        packet.value.setValue(1);
        sendPacket(packet);
    }

    @Override
    public void onInitPacketReceived(Packet3 packet) {
        // The 1.0.x protocol has no extra packets during init, so anything received here is logged
        // and dropped.
        Logger.logWarning(TAG, "MySpinStackV10x/onInitPacketReceived protocol 1.0.x does not expects any additional packets during INIT phase, "
                        + "will ignore the packet");
    }

    @Override
    public void onPhoneCallEnds() {
        Logger.logDebug(TAG, "MySpinStackV10x/handlePhoneCallEnds");
        ServerStatePacket packet = new ServerStatePacket();
        packet.type = 1;
        packet.value.setValue(0);
        sendPacket(packet);
    }

    @Override
    public void onRuntimeBegin(final ClientData cData) {
        Logger.logDebug(TAG, "MySpinStackV10x/onRuntimeBegin - ClientData [" + cData + "]");
        validateClientData(cData);
        // Stores the client data before building the encoder, which always uses screen 0 whatever
        // other screens the client reports.
        clientData = cData;
        imageEncoder = new ImageEncoder(clientData.getScreen(0).getWidth(),
                clientData.getScreen(0).getHeight(), clientData.getPixelFormat());

        if (eventDelegate != null) {
            eventDelegate.onClientConnected();
        } else {
            Logger.logWarning(TAG, "MySpinStackV10x/onRuntimeBegin: No eventDelegate registered!");
        }

        // The UTC time is sent after the delegate has been told that the client connected.
        sendUtcTime2();
    }

    @Override
    public void handlePacket(final Packet3 packet) {
        try {
            // Each case casts the packet to the class that matches its type. The catch below logs
            // any exception, such as a ClassCastException from a packet whose class does not match
            // its type or a failure inside a handler, so one bad packet does not stop handling of
            // later ones.
            switch (packet.getHeader().type) {
            case 21: {
                handleDeactivateRequest((ClientDeactivateRequestPacket) packet);
                break;
            }
            case 23: {
                handleActivateRequest((ClientActivateRequestPacket) packet);
                break;
            }
            case 37: {
                handlePositionInformationMessage((Packet3.PositionInformationPacket) packet);
                break;
            }
            case 43: {
                handleClientCustomMessage((ClientCustomMessagePacket) packet);
                break;
            }
            case 39: {
                handleBlockModeMessage((BlockModePacket) packet);
                break;
            }
            case 35: {
                handleClientStateMessage((Packet3.ClientStatePacket) packet);
                break;
            }
            case 129: {
                handlePingAckMessage((PingAckPacket) packet);
                break;
            }
            case 25: {
                handleAudioStateMessage((AudioStatePacket) packet);
                break;
            }
            case 51: {
                handlePhoneCallStatusMessage((PhoneCallStatusPacket) packet);
                break;
            }
            case 33: {
                handleTouchEvent((TouchEventPacket) packet);
                break;
            }
            case 31: {
                handleSoftKeyEvent((SoftKeyEventPacket) packet);
                break;
            }
            case 61: {
                handleVoiceSupportInfo((VoiceSupportInfoPacket) packet);
                break;
            }
            case 63: {
                handleVoiceSessionStatus((PacketClientVoiceSessionStatus) packet);
                break;
            }
            default: {
                Logger.logWarning(TAG, "MySpinStackV10x/Unhandled packet with type [" + packet.getHeader().type + "] received");
                break;
            }
            }
        } catch (final Exception e) {
            Logger.logWarning(TAG, "MySpinStackV10x/Exception occurred on packet handling! [" + packet.getHeader().type + "] received: ", e);
        }
    }

    public void sendUtcTime2() {
        // Sends the base class's UTC time as a long value in a UtcTimePacket of type 4.
        final long time = getUtcTime();
        Logger.logDebug(TAG, "MySpinStackV10x/sendUtcTime(" + time + ")");
        final UtcTimePacket packet = new UtcTimePacket();
        packet.type = 4;
        packet.time = new LongValue(time);

        sendPacket(packet);
    }

    @Override
    public void sendBluetoothInformation2(final String bluetoothInformation) {
        Logger.logInfo(TAG, "MySpinStackV10x/sendBluetoothInformation(" + bluetoothInformation + ")");
        BluetoothInformationPacket btPacket = new BluetoothInformationPacket();
        // Type 1 marks this packet as Bluetooth information; the text is put into the packet's
        // information field.
        btPacket.type = 1;
        btPacket.information.setText(bluetoothInformation);
        sendPacket(btPacket);
    }

    @Override
    public void sendPacket(final Packet3 packet) {
        // With no compression thread the packet is dropped silently. The packet is serialized only
        // when the task runs, so changes made to it between posting and running are the ones sent.
        if (compressionThread != null) {
            compressionThread.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (outputStream != null && packet != null) {
                            // Writes the first getPayloadLength bytes of the serialized array. A
                            // null output stream or null packet at run time skips the write, and
                            // an IOException shuts the stack down.
                            outputStream.write(Packet3.serialize(packet), 0, packet.getPayloadLength());
                        }
                    } catch (final IOException e) {
                        Logger.logWarning(TAG, "MySpinStackV10x/failed to transmit a packet ", e);
                        shutdown(false);
                    }
                }
            });
        }
    }

}
