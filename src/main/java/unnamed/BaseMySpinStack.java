package unnamed;

/**
 * The base of the 1.2.x stack (packet family {@link Packet}): its names for the calls of
 * {@link ProtocolStack} and what it declares beyond them.
 */
public abstract class BaseMySpinStack<C extends ClientData> extends AbstractMySpinStack<C, Packet> {

    protected SecureChannelHandler secureChannelHandler;
    protected RuntimeStateMachine<Packet, PacketType36> runtimeStateMachine;

    protected BaseMySpinStack(StackFactory.Builder stackBuilder, BaseSource source) {
        super(stackBuilder, source);
    }

    @Override
    RuntimeStateMachine<Packet, ?> getRuntimeStateMachine() {
        return runtimeStateMachine;
    }

    @Override
    void ping(int id) {
        setPingCounter(id);
        sendPing();
    }

    @Override
    public void keyPressed(int keyCode) {
        sendKey(keyCode, 1);
    }

    @Override
    public void keyReleased(int keyCode) {
        sendKey(keyCode, 2);
    }

    /**
     * Sends a key of the phone (such as the voice key) as the head unit sends its keys: custom data
     * of the key type (5), the action (1 pressed, 2 released) as its key and the key code as data.
     */
    private void sendKey(int keyCode, int action) {
        final PacketType122 packet = new PacketType122();
        packet.eventType = 5;
        packet.key.value = (short) action;
        packet.data = new byte[] {(byte) keyCode};
        packet.length = new LengthValue(packet.data.length);
        sendPacket(packet);
    }

    @Override
    public void initiatePhoneCall(String number, String name) {
        initiatePhoneCall3(number, name);
    }

    @Override
    public void sendBluetoothInformation(String bluetoothInfo) {
        sendBluetoothInformation3(bluetoothInfo);
    }

    @Override
    public void setPttAvailability(boolean available) {
        setPttAvailability2(available);
    }

    public abstract void initiatePhoneCall3(String phoneNumber, String name);

    public abstract void sendBluetoothInformation3(String bluetoothAddress);

    public abstract void setPttAvailability2(boolean available);

    public abstract StackDelegate getDelegate();

    public abstract void sendPing();

    public abstract void setPingCounter(int newValue);

    public abstract boolean hasNavigationCapability();

    public abstract void sendVoiceControlRequest3(int voiceControlType);

    public abstract void sendVoiceControlResign3(int voiceControlType);

    public abstract void initiateNavigationToDestination(NavigationDestination destination, String address);

    public abstract void initiateNavigation2(double latitude, double longitude, String address);
}
