package unnamed;

/**
 * The stack for head units of protocol 1.3.x to 2.0.x: no version of it is spoken here, so the
 * connection is refused (ended, and the proxy goes back to its default stack).
 */
public class ProtocolStackV200 extends DefaultStack {

    public ProtocolStackV200(StackProxy proxy, final BaseSource source, StackData stackData) {
        super(proxy, stackData);
        stackData.getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.logWarning(Logger.LogCategory.MySpinProtocol, "ProtocolStackV200/protocol " + source
                        + " is not supported, the connection is refused");
                disconnect(false);
            }
        });
    }
}
