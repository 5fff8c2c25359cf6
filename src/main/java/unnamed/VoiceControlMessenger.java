/*
 * Wraps an Android Messenger so that voice-control messages to a client app go through one send
 * call.
 */
package unnamed;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * A client app's messenger for the voice-control state.
 */
public class VoiceControlMessenger {

    private final Messenger messenger;

    public VoiceControlMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    /**
     * Any RemoteException is left to the caller, which decides whether to drop this messenger.
     */
    public void send(Message message) throws RemoteException {
        messenger.send(message);
    }
}
