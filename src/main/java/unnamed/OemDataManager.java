package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.bosch.myspin.serverimpl.service.RemoteExceptionManager;
import com.bosch.myspin.serverimpl.service.WhitelistChecker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * OEM data between the head unit and the one app the launcher authorized for it: the head unit's
 * data goes to that app's clients (message {@link #MESSAGE_OEM_DATA}), and the app, while in front
 * and once the head unit started OEM data, may send data and switch the flow on and off.
 */
public class OemDataManager {

    /** Message to a client: OEM data of the head unit (KEY_OEM_DATA_KEY, KEY_OEM_DATA_ARRAY). */
    public static final int MESSAGE_OEM_DATA = 9;

    private final DataListener dataListener;
    private final FocusEventListener sender;
    private final ClientRegistry clientRegistry;
    private final WhitelistChecker authorization;
    private final RemoteExceptionManager remoteExceptionManager;
    private final List<AppClient> clients = new CopyOnWriteArrayList<>();
    private boolean connected;
    private boolean started;

    public OemDataManager(DataListener dataListener, FocusEventListener sender, ClientRegistry clientRegistry,
                          WhitelistChecker authorization, RemoteExceptionManager remoteExceptionManager) {
        this.dataListener = dataListener;
        this.sender = sender;
        this.clientRegistry = clientRegistry;
        this.authorization = authorization;
        this.remoteExceptionManager = remoteExceptionManager;
    }

    public void addClient(AppClient client) {
        if (authorization.isAppOemDataAuthorized(client.getPackageInfo())) {
            clients.add(client);
        }
    }

    public void removeClient(AppClient client) {
        clients.remove(client);
    }

    public void onConnected() {
        connected = true;
    }

    public void onDisconnected() {
        connected = false;
        started = false;
        clients.clear();
    }

    /**
     * The head unit is ready for OEM data.
     */
    public void startOemData() {
        started = true;
    }

    /**
     * OEM data of the head unit, for the authorized app.
     */
    public void handleOemData(int typeId, byte[] data) {
        for (AppClient client : clients) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_OEM_DATA_KEY", typeId);
            bundle.putByteArray("KEY_OEM_DATA_ARRAY", data);
            Message message = Message.obtain();
            message.what = MESSAGE_OEM_DATA;
            message.setData(bundle);
            sender.sendMessageToClient(client.getClientId(), message);
        }
    }

    private boolean mayTalk(AppId appId) {
        AppClient client = clientRegistry.find(appId);
        return connected && client != null && clients.contains(client)
                && !authorization.isNotCurrentClient(appId);
    }

    public void onStartStopOemData(AppId appId, boolean start) {
        if (mayTalk(appId)) {
            dataListener.onFlagEnabled(start);
        }
    }

    public void sendOemData(AppId appId, int key, byte[] data) {
        if (started && mayTalk(appId)) {
            dataListener.onDataReceived(key, data);
        }
    }
}
