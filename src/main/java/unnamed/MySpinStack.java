/*
 * Adapts the generic stack base to the 1.0.x packet family. It exposes the base's shared members
 * under the names this family's subclasses use, and it forwards the base's calls to abstract
 * methods those subclasses implement. A ping first hands the id to setPacketValue and then calls
 * sendRequestPacket, in that order. The runtime state machine the base asks for is
 * transitionHandler, which a subclass has to assign.
 */
package unnamed;

import android.os.Bundle;

/**
 * The base of the 1.0.x stack (packet family {@link Packet3}): its names for the shared members
 * and for the calls of {@link ProtocolStack}, and what it declares beyond them.
 */
public abstract class MySpinStack<C extends ClientData> extends AbstractMySpinStack<C, Packet3> {

    protected PacketReader packetSink;
    protected TransitionHandler transitionHandler;
    protected SslSource connection;
    /** The handler the transport's bytes are read on. */
    protected final android.os.Handler connectionListener = callbackHandler;
    /**
     * These aliases are copied from the base's fields when the field initializers run, right after
     * the base constructor. They keep the objects present at that moment, and a base field
     * reassigned later is not seen through them.
     */
    protected final StateMachine<Object, Object, Object> stateMachine = connectionStateMachine;
    protected final Bundle extras = clientInfo;
    protected final SendQueue compressionThread = sendQueue;
    protected final SslSource outputStream = outputChannel;
    /** Set when the next audio state change is to be reported as inactive. */
    protected boolean pendingAudioRelease;

    protected MySpinStack(StackFactory.Builder configuration, BaseSource extendedData) {
        super(configuration, extendedData);
    }

    @Override
    RuntimeStateMachine<Packet3, ?> getRuntimeStateMachine() {
        // Returns null while no subclass has assigned transitionHandler.
        return transitionHandler;
    }

    @Override
    void ping(int id) {
        setPacketValue(id);
        sendRequestPacket();
    }

    @Override
    public Bundle getClientDataBundle(int screenId) {
        // Goes through createClientDataBundle, so a subclass can override that method to change
        // the bundle; by default the bundle is the base's own.
        return createClientDataBundle(screenId);
    }

    public Bundle createClientDataBundle(int displayId) {
        // Calls the base implementation directly and skips the override above, so the two methods
        // do not call each other without end.
        return super.getClientDataBundle(displayId);
    }

    @Override
    public int mapSoftKey(int keyCode, int eventType) {
        return mapSoftKeyEvent(keyCode, eventType);
    }

    @Override
    public void initiatePhoneCall(String number, String name) {
        initiatePhoneCall2(number, name);
    }

    @Override
    public void sendBluetoothInformation(String bluetoothInfo) {
        sendBluetoothInformation2(bluetoothInfo);
    }

    /**
     * These protected methods give the base's operations this family's names, and each one only
     * forwards its call.
     */
    protected void shutdown(boolean byUser) {
        disconnect(byUser);
    }

    protected void releaseRuntime() {
        resetRuntime();
    }

    protected void extrasReady() {
        notifyClientInfoChanged();
    }

    protected long getUtcTime() {
        return getUtcTimeMillis();
    }

    protected void setInitTimeout(int millis) {
        scheduleTimeout(millis);
    }

    public abstract int mapSoftKeyEvent(int internalKeyCode, int eventType);

    public abstract void initiatePhoneCall2(String number, String name);

    public abstract void sendBluetoothInformation2(String bluetoothInformation);

    public abstract StackDelegate getStateListener();

    public abstract boolean supportsTouchInput();

    public abstract void initiateNavigation(double latitude, double longitude, String address);

    public abstract void initiateNavigationWithRoute(NavigationRoute route, String applicationName);

    public abstract void sendRequestPacket();

    public abstract void setPacketValue(int value);

    public abstract void sendVoiceControlRequest2(int request);

    public abstract void sendVoiceControlResign2(int reason);
}
