package unnamed;

/**
 * The phases of a head unit's session, run on the packets the transport brings (for the 1.2.x
 * packet family; {@link TransitionHandler} for 1.0.x).
 * <ol>
 * <li>Init: begins when the stack listens; the head unit is told (server state type 2, value 1).
 * It then sends its options (packet 11), from which its {@link ClientData} is built, maybe further
 * init packets for the stack, and packet 12 at their end.</li>
 * <li>Runtime: the head unit is told (server state type 2, value 2) and the stack gets its data;
 * every packet from now on goes to the stack, until the transport closes.</li>
 * </ol>
 * The init packets 11 and 12 have the same form in every version, so they are read with the
 * 1.0.x codec.
 */
public class RuntimeStateMachine<P, S> {

    static final int STATE_IDLE = 0;
    static final int STATE_INIT = 1;
    static final int STATE_RUNTIME = 2;
    static final int STATE_ENDED = 3;
    /** Server state type telling the head unit the session's phase. */
    static final int SERVER_STATE_PHASE = 2;

    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.MySpinProtocol;

    private final Transition.Callback<S> callback;
    private StateMachine.Listener<P, ClientData> listener;
    private int state = STATE_IDLE;
    private ClientData clientData;

    public RuntimeStateMachine(Transition.Callback<S> callback) {
        this.callback = callback;
    }

    /** Starts the init phase with the given stack as listener. */
    @SuppressWarnings("unchecked")
    public void setListener(StateMachine.Listener<P, ? extends ClientData> newListener) {
        listener = (StateMachine.Listener<P, ClientData>) newListener;
        state = STATE_INIT;
        listener.onInitPhaseBegin();
        callback.onResult(createStatePacket(SERVER_STATE_PHASE, STATE_INIT));
    }

    public int getState() {
        return state;
    }

    public void stop() {
        state = STATE_ENDED;
    }

    /** Handles one whole packet of the head unit, of the given protocol version. */
    public void onFrame(BaseSource source, byte[] data, int offset, int length) {
        final int type = data[offset] & 0xFF;
        try {
            if (state == STATE_INIT && type == 11) {
                final ClientData newClientData = new ClientData(source);
                newClientData.readFrom((PacketClientProtocolOptions) Packet3.parsePacket(data, offset, length));
                clientData = newClientData;
            } else if (state == STATE_INIT && type == 12) {
                if (clientData == null) {
                    listener.onStateMachineError(2);
                    return;
                }
                state = STATE_RUNTIME;
                callback.onResult(createStatePacket(SERVER_STATE_PHASE, STATE_RUNTIME));
                listener.onRuntimeBegin(clientData);
            } else if (state == STATE_INIT) {
                listener.onInitPacket(parse(data, offset, length));
            } else if (state == STATE_RUNTIME) {
                listener.onPacket(parse(data, offset, length));
            }
        } catch (Exception e) {
            Logger.logWarning(LOG_CATEGORY, "RuntimeStateMachine/packet of type " + type + " dropped", e);
        }
    }

    /** @return whether the end of the transport ended a running session. */
    public boolean onConnectionClosed() {
        if (state != STATE_RUNTIME) {
            return false;
        }
        state = STATE_ENDED;
        listener.onRuntimeEnd();
        return true;
    }

    @SuppressWarnings("unchecked")
    protected P parse(byte[] data, int offset, int length) throws Exception {
        return (P) Packet.parsePacket(data, offset, length);
    }

    @SuppressWarnings("unchecked")
    protected S createStatePacket(int type, int value) {
        final PacketType36 packet = new PacketType36();
        packet.type = type;
        packet.value.setValue(value);
        return (S) packet;
    }
}
