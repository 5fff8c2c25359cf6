package unnamed;

/**
 * The stack for head units of protocol 1.1.x: no version of it is spoken here, so the
 * connection is refused (ended, and the proxy goes back to its default stack).
 */
public class ProtocolStackV110 extends DefaultStack {

    public ProtocolStackV110(StackProxy proxy, final BaseSource source, StackData stackData) {
        super(proxy, stackData);
        stackData.getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.logWarning(Logger.LogCategory.MySpinProtocol, "ProtocolStackV110/protocol " + source
                        + " is not supported, the connection is refused");
                disconnect(false);
            }
        });
    }
}
