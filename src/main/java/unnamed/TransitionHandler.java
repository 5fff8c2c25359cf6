/*
 * Supplies the runtime state machine with this packet family: parse turns raw bytes into packets
 * through Packet3.parsePacket, and createStatePacket builds the server state packet for a type and
 * value.
 */
package unnamed;

/**
 * The runtime state machine of the 1.0.x stack, on the {@link Packet3} packet family.
 */
public class TransitionHandler extends RuntimeStateMachine<Packet3, ServerStatePacket> {

    public TransitionHandler(Callbacks.ResultCallback<ServerStatePacket> callback) {
        super(callback);
    }

    public void attach(StateMachine.Listener<Packet3, ? extends ClientData> listener) {
        setListener(listener);
    }

    /**
     * Any exception from Packet3.parsePacket passes out unchanged.
     */
    @Override
    protected Packet3 parse(byte[] data, int offset, int length) throws Exception {
        return Packet3.parsePacket(data, offset, length);
    }

    @Override
    protected ServerStatePacket createStatePacket(int type, int value) {
        final ServerStatePacket packet = new ServerStatePacket();
        packet.type = type;
        packet.value.setValue(value);
        return packet;
    }
}
