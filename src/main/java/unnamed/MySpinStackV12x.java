/*
 * Adapts the shared stack base to the 1.2.x wire protocol. The constructor rejects any source
 * whose protocol version falls outside 120 to 129, then sets up a secure channel handler and a
 * runtime state machine and registers this instance as that machine's listener. Incoming packets
 * reach onInitPacket during the init phase and onPacket afterwards; both switch on the header type
 * and pass each packet to a private handler that decodes it and calls eventDelegate or the vehicle
 * data feature. Outgoing requests build a packet object and hand it to sendPacket, which queues
 * serialization and writing on the send queue. clientData and runtimeHelper are set in
 * onRuntimeBegin, and clientData is cleared again in onRuntimeEnd, so most runtime handlers expect
 * onRuntimeBegin to have run first.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stack implementation for the communication based on the 1.2.x protocol specification.
 */
public class MySpinStackV12x extends BaseMySpinStack<ClientData> implements StateMachine.Listener<Packet, ClientData> {
    /**
     * Category used by nearly every log call in this class; two calls name the same category
     * directly instead of through this field.
     */
    private static final Logger.LogCategory logProtocol = Logger.LogCategory.MySpinProtocol;
    /**
     * Acknowledgements built once in the static block, each with status 1, and shared by all
     * instances; every send enqueues this same object rather than a copy.
     */
    private final static PacketType22 pixelFormatAck;
    private final static PacketType28 ackPacket;
    /**
     * One ping packet is held by each instance of this class. setPingCounter changes it in
     * place, and sendPing enqueues it without copying.
     */
    private final PacketPing pingPacket = new PacketPing();

    static {
        // Runs before any instance exists, so both shared acks already carry status 1 when the
        // first handler sends one.
        pixelFormatAck = new PacketType22();
        pixelFormatAck.status = 1;
        ackPacket = new PacketType28();
        ackPacket.status = 1;
    }

    /**
     * Scratch buffers reused by onRectangleList for every rectangle packet, capped at 10 entries.
     * The same arrays are handed to the delegate each time, and slots at or past the reported
     * count keep values from earlier packets.
     */
    private final int[] rectIndices = new int[10];
    private final int[] rectLefts = new int[10];
    private final int[] rectTops = new int[10];
    private final int[] rectWidths = new int[10];
    /**
     * RuntimeHelper for creation of packets specific to the runtime
     */
    private RuntimeHelper runtimeHelper;
    /**
     * Last known runtime language
     */
    private String language;

    /**
     * @param stackBuilder builder of the stack
     * @param source the connection source for transmitting data
     * @param sslSource the secure socket connection source for transmitting data
     */
    public MySpinStackV12x(StackFactory.Builder stackBuilder, BaseSource source, SslSource sslSource) {
        super(stackBuilder, source);
        // Runs after the base constructor, since Java requires super first. Only versions 120
        // through 129 pass: 121 is accepted, while 119 or 130 throws.
        if (source == null || source.getProtocolVersion() < 120
        ||source.getProtocolVersion() >= 130) {
            throw new IllegalArgumentException("This stack supports only 1.2.x protocol version!");
        }
        // Stays null until a type 69 packet arrives; onInitLanguage or onRuntimeLanguage then fill
        // it.
        language = null;

        try {
            // The handler, the state machine and the SSL registration share one try block. A
            // ServerSdkException from any step is logged and rethrown as IllegalStateException, so
            // construction fails as a whole.
            secureChannelHandler = new SecureChannelHandler(this);

            // Packets that the runtime state machine produces on a transition go straight through
            // sendPacket, so they share the send queue with all other outgoing traffic.
            Transition.Callback<PacketType36> callback = new Transition.Callback<PacketType36>() {
                @Override
                public void onResult(PacketType36 transitionPacket) {
                    sendPacket(transitionPacket);
                }
            };
            runtimeStateMachine = new RuntimeStateMachine(callback);
            this.sslSource = sslSource;
            // Ties secure channel events to the handler created above, delivered through
            // callbackHandler; sslSource is dereferenced here, so it has to be non-null.
            sslSource.register((SecureChannelListener) secureChannelHandler, callbackHandler);
        } catch (com.bosch.myspin.serversdk.ServerSdkException e) {
            Logger.logError(logProtocol, "MySpinStackV12x/Can't construct MySpinStackV12x", e);
            throw new IllegalStateException("Can't construct MySpinStackV12x", e);
        }

        // Reached only when the try block completes without an exception; from then on the state
        // machine reports to this instance.
        runtimeStateMachine.setListener(this);
    }

    @Override
    public Bundle getClientDataBundle(final int screenId) {
        // Starts from the base bundle and adds the negotiated client properties only while
        // clientData is set. Before onRuntimeBegin, or after onRuntimeEnd, the caller gets just
        // the base entries.
        Bundle connectionDataAsBundle = super.getClientDataBundle(screenId);
        if (clientData != null) {
            connectionDataAsBundle.putString("com.bosch.myspin.clientdata.KEY_NAME", clientData.getName());
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MAJOR", clientData.getProtocolVersionMajor());
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_MINOR", clientData.getProtocolVersionMinor());
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_PROTOCOL_VERSION_REVISION", clientData.getProtocolVersionRevision());

            // Pixel and physical sizes are read from the frame that clientData returns for the
            // requested screenId, so different screen ids can report different sizes.
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", clientData.getFrame(screenId).getWidth());
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", clientData.getFrame(screenId).getHeight());

            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", clientData.getFrame(screenId).getPhysicalWidth());
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", clientData.getFrame(screenId).getPhysicalHeight());

            // Reports the override stored by onCompressionOverride next to the set of compressions
            // the client supports.
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE", clientData.getCompressionOverride());
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED", clientData.getSupportedCompression());

            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", clientData.getPixelEndianess());
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", clientData.getPixelFormat());

            connectionDataAsBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY", clientData.hasPhoneCallCapability());
            connectionDataAsBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_ROUTEGUIDANCE_CAPABILITY", clientData.hasRouteGuidanceCapability());
            connectionDataAsBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_POSITIONINFORMATION_CAPABILITY", clientData.hasPositionInformationCapability());
            connectionDataAsBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_AUDIOHANDLING_CAPABILITY", clientData.hasAudioHandlingCapability());

            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_FOCUS_CONTROL_CAPABILITY", clientData.getFocusControlCapability());
            connectionDataAsBundle.putBoolean("com.bosch.myspin.clientdata.KEY_REQUIRES_FOCUS_CONTROL", clientData.requiresFocusControl());

            connectionDataAsBundle.putBoolean("com.bosch.myspin.clientdata.KEY_IS_TWO_WHEELER", clientData.isTwoWheeler());
            connectionDataAsBundle.putBoolean("com.bosch.myspin.clientdata.KEY_IS_OTHER_VEHICLE", clientData.isOtherVehicle());
            connectionDataAsBundle.putBoolean("com.bosch.myspin.clientdata.KEY_HAS_PTT_CAPABILITY", clientData.hasPttCapability());

            // Row count is also per screen. The screen id itself is echoed into the bundle, so
            // readers can tell which screen the values describe.
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", clientData.getRowCount(screenId));
            connectionDataAsBundle.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", screenId);
        }

        return connectionDataAsBundle;
    }

