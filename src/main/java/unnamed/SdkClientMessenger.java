/*
 * Wraps a client app's binder in a Messenger when constructed and keeps the app's id beside it, so
 * callers can send to that client and know which app it is.
 */
package unnamed;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * A client app's messenger, with the client it belongs to.
 */
public class SdkClientMessenger {

    private final AppId appId;
    private final Messenger messenger;

    public SdkClientMessenger(AppId appId, IBinder binder) {
        this.appId = appId;
        this.messenger = new Messenger(binder);
    }

    public AppId getAppId() {
        return appId;
    }

    /**
     * A RemoteException from the messenger is passed on to the caller.
     */
    public void send(Message message) throws RemoteException {
        messenger.send(message);
    }
}