    @Override
    public void sendBitmap(final int screenId, final byte[] bitmapData, final int encoding) {
        // A null payload is only logged and nothing is sent. Otherwise runtimeHelper, which is
        // created in onRuntimeBegin, wraps the bytes and the encoding into a packet, so this must
        // not run before the runtime phase begins.
        if (bitmapData != null) {
            final Packet segmentTypePacket = runtimeHelper.createBitmapPacket(bitmapData, encoding);
            sendPacket(segmentTypePacket);
        } else {
            Logger.logError(logProtocol, "MySpinStackV12x/Attempted bitmap send went wrong due to a null stream.");
        }
    }

    @Override
    public void onInitPhaseBegin() {
        Logger.logDebug(logProtocol, "MySpinStackV12x/onInitPhaseBegin");
        // The timeout of 2000 is scheduled before the state change, so it is already armed when
        // the connection state machine enters state 1.
        scheduleTimeout(2000);
        connectionStateMachine.setState(1);
    }

    @Override
    public void sendAppIcon(AppIcon appIcon) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/sendAppIcon");
        // Copies the icon's data, format, size and package name into a PacketType72, wrapping
        // width and height as unsigned values; appIcon must be non-null, since each getter is
        // called on it.
        final PacketType72 appIconPacket = new PacketType72();
        appIconPacket.iconData = appIcon.getData();
        appIconPacket.width = new UnsignedIntValue(appIcon.getWidth());
        appIconPacket.format = appIcon.getFormat();
        appIconPacket.packageName = new StringValue(appIcon.getPackageName());
        appIconPacket.height = new UnsignedIntValue(appIcon.getHeight());
        sendPacket(appIconPacket);
    }

    @Override
    public StackDelegate getDelegate() {
        return stackDelegate;
    }

    @Override
    public void onInitPacket(final Packet packet) {
        try {
            // Before runtime, only types 61 and 69 are handled. Here type 69 just records the
            // language and does not notify eventDelegate, as the runtime path does.
            switch (packet.getHeader().type) {
                case 61:
                    onVoiceSupportInfo((PacketType61) packet);
                    break;
                case 69:
                    onInitLanguage((PacketType69) packet);
                    break;
                default:
                    Logger
                            .logWarning(logProtocol, "MySpinStackV12x/onInitPacketReceivedUnhandled packet with type [" + packet.getHeader().type + "] received");
            }
        } catch (final Exception e) {
            // Any exception from a handler, including a failed cast, is logged with the packet
            // type and swallowed, so it never reaches the state machine that called in.
            Logger.logError(logProtocol, "MySpinStackV12x/Exception occurred on init packet handling! [" + packet.getHeader().type + "] received: ", e);
        }
    }

    @Override
    public void onRuntimeBegin(final ClientData connectionData) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/onRuntimeBegin - ClientData [" + connectionData + "]");
        // Order matters: clientData and runtimeHelper are set before the delegate hears of the
        // runtime start, so delegate code can already use sendBitmap or getClientDataBundle. The
        // two time packets are queued last, UTC before local.
        recordClientData(connectionData);
        this.clientData = connectionData;
        runtimeHelper = new RuntimeHelper(connectionData);
        if (eventDelegate != null) {
            eventDelegate.onRuntimeBegin();
        } else {
            Logger.logWarning(logProtocol, "MySpinStackV12x/onRuntimeBegin: No eventDelegate registered!");
        }
        sendUtcTime3();
        sendLocalTime2();
    }

    @Override
    public int mapSoftKey(final int actionFlags, final int softkey) {
        // Returns the softkey number 1, 2 or 3 only when actionFlags is 2; any other flag, or an
        // unknown softkey, yields 0. For example, (2, 3) gives 3, (1, 3) gives 0, and (2, 7) gives
        // 0 and logs a warning.
        int softKeyCode = 0;
        switch (softkey) {
            case 1:
                if (actionFlags == 2) {
                    softKeyCode = 1;
                }
                break;
            case 2:
                if (actionFlags == 2) {
                    softKeyCode = 2;
                }
                break;
            case 3:
                if (actionFlags == 2) {
                    softKeyCode = 3;
                }
                break;
            default:
                Logger.logWarning(logProtocol, "MySpinStackV12x/Not provided SoftKey [ " + softkey + " ] received!");
                break;
        }
        return softKeyCode;
    }

    @Override
    public void onPacket(final Packet packet) {
        try {
            // Dispatch by header type, where each case casts to the packet class for that type. A
            // type 69 packet here also notifies eventDelegate, unlike in the init-phase path.
            switch (packet.getHeader().type) {
                case 129:
                    onPingAck((PacketType129) packet);
                    break;
                case 69:
                    onRuntimeLanguage((PacketType69) packet);
                    break;
                case 61:
                    onVoiceSupportInfo((PacketType61) packet);
                    break;
                case 63:
                    onVoiceSessionStatus((PacketType63) packet);
                    break;
                case 39:
                    onBlockMode((PacketType39) packet);
                    break;
                case 59:
                    onIviResponse((PacketType59) packet);
                    break;
                case 65:
                    onAudioTypeRequest((PacketType65) packet);
                    break;
                case 73:
                    onAppDisplayRequest((PacketType73) packet);
                    break;
                case 67:
                    onCustomMessage((PacketType67) packet);
                    break;
                case 71:
                    onScreenSetup((PacketType71) packet);
                    break;
                case 51:
                    onPhoneCallStatus((PacketType51) packet);
                    break;
                case 25:
                    onAudioState((PacketType25) packet);
                    break;
                case 23:
                    onCompressionOverride((PacketType23) packet);
                    break;
                case 21:
                    onSetPixelFormat((PacketType21) packet);
                    break;
                case 35:
                    onClientState((PacketType35) packet);
                    break;
                case 55:
                    onTimeUpdate((PacketType55) packet);
                    break;
                case 33:
                    onRectangleList((PacketType33) packet);
                    break;
                case 31:
                    onSoftKeyEvent((PacketSoftkeyEvent) packet);
                    break;
                case 37:
                    onPositionInfo((PositionInformationPacket) packet);
                    break;
                case 27:
                    onSetFrameSize((PacketSetFrameSize) packet);
                    break;
                default:
                    Logger.logWarning(logProtocol, "MySpinStackV12x/Unhandled packet with type [" + packet.getHeader().type
                            + "] received");
            }
        } catch (final Exception e) {
            // Handler exceptions end up here, such as a NullPointerException when eventDelegate or
            // clientData is null. They are only logged with the packet type and do not propagate
            // to the caller.
            Logger.logError(logProtocol, "MySpinStackV12x/Exception occurred on packet handling! [" + packet.getHeader().type
                    + "] received: ", e);
        }
    }

    /**
     * Called when soft key event is received.
     * @param packetSoftkeyEvent received event
     */
    private void onSoftKeyEvent(final PacketSoftkeyEvent packetSoftkeyEvent) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/handleSoftKeyEvent");
        // State and softkey are passed on as received; no mapping through mapSoftKey happens on
        // this path, and without a delegate the event is dropped.
        if (eventDelegate != null) {
            eventDelegate.onSoftKeyEvent(packetSoftkeyEvent.state, packetSoftkeyEvent.softkey);
        }
    }

    /**
     * Informs listeners about rectangle list.
     *
     * @param rectanglePacket Packet with rectangles.
     */
    private void onRectangleList(final PacketType33 rectanglePacket) {
        if (eventDelegate != null) {
            final RectangleData[] entries = rectanglePacket.rectangleList.entries;
            // Clamps the count to the smallest of three values: the reported count, the entries
            // array length and the buffer size of 10, and never below 0. For example, a reported
            // count of 12 with 12 entries gives 10, a count of 3 with a null array gives 0, and a
            // negative count gives 0.
            final int count = Math.max(0, Math.min(rectanglePacket.rectangleList.count.getValue(),
                    Math.min(rectIndices.length, entries == null ? 0 : entries.length)));
            for (int i = 0; i < count; i++) {
                final RectangleData rectangleData = entries[i];
                rectWidths[i] = rectangleData.width.getValue();
                rectLefts[i] = rectangleData.left.getValue();
                rectTops[i] = rectangleData.top.getValue();
                // Incoming indices are shifted down by one, so a rectangle sent with index 1 is
                // reported at index 0.
                rectIndices[i] = rectangleData.index - 1;
            }
            // count tells the delegate how many leading slots of the shared arrays are valid for
            // this packet.
            eventDelegate.onRectangleList(rectIndices, rectLefts, rectTops, rectWidths, count, 0);
        }
    }

    /**
     * Updates time information.
     * @param timeUpdate event data
     */
    private void onTimeUpdate(final PacketType55 timeUpdate) {
        // Relies on eventDelegate being set; if it is null, the resulting exception is caught and
        // logged in onPacket.
        final VehicleDataFeature vehicleDataFeature = eventDelegate.getVehicleDataFeature();
        // Masking with 0xffffffffL widens the signed int without sign extension, so a raw value of
        // -1 becomes 4294967295. Nothing is forwarded when no vehicle data feature exists.
        if (vehicleDataFeature != null) {
            // the time is transmitted as an unsigned 32 bit value
            vehicleDataFeature.onTimeUpdate(timeUpdate.time.getValue() & 0xffffffffL, timeUpdate.timeText.getValue());
        }
    }

    /**
     * Called when voice session status is changed.
     * <p>This method updates status of the given voice session type and notifies all listeners about the update.
     * @param voiceSessionStatusInfoPacket voice status packet
     */
    private void onVoiceSessionStatus(final PacketType63 voiceSessionStatusInfoPacket) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/handleVoiceSessionStatus VoiceControl status: "
                + voiceSessionStatusInfoPacket.status + " Constraints: "
                + voiceSessionStatusInfoPacket.constraints);
        // Status and constraints are forwarded unchanged; this handler is reached only from
        // onPacket, during runtime.
        eventDelegate.onVoiceSessionStatus(voiceSessionStatusInfoPacket.status, voiceSessionStatusInfoPacket.constraints);
    }

    /**
     * Called when voice support information is received from the runtime. <br>
     * This method updates availability of a voice control of the given type.
     * @param voiceSupportInfoPacket voice information
     */
    private void onVoiceSupportInfo(final PacketType61 voiceSupportInfoPacket) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/handleVoiceSupportInfo info: "
                + voiceSupportInfoPacket.info + " Constraints: "
                + voiceSupportInfoPacket.constraints);
        // Reached from both onInitPacket and onPacket, so eventDelegate has to be set already
        // during the init phase for this call to succeed.
        eventDelegate.onVoiceSupportInfo(voiceSupportInfoPacket.info, voiceSupportInfoPacket.constraints);
    }

    /**
     * Converts a received name-value list into a String-String map
     * @param nvtc source object
     * @return a map representation
     */
    private Map<String, String> toStringMap(final NameValueList nvtc) {
        // A null list and a count of 0 or less both yield a new empty map.
        if (null == nvtc) {
            return new HashMap<String, String>();
        }
        final int entries = nvtc.count.getValue();
        if (entries <= 0) {
            return new HashMap<String, String>();
        }

        final Map<String, String> result = new HashMap<String, String>();
        // Iterates the entries array itself, so its length decides how many pairs are read. A
        // repeated name keeps the value of its last occurrence, because HashMap.put replaces the
        // earlier one.
        for (NameValuePair entry : nvtc.entries) {
            result.put(entry.name.getValue(), entry.value.getValue());
        }
        return result;
    }

    /**
     * Called when server is ready to send pixel data to the runtime after compression is chosen.
     */
    private void sendClientReady() {
        // Always acknowledges with compressionMode 1; onCompressionOverride calls this after
        // storing the override, whatever compression type was chosen.
        PacketOverrideCompressionAcknowledge ack = new PacketOverrideCompressionAcknowledge();
        ack.compressionMode = 1;
        sendPacket(ack);
    }

    /**
     * Transmits a list of vehicle data fields that should get sent by the client.
     *
     * @param dataIds list of data IDs that should get transmitted
     */
    private void sendVehicleDataFilterPacket(final ArrayList<VehicleDataContainer> dataIds) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/sendVehicleDataFilterInternal"
                + VehicleDataFeature.describeFilter(dataIds));
        final PacketType54 packet = new PacketType54();
        // The packet carries the ids in list order, each key cast to int, with count equal to the
        // list size; an empty list sends count 0 and an empty array.
        final int length = dataIds.size();
        final int[] dataIdArray = new int[length];
        for (int i = 0; i < length; i++) {
            dataIdArray[i] = (int) dataIds.get(i).getKey();
        }
        packet.dataIds = dataIdArray;
        packet.count.setValue(length);
        sendPacket(packet);
    }

    /**
     * Handles show view requests of the runtime.
     * NOTE: This method only informs about app display, it does not acknowledge it.
     * @param requestPacket the received request
     */
    private void onAppDisplayRequest(final PacketType73 requestPacket) {
        final String packageName = requestPacket.packageName.getValue();
        // Uses frame 0 of clientData, so the area of interest always spans the full primary frame;
        // for an 800x480 frame it is the rect 0, 0, 800, 480.
        final Frame frame = clientData.getFrame(0);
        final Rect areaOfInterest = new Rect(0, 0, frame.getWidth(),
                frame.getHeight());
        // Launch parameters come from the packet's name-value list via toStringMap, so a missing
        // list reaches the factory as an empty map.
        final LaunchParameters parameters = parameterFactory.create(toStringMap(requestPacket.parameters));
        final AppDisplayRequest request = new AppDisplayRequest(packageName, areaOfInterest, parameters,
                0);
        eventDelegate.onAppDisplayRequest(request);
    }

    /**
     * Called for the {@link AudioType} request, which means the runtime wants to get the preferred audio type for the streams played on head-unit.
     * <p>This method notifies all listeners, which can provide the preferred audio type.</p>
     * @param audioTypeRequestPacket audio type request
     */
    private void onAudioTypeRequest(final PacketType65 audioTypeRequestPacket) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/requestAudioType");
        // The raw audio type value is converted with AudioType.fromValue before the delegate sees
        // it.
        final AudioType preferredAudioType = AudioType.fromValue(audioTypeRequestPacket.audioType);
        eventDelegate.onAudioTypeRequest(preferredAudioType);
    }

    /**
     * Receives block mode information; no response is sent.
     *
     * @param blockModePacket
     *         block mode packet.
     */
    private void onBlockMode(final PacketType39 blockModePacket) {
        // Only logs; none of the packet's content is read, and nothing is sent back.
        Logger.logDebug(logProtocol, "MySpinStackV12x/handleBlockModeMessage");
    }

    /**
     * Called when AppLink(or any other Head Unit unique function) response is received.
     * @param alkResponsePacket received response data
     */
    private void onIviResponse(final PacketType59 alkResponsePacket) {
        final int componentId = alkResponsePacket.componentId.getValue();
        // Status and response bytes are turned into enums through their fromValue methods, and the
        // component id is passed on as an int.
        final ResponseStatus status = ResponseStatus.fromValue(alkResponsePacket.status);
        final AppLinkResponse appLinkResponse = AppLinkResponse.fromValue(
                alkResponsePacket.response);
        Logger.logDebug(logProtocol, "MySpinStackV12x/onResponseFromIVI(" + componentId + ", " + status
                + ", " + appLinkResponse + ")");
        eventDelegate.onIviResponse(componentId, status, appLinkResponse);
    }

    /**
     * Called when custom message received.
     * @param customMessagePacket the message
     */
    private void onCustomMessage(final PacketType67 customMessagePacket) {
        // Only string events (1) and key events (5) are processed. Event types 2, 3 and 4, and
        // unknown types, are logged as warnings and dropped.
        switch (customMessagePacket.eventType) {
            case 3:
                Logger.logWarning(logProtocol,
                        "MySpinStackV12x/handleClientCustomMessage/Unhandled CustomDataEvent.Raw " + customMessagePacket.eventType);
                break;
            case 2:
                Logger.logWarning(logProtocol,
                        "MySpinStackV12x/handleClientCustomMessage/Unhandled CustomDataEvent.Int " + customMessagePacket.eventType);
                break;
            case 1:
                onCustomDataStringType(customMessagePacket);
                break;
            case 4:
                Logger.logWarning(logProtocol,
                        "MySpinStackV12x/handleClientCustomMessage/Unhandled CustomDataEvent.Can " + customMessagePacket.eventType);
                break;
            case 5:
                onCustomDataKeyType(customMessagePacket);
                break;
            default:
                Logger.logWarning(logProtocol, "MySpinStackV12x/handleClientCustomMessage/Unhandled CustomDataEvent" + customMessagePacket.eventType);
        }
    }

    /**
     * Method to handle custom data, when the type is ClientCustomDataKeyType.
     * Key codes of focus control keys are forwarded as focus control events, the click key
     * code is handled as push to talk event.
     * @param customMessagePacket received message
     */
    private void onCustomDataKeyType(PacketType67 customMessagePacket) {
        final Int8Value customData = new Int8Value();
        final Int32Value timestamp = new Int32Value();
        // set once the key code and the timestamp were read
        boolean hasTimestampReceived = false;
        // The payload is read as an 8-bit key code followed by a 32-bit timestamp.
        // Try-with-resources closes both the stream and the reader, and a read failure is only
        // logged, leaving the flag false.
        try (InputStream in = new ByteArrayInputStream(customMessagePacket.data);
             PacketDataReader reader = new PacketDataReader(in)) {
            customData.read(reader);
            timestamp.read(reader);
            hasTimestampReceived = true;
        } catch (final IOException e) {
            Logger.logError(logProtocol, "MySpinStackV12x/handleClientCustomDataKeyType: Exception while " +
                    "reading from stream", e);
        }
        // Key codes 12 to 33 go to focus handling, where only 12, 14, 20, 21 and 30 to 33 map to a
        // known key; other codes in that range reach the delegate with key code -1. Code 1 is
        // treated as push to talk, with the packet key used as the press status.
        if (customData.value >= 12 && customData.value <= 33) {
            handleFocusEvent(customData, customMessagePacket.key.value, hasTimestampReceived, timestamp);
        } else if (customData.value == 1) {
            onPushToTalk(customMessagePacket.key.value);
        } else {
            Logger.logWarning(logProtocol,
                    "MySpinStackV12x/handleClientCustomDataKeyType: Unhandled ClientCustomData " +
                            "packet with ClientCustomDataKeyCode: " + customData.value);
        }
    }

    /**
     * Method to handle custom data, when the type is a string. The received information is
     * stored in the client info bundle.
     * @param customMessagePacket received message
     */
    private void onCustomDataStringType(final PacketType67 customMessagePacket) {
        final StringValue customString = new StringValue();
        // The payload holds one StringValue; if reading fails, the error is logged and the switch
        // below still runs with whatever value customString holds.
        try (InputStream in = new ByteArrayInputStream(customMessagePacket.data);
             PacketDataReader reader = new PacketDataReader(in)) {
            customString.read(reader);
        } catch (final IOException e) {
            Logger.logError(logProtocol, "MySpinStackV12x/handleClientCustomDataStringType: Couldn't read byte array to string!", e);
        }
        final String value = customString.getValue();
        // The packet key selects the target: key 1 goes to the delegate as a Bluetooth address and
        // returns early, keys 2 to 7 are stored in clientInfo under fixed extra names, and any
        // other key is only logged.
        switch (customMessagePacket.key.value) {
            case 1:
                eventDelegate.onBluetoothAddress(value);
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleClientCustomDataStringType, BTMACAddress: " + value);
                return;
            case 2:
                clientInfo.putString("com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION", value);
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleClientCustomDataStringType, MainMicroVersion: " + value);
                break;
            case 3:
                clientInfo.putString("com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION", value);
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleClientCustomDataStringType, SubMicroVersion: " + value);
                break;
            case 4:
                clientInfo.putString("com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION", value);
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleClientCustomDataStringType, CanSignalVersion: " + value);
                break;
            case 5:
                clientInfo.putString("com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME", value);
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleClientCustomDataStringType, InfotainmentName: " + value);
                break;
            case 6:
                clientInfo.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E", value);
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleClientCustomDataStringType, IVIFirmwareVersionE: "
                        + value);
                break;
            case 7:
                clientInfo.putString("com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F", value);
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleClientCustomDataStringType, IVIFirmwareVersionF: " + value);
                break;
            default:
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleClientCustomDataStringType, Unknown custom message: " + value);
                break;
        }
        // Reached for every key except 1, including unknown keys that stored nothing.
        notifyClientInfoChanged();
    }

    /**
     * Handles ClientCustomDataKeyType.Click. Currently, we only handle this type as push to talk
     * event.
     * @param status Press status for PTT event
     */
    private void onPushToTalk(final short status) {
        // Only status 4 triggers push to talk; handleFocusEvent labels the same action value as
        // Click.
        if (status == 4) {
            eventDelegate.onPushToTalk();
        } else {
            Logger.logWarning(logProtocol,
                    "MySpinStackV12x/handlePushToTalk: Found Push To Talk Event which was not sent "
                            + "as ClientCustomDataKeyType.Click but as: " + status);
        }
    }

    /**
     * Handles client state packets and forwards the states to the vehicle data feature.
     * @param clientStatePacket received state
     */
    private void onClientState(final PacketType35 clientStatePacket) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/handleClientStateMessage");
        final VehicleDataFeature vehicleDataFeature = eventDelegate.getVehicleDataFeature();
        // State type 1 counts as active when the value is 0, and type 2 when the value is above 0.
        // For example, value 0 gives primary true and secondary false, and value 1 gives the
        // reverse; other state types are only logged.
        boolean active = false;
        switch (clientStatePacket.stateType) {
            case 1:
                if (clientStatePacket.value.getValue() == 0) {
                    active = true;
                }
                if (vehicleDataFeature != null) {
                    vehicleDataFeature.onPrimaryClientState(active);
                }
                break;
            case 2:
                if (clientStatePacket.value.getValue() > 0) {
                    active = true;
                }
                if (vehicleDataFeature != null) {
                    vehicleDataFeature.onSecondaryClientState(active);
                }
                break;
            default:
                Logger.logWarning(logProtocol, "MySpinStackV12x/can't handle a client state packet: " + clientStatePacket);
                break;
        }
    }

    /**
     * Handles incoming focus control events from the client device and informs the application
     * about
     * these happenings.
     * @param keyPressedCode         Key pressed code
     * @param action         Press status for a force control event
     * @param hasTimestampReceived True, if a timestamp from the client device was received
     * @param timestampProvided      The last timestamp that was received from the client device.
     *                               Only used if a timestamp was received.
     */
    private void handleFocusEvent(final Int8Value keyPressedCode, final short action,
                                         final boolean hasTimestampReceived,
                                         final Int32Value timestampProvided) {
        // Maps the head unit action to the event action: 1 to 0 (Press), 2 to 1 (Release), 3 to
        // 1010, 4 to 1011 and 6 to 2000. Any other action leaves -1, and the event is still
        // delivered.
        int eventAction = -1; // Yet Unsupported FocusEvent
        switch (action) {
            case 2:
                eventAction = 1;
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: action: Release");
                break;
            case 1:
                eventAction = 0;
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: action: Press");
                break;
            case 6:
                eventAction = 2000;
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: action: Abort");
                break;
            case 4:
                eventAction = 1011;
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: action: Click");
                break;
            case 3:
                eventAction = 1010;
                Logger
                        .logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: action: LongPress");
                break;
            default:
                Logger.logWarning(logProtocol,
                        "MySpinStackV12x/handleFocusControlEvent: Unhandled action: " + action);
                break;
        }
        // Only the four directional keys depend on clientData.usesKeyEventsForFocus(); Ok, Back
        // and the knob ticks each map to one fixed value. Without key events, Up and Left both
        // give 1002, and Down and Right both give 1003.
        int keyCode = -1; // Yet Unsupported FocusEvent
        final boolean isRepresentedByKeyEvent = clientData.usesKeyEventsForFocus();
        switch (keyPressedCode.value) {
            case 12:
                keyCode = 66;
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: keyCode: Ok");
                break;
            case 14:
                keyCode = 4;
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: keyCode: Back");
                break;
            case 20:
                keyCode = 1001;
                // is always represented by a knob event
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: keyCode: KnobTickCW");
                break;
            case 21:
                keyCode = 1000;
                // is always represented by a knob event
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: keyCode: KnobTickCCW");
                break;
            case 30:
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: keyCode: DPadUp");
                if (isRepresentedByKeyEvent) {
                    keyCode = 19;
                } else {
                    keyCode = 1002;
                }
                break;
            case 31:
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: keyCode: DPadDown");
                if (isRepresentedByKeyEvent) {
                    keyCode = 20;
                } else {
                    keyCode = 1003;
                }
                break;
            case 32:
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: keyCode: DPadLeft");
                if (isRepresentedByKeyEvent) {
                    keyCode = 21;
                } else {
                    keyCode = 1002;
                }
                break;
            case 33:
                Logger.logDebug(logProtocol, "MySpinStackV12x/handleFocusControlEvent: keyCode: DPadRight");
                if (isRepresentedByKeyEvent) {
                    keyCode = 22;
                } else {
                    keyCode = 1003;
                }
                break;
            default:
                Logger.logWarning(logProtocol,
                        "MySpinStackV12x/handleFocusControlEvent: Unhandled keyCode: "
                                + keyPressedCode.value);
                break;
        }
        // Example: key 30 with action 1 and key events enabled yields action 0 and key code 19. If
        // a timestamp of 5000 was read from the payload, the event carries 5000; otherwise the
        // two-argument constructor is used.
        if (hasTimestampReceived) {
            final int timestamp = timestampProvided.getValue();
            Logger.logDebug(logProtocol,
                    "MySpinStackV12x/handleFocusControlEvent: timestamp from IVI = " + timestamp);
            eventDelegate.onFocusControlEvent(
                    new MySpinFocusControlEvent(eventAction, keyCode, timestamp));
        } else {
            Logger.logDebug(logProtocol,
                    "MySpinStackV12x/handleFocusControlEvent: no timestamp provided, will be generated");
            eventDelegate.onFocusControlEvent(new MySpinFocusControlEvent(eventAction, keyCode));
        }
    }

    /**
     * Called when audio state changes.
     * @param audioStatePacket the new state
     */
    private void onAudioState(final PacketType25 audioStatePacket) {
        // skipNextPtt is a one-shot flag. The first audio state after it is set is reported as
        // inactive whatever the packet says, and that call clears the flag; later packets report
        // active when state is above 0.
        if (eventDelegate != null) {
            if (skipNextPtt) {
                skipNextPtt = false;
                eventDelegate.onAudioStateChanged(0, false);
            } else {
                eventDelegate.onAudioStateChanged(0, audioStatePacket.state > 0);
            }
        }
    }

    /**
     * Called when runtime screen setup was done.
     * @param screenSetupPacket received info package
     */
    private void onScreenSetup(final PacketType71 screenSetupPacket) {
        // Screen properties combine the packet's row count, height and pixel format with its
        // display depth and size. The compression mode is resolved from the client's supported set
        // and any stored override.
        final int rowsCount = screenSetupPacket.rowCount.getValue();
        final int screenHeight = screenSetupPacket.screenHeight.getValue();
        final String pixelFormat = screenSetupPacket.pixelFormat.getValue();

        final DisplayProperties displayProperties = screenSetupPacket.displayProperties;
        final ScreenProperties screenProperties = new ScreenProperties(rowsCount, screenHeight, pixelFormat,
                displayProperties.depth, displayProperties.width, displayProperties.height);
        final int compressionMode = com.bosch.myspin.serversdk.compression.FrameCompressor.resolveCompressionType(
                clientData.getSupportedCompression(), clientData.getCompressionOverride(), 0);
        eventDelegate.onScreenSetup(screenProperties, compressionMode);
    }

    /**
     * Process the packet 69 and sets the language to the set member variable
     *
     * @param languagePacket
     *         language packet
     */
    private void onInitLanguage(final PacketType69 languagePacket) {
        // Stores the language without telling the delegate; onRuntimeLanguage later replaces it
        // and notifies.
        language = new String(languagePacket.language);
        Logger.logDebug(logProtocol, "MySpinStackV12x/handleInitClientSettingsMessage with language = " + language);
    }

    /**
     * Notify clients connected about the negotiated compression mode.
     */
    private void onCompressionOverride(final PacketType23 compressionPacket) {
        Logger.logDebug(Logger.LogCategory.MySpinProtocol,
                "MySpinStackV12x/handleOverrideCompression use type: "
                        + ClientData
                        .getCompressionName(
                                compressionPacket.compressionType) + "is not handled yet.");
        // The override is stored in clientData before anyone is notified, so getClientDataBundle
        // and onScreenSetup see the new value. The client-ready ack goes out even when no delegate
        // is registered.
        clientData.setCompressionOverride(compressionPacket.compressionType);
        if (eventDelegate != null) {
            eventDelegate.onCompressionOverride(compressionPacket.compressionType);
        } else {
            Logger.logError(logProtocol,
                    "MySpinStackV12x/handleOverrideCompression: cant handle compression, event delegate is null");
        }
        sendClientReady();
    }

    /**
     * Called when phone call status changes.
     * @param phoneCallStatusPacket received status
     */
    private void onPhoneCallStatus(final PacketType51 phoneCallStatusPacket) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/handlePhoneCallStatusMessage");
        // Status is forwarded unchanged; eventDelegate is not checked for null, so a missing
        // delegate ends in onPacket's catch.
        eventDelegate.onPhoneCallStatus(
                phoneCallStatusPacket.status);
    }

    /**
     * Process the packet 69 and sets the language to the internal settings
     *
     * @param languagePacket
     *         language packet
     */
    private void onRuntimeLanguage(final PacketType69 languagePacket) {
        // The log line runs before the assignment, so it shows the language held until now; the
        // delegate then receives the new one.
        Logger.logDebug(logProtocol, "MySpinStackV12x/handleRuntimeClientSettingsMessage with language = " + language);
        language = new String(languagePacket.language);
        eventDelegate.onLanguageChanged(language);
    }

    /**
     * Sends a pixel format acknowledge to the client.
     */
    private void onSetPixelFormat(final PacketType21 pixelFormatPacket) {
        Logger.logDebug(Logger.LogCategory.MySpinProtocol,
                "MySpinStackV12x/handleSetPixelFormat is not handled yet. Format: "
                        + pixelFormatPacket.format);
        // The format is only logged; the shared static ack with status 1 is sent for any format.
        sendPacket(pixelFormatAck);
    }

    /**
     * Adds the frame the head unit asks for, scaled from frame 0, and has the service capture it.
     * @param frameSizePacket received frame size
     */
    private void onSetFrameSize(final PacketSetFrameSize frameSizePacket) {
        // Frame id 1 is fixed: every such packet calls addScaledFrame for frame 1 with the
        // packet's width and height, then reports frame 1 as active.
        clientData.addScaledFrame(1, new Size2(frameSizePacket.width.getValue(), frameSizePacket.height.getValue()));
        eventDelegate.onFrameStateChanged(1, true);
    }

    /**
     * Forwards position information to the vehicle data feature.
     * @param positionPacket received position information
     */
    private void onPositionInfo(final PositionInformationPacket positionPacket) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/handlePositionInformationMessage");
        final VehicleDataFeature vehicleDataFeature = eventDelegate.getVehicleDataFeature();
        if (vehicleDataFeature != null) {
            // Position data is passed on as read; nothing is forwarded when no vehicle data
            // feature exists.
            vehicleDataFeature.onPositionInformation(positionPacket.positionData.getValue());
        }
    }

    /**
     * Send ping to the client.
     */
    @Override
    public void sendPing() {
        // Serialization happens only when the queued task runs, so the counter written is the one
        // held at that moment, which setPingCounter may have changed after enqueueing.
        sendPacket(pingPacket);
    }

    /**
     * Update ongoing ping packet sequence value to the provided one.
     * @param newValue ping sequence number to set
     */
    @Override
    public void setPingCounter(final int newValue) {
        pingPacket.counter.setValue(newValue);
    }

    @Override
    public void sendPacket(final Packet packetToSend) {
        // Reads the field once, so the null check and the enqueue use the same queue; when there
        // is no queue, the packet is dropped without a log.
        final SendQueue sendQueue = this.sendQueue;
        if (sendQueue != null) {
            sendQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        // outputChannel is checked when the task runs, not when it is queued, so a
                        // task that runs while the channel is null writes nothing.
                        if (outputChannel != null && packetToSend != null) {
                            // Writes exactly getLength() bytes, starting at offset 0 of the
                            // serialized buffer.
                            outputChannel.write(Packet.serialize(packetToSend),
                                    0, packetToSend.getLength());
                        }
                    } catch (IOException e) {
                        Logger.logWarning(logProtocol, "MySpinStackV12x/failed to transmit a packet ", e);
                        // A write failure disconnects the stack with false, the same call
                        // onRuntimeEnd makes.
                        disconnect(false);
                    }
                }
            });
        }
    }

    @Override
    public void requestScreen(final int screenId, final Rect viewport) {
        // Not supported in 1.2.x: only a warning is logged, and nothing is sent or changed.
        Logger
                .logWarning(logProtocol, "MySpinStackV12x/requestScreen not supported by 1.2.x protocol");

    }

    @Override
    public void releaseScreen(final int screenId) {
        Logger
                .logWarning(logProtocol, "MySpinStackV12x/releaseScreen not supported by 1.2.x protocol");
    }

    @Override
    public void sendOemData(final int oemId, final byte[] oemData) {
        // As with the screen calls above, this is only logged and no OEM data leaves the stack.
        Logger.logWarning(logProtocol, "MySpinStackV12x/sendOemData not supported by 1.2.x protocol");
    }

    @Override
    public void sendStartStopOemData(final boolean start) {
        Logger.logWarning(logProtocol, "MySpinStackV12x/sendStartStopOemData not supported by 1.2.x protocol");
    }

    /**
     * Handles sending of local time
     */
    public void sendLocalTime2() {
        // Packs the local time as a 64-bit value into the data of a PacketType122 with eventType 2
        // and key 6. The data array is preallocated to the value's size, so if writing fails, a
        // zero-filled array of that size is sent instead.
        final long localTime = getLocalTimeMillis();
        Logger.logDebug(logProtocol, "MySpinStackV12x/sendLocalTime(" + localTime + ")");
        final PacketType122 dateTimePacket = new PacketType122();
        dateTimePacket.eventType = 2;
        dateTimePacket.key.value = 6;
        final Int64Value dateLocal = new Int64Value(localTime);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final PacketDataWriter writer = new PacketDataWriter(stream);
        dateTimePacket.data = new byte[dateLocal.getSize()];
        try {
            dateLocal.write(writer);
            dateTimePacket.data = stream.toByteArray();
            stream.close();
            writer.close();
        } catch (IOException e) {
            Logger
                    .logError(logProtocol, "MySpinStackV12x/error while creating DateTimeLocal information packet", e);
        }
        // length is taken from the final data array, so it always matches the bytes that are
        // actually sent.
        dateTimePacket.length = new LengthValue(dateTimePacket.data.length);
        sendPacket(dateTimePacket);
    }

    /**
     * Handles ping acknowledge
     * @param ack received client response to a ping
     */
    private void onPingAck(final PacketType129 ack) {
        final int pingCounterAck = ack.counter.getValue();
        // Treats the last sent counter as one below pingCounter's current value. For example, with
        // pingCounter at 8, the expected ack is 7, and an ack of 5 logs a difference of 2; a
        // mismatch is only logged.
        final int pingCounterSent = pingCounter.get() - 1;
        if (pingCounterAck != pingCounterSent) {
            final int timeDiff = pingCounterSent - pingCounterAck;
            Logger.logDebug(logProtocol,
                    "MySpinStackV12x/Received ping ack does not conform with sent one! timeDiff "
                            + "[" + timeDiff + "]");
        }
    }

    /**
     * Handles sending of UTC/GMT time
     */
    public void sendUtcTime3() {
        // Same layout as sendLocalTime2 but with key 4; onRuntimeBegin sends this packet first.
        final long utcTime = getUtcTimeMillis();
        Logger.logDebug(logProtocol, "MySpinStackV12x/sendUtcTime(" + utcTime + ")");
        final PacketType122 dateTimePacket = new PacketType122();
        dateTimePacket.eventType = 2;
        dateTimePacket.key.value = 4;
        final Int64Value dateUtc = new Int64Value(utcTime);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final PacketDataWriter writer = new PacketDataWriter(stream);
        dateTimePacket.data = new byte[dateUtc.getSize()];
        try {
            dateUtc.write(writer);
            dateTimePacket.data = stream.toByteArray();
            stream.close();
            writer.close();
        } catch (IOException e) {
            Logger.logError(logProtocol, "MySpinStackV12x/error while creating DateTime information packet", e);
        }
        dateTimePacket.length = new LengthValue(dateTimePacket.data.length);
        sendPacket(dateTimePacket);
    }

    @Override
    public void sendVehicleDataFilter(final ArrayList<VehicleDataContainer> dataIds) {
        // Passes the list straight on; it must be non-null, since its description and size are
        // read.
        sendVehicleDataFilterPacket(dataIds);
    }

    @Override
    public void initiatePhoneCall3(final String phoneNumber, final String name) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/initiatePhoneCall(" + phoneNumber + ", " + name
                + ")");
        // Nothing is sent or logged while clientData is null, before runtime or after it ends; a
        // client without the phone call capability only produces a warning.
        if (clientData != null) {
            if (clientData.hasPhoneCallCapability()) {
                PacketType50 phoneCallPacket = new PacketType50();
                phoneCallPacket.phoneNumber = new StringValue(phoneNumber);
                phoneCallPacket.name = new StringValue(name);
                sendPacket(phoneCallPacket);
            } else {
                Logger.logWarning(logProtocol,
                        "MySpinStackV12x/Connected mySPIN client has no _InitiatePhoneCall_ " +
                                "capability!");
            }
        }
    }

    @Override
    public boolean hasNavigationCapability() {
        // False before onRuntimeBegin and after onRuntimeEnd, since clientData is null then.
        return clientData != null && clientData.hasRouteGuidanceCapability();
    }

    @Override
    public void sendVoiceControlRequest3(int voiceControlType) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/sendVoiceControlRequest(" + voiceControlType + ")");
        // Only voiceControlType is set on the packet; every other field keeps its default.
        final PacketType62 data = new PacketType62();
        data.voiceControlType = voiceControlType;
        sendPacket(data);
    }

    @Override
    public void sendAppLaunchStatus(String packageName, AppLaunchStatus status) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/sendAppLaunchStatus for the app: " + packageName + " with the status: " + status);
        // Carries the package name and the status code from AppLaunchStatus.getCode().
        PacketType74 abortMessage = new PacketType74();
        abortMessage.packageName = new StringValue(packageName);
        abortMessage.status = status.getCode();
        sendPacket(abortMessage);
    }

    @Override
    public void sendVoiceControlResign3(int voiceControlType) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/sendVoiceControlResign(" + voiceControlType + ")");
        final PacketType62 data = new PacketType62();
        data.voiceControlType = voiceControlType;
        sendPacket(data);
    }

    /**
     * This method creates and sends a LauncherAppState packet.
     *
     * @param state
     *         the launcher state
     */
    @Override
    public void sendLauncherAppState(final int state) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/sendLauncherAppState " + state);
        final PacketType36 stateMessage = new PacketType36();
        // PacketType36 is reused with different type values: 1 for phone call state, 4 for
        // launcher state and 5 for push-to-talk availability, with the value field carrying the
        // payload.
        stateMessage.type = 4;
        stateMessage.value = new IntValue(state);
        sendPacket(stateMessage);
    }

    @Override
    public void setPttAvailability2(final boolean available) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/setPttAvailability(" + available + ")");
        final PacketType36 packet36 = new PacketType36();
        packet36.type = 5;
        // Availability is encoded as 1 for true and 0 for false.
        packet36.value.setValue(available ? 1 : 0);
        sendPacket(packet36);
    }

    @Override
    public void onRuntimeEnd() {
        Logger.logDebug(logProtocol, "MySpinStackV12x/onRuntimeEnd");
        // Resets runtime state before clearing clientData and disconnecting; afterwards, the
        // methods that guard on clientData send nothing.
        resetRuntime();
        clientData = null;
        disconnect(false);
    }

    /**
     * Handles begin of a phone call
     */
    @Override
    public void onPhoneCallBegins() {
        Logger.logDebug(logProtocol, "MySpinStackV12x/handlePhoneCallBegins");
        PacketType36 packet36 = new PacketType36();
        packet36.type = 1;
        // Value 1 marks the start of a call; onPhoneCallEnds sends the same type with 0.
        packet36.value.setValue(1);
        sendPacket(packet36);
    }

    /**
     * Handles end of a phone call
     */
    @Override
    public void onPhoneCallEnds() {
        Logger.logDebug(logProtocol, "MySpinStackV12x/handlePhoneCallEnds");
        PacketType36 packet36 = new PacketType36();
        packet36.type = 1;
        packet36.value.setValue(0);
        sendPacket(packet36);
    }

    @Override
    public void onStateMachineError(final int error) {
        // Errors are only logged with their code; the connection is left as it is.
        Logger.logError(logProtocol, "MySpinStackV12x/StateMachine reports an error [" + error + "]");
    }

    @Override
    public String getEventTypeName(final int i) {
        // 1 names pressed and 2 released; anything else returns a fixed placeholder text.
        switch (i) {
            case 1:
                return "pressed";
            case 2:
                return "released";
            default:
                return "unknown event type";
        }
    }

    @Override
    public void sendWhitelist(List<WhitelistEntry> whiteList) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/onWhitelistRequest");
        final AppInfoBody appInfoBody = new AppInfoBody();
        // Builds one AppInfo per whitelist entry in list order, with count equal to the list size;
        // an empty list sends a packet with count 0 and no apps.
        final int length = whiteList.size();
        appInfoBody.count = new UnsignedIntValue(length);
        appInfoBody.apps = new AppInfo[length];
        for (int i = 0; i < length; i++) {
            final AppInfo body = new AppInfo();
            final WhitelistEntry item = whiteList.get(i);
            body.packageName = new StringValue(item.getPackageName());
            body.appName = new StringValue(item.getAppName());
            body.version = new StringValue(item.getVersion());
            body.vendor = new StringValue(item.getVendor());
            body.category = new UnsignedIntValue(item.getCategory());
            body.flags = item.getFlags();
            body.launchMode = item.getLaunchMode();
            body.signature = item.getSignature().getBytes();
            final IconData iconBody = new IconData();
            iconBody.data = item.getIconData();
            // The icon length is the length of the icon byte array, so each entry's getIconData
            // must return a non-null array.
            iconBody.length = new IntValue(item.getIconData().length);
            body.icon = iconBody;
            appInfoBody.apps[i] = body;
        }
        final PacketServerAppInfo response = new PacketServerAppInfo();
        response.body = appInfoBody;
        sendPacket(response);
    }

    @Override
    public void sendBluetoothInformation3(String btIpAddress) {
        Logger.logInfo(logProtocol, "MySpinStackV12x/sendBluetoothInformation(" + btIpAddress + ")");
        // Same layout as the time packets, but with eventType 1, key 1 and a StringValue payload
        // holding the given address.
        final PacketType122 bluetoothInformationPacket = new PacketType122();
        bluetoothInformationPacket.eventType = 1;
        bluetoothInformationPacket.key.value = 1;
        final StringValue bluetoothAddressString = new StringValue(btIpAddress);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final PacketDataWriter writer = new PacketDataWriter(stream);

        bluetoothInformationPacket.data = new byte[bluetoothAddressString.getSize()];
        try {
            bluetoothAddressString.write(writer);
            bluetoothInformationPacket.data = stream.toByteArray();
            stream.close();
            writer.close();
        } catch (IOException e) {
            Logger.logError(logProtocol, "MySpinStackV12x/error while creating bluetooth information packet", e);
        }
        bluetoothInformationPacket.length = new LengthValue(bluetoothInformationPacket.data.length);
        sendPacket(bluetoothInformationPacket);
    }

    @Override
    public void sendAudioFocusRequest(int requestID, int focusType, int focusState) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/sendAudioFocusRequest: requestId: " + requestID);
        PacketType822 audioFocusRequest822 = new PacketType822();
        audioFocusRequest822.focusType = focusType;
        audioFocusRequest822.focusState = focusState;
        // The request carries no extra data, so dataLength is 0; requestID is sent as an unsigned
        // value.
        audioFocusRequest822.dataLength = new LengthValue(0);
        audioFocusRequest822.requestId = new UnsignedIntValue(requestID);
        sendPacket(audioFocusRequest822);
    }

    /**
     * This method creates and sends a navigation packet 52 with empty coordinates
     * and the address details of the destination.
     *
     * @param destination
     *            Destination address details
     * @param address
     *            Destination name
     */
    @Override
    public void initiateNavigationToDestination(NavigationDestination destination, String address) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/initiateNavigation(" + destination + ", " + address
                + ")");
        if (clientData != null) {
            // Navigation mode 2 sends an address: coordinates are zero values with scale 0, and
            // every address field is copied from destination, which must be non-null.
            // destinationName is set only when address is non-null.
            if (clientData.hasRouteGuidanceCapability()) {
                final PacketType52 packetType52 = new PacketType52();
                if (address != null) {
                    packetType52.destinationName = new StringValue(address);
                }
                packetType52.navigationMode = 2;
                packetType52.coordinates = new CoordinatePair();
                packetType52.coordinates.longitude = new Coordinate();
                packetType52.coordinates.longitude.scale = new Int8Value(0);
                packetType52.coordinates.longitude.value = new Int64Value(0L);
                packetType52.coordinates.latitude = new Coordinate();
                packetType52.coordinates.latitude.scale = new Int8Value(0);
                packetType52.coordinates.latitude.value = new Int64Value(0L);
                packetType52.address = new AddressData();
                packetType52.address.country = new StringValue(destination.getCountry());
                packetType52.address.postalCode = new StringValue(destination.getPostalCode());
                packetType52.address.street = new StringValue(destination.getStreet());
                packetType52.address.city = new StringValue(destination.getCity());
                packetType52.address.houseNumber = new StringValue(destination.getHouseNumber());
                packetType52.address.region = new StringValue(destination.getRegion());
                packetType52.address.district = new StringValue(destination.getDistrict());
                sendPacket(packetType52);
            } else {
                Logger.logWarning(logProtocol, "MySpinStackV12x/Connected mySPIN client has no _NavigateTo_ " +
                                "capability!");
            }
        }
    }

    /**
     * This method creates and sends a navigation packet 52 with the coordinates of the destination.
     *
     * @param latitude
     *         the latitude of the destination as a GPS coordinate
     * @param longitude
     *         the longitude of the destination as a GPS coordinate
     * @param address
     *         The specified text will be displayed to the driver.
     */
    @Override
    public void initiateNavigation2(final double latitude, final double longitude,
                                           final String address) {
        Logger.logDebug(logProtocol, "MySpinStackV12x/initiateNavigation(" + latitude + ", " + longitude
                + ", " + address + ")");
        if (clientData != null) {
            if (clientData.hasRouteGuidanceCapability()) {
                // Mode 1 sends coordinates: CoordinateConverter turns each double into a
                // Coordinate, and every address field is set to an empty string rather than left
                // null.
                final Coordinate latitudeData = CoordinateConverter.toCoordinate(latitude);
                final Coordinate longitudeData = CoordinateConverter.toCoordinate(longitude);
                final PacketType52 packetType52 = new PacketType52();
                if (address != null) {
                    packetType52.destinationName = new StringValue(address);
                }
                packetType52.navigationMode = 1;
                packetType52.coordinates = new CoordinatePair();
                packetType52.coordinates.latitude = latitudeData;
                packetType52.coordinates.longitude = longitudeData;
                packetType52.address = new AddressData();
                packetType52.address.country = new StringValue("");
                packetType52.address.postalCode = new StringValue("");
                packetType52.address.street = new StringValue("");
                packetType52.address.city = new StringValue("");
                packetType52.address.houseNumber = new StringValue("");
                packetType52.address.region = new StringValue("");
                packetType52.address.district = new StringValue("");
                sendPacket(packetType52);
            } else {
                Logger.logWarning(logProtocol,
                        "MySpinStackV12x/Connected mySPIN client has no _NavigateTo_ capability!");
            }
        }
    }

    /**
     * Records client data; currently does nothing.
     * @param items current client data
     */
    private static void recordClientData(final ClientData items) {
    }
}
