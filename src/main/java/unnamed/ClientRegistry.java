package unnamed;

import android.os.Bundle;

import com.bosch.myspin.serverimpl.service.ClientStateCallback;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The client apps registered with the service, and which of them is in front on the head unit.
 * An app launched for the head unit is noted with its screen (and, for a virtual app of this
 * package, its virtual-app id) so that its registration gets them. A client comes to the front
 * when its attributes say it resumed (com.bosch.myspin.KEY_IS_RESUMED) and leaves it when they say
 * it paused or when it unregisters; the callback is told each change.
 */
public class ClientRegistry {

    static final String KEY_IS_RESUMED = "com.bosch.myspin.KEY_IS_RESUMED";

    private final String ownPackage;
    private final Map<AppId, AppClient> clients = new LinkedHashMap<>();
    /** The launched apps' screens, by package name. */
    private final Map<String, Integer> launchScreens = new HashMap<>();
    /** The virtual app launched last on this package's screen. */
    private String launchedVirtualApp;
    private AppClient current;

    public ClientRegistry(String ownPackage) {
        this.ownPackage = ownPackage;
    }

    /**
     * Notes that the app was launched on the given screen of the head unit.
     */
    public synchronized void add(WhitelistApp app, int screenId) {
        String packageName = app.isVirtualApp() ? ownPackage : app.getAppId();
        launchScreens.put(packageName, screenId);
        if (app.isVirtualApp()) {
            launchedVirtualApp = app.getAppId();
        }
    }

    public synchronized void clear() {
        clients.clear();
        launchScreens.clear();
        launchedVirtualApp = null;
        current = null;
    }

    public synchronized AppClient find(AppId clientId) {
        return clients.get(clientId);
    }

    public synchronized List<AppClient> getAll() {
        return new ArrayList<>(clients.values());
    }

    public synchronized List<AppClient> getClientsFor(String packageName) {
        List<AppClient> result = new ArrayList<>();
        for (AppClient client : clients.values()) {
            if (client.getPackageInfo().getPackageName().equals(packageName)) {
                result.add(client);
            }
        }
        return result;
    }

    public synchronized AppClient getCurrent() {
        return current;
    }

    public synchronized PackageInfo getAppInfoCurrent() {
        return current == null ? null : current.getPackageInfo();
    }

    public synchronized boolean hasClients(PackageInfo packageInfo) {
        return !getClientsFor(packageInfo.getPackageName()).isEmpty();
    }

    public synchronized boolean isEmpty() {
        return clients.isEmpty();
    }

    /**
     * Registers a client (again: a new registration under the same id replaces the old one).
     */
    public void register(ClientStateCallback callback, AppId clientId, IMySpinClient binder,
                         String activityId, int sdkVersion, Bundle attributes) {
        AppClient previous;
        AppClient client;
        synchronized (this) {
            String packageName = clientId.getPackageInfo().getPackageName();
            Integer screenId = launchScreens.get(packageName);
            String virtualApp = packageName.equals(ownPackage) ? launchedVirtualApp : null;
            client = new AppClient(clientId, binder, new PackageInfo(packageName, virtualApp),
                    screenId == null ? 0 : screenId, sdkVersion, activityId, attributes);
            previous = clients.remove(clientId);
        }
        if (previous != null) {
            unregister(callback, previous);
        }
        synchronized (this) {
            clients.put(clientId, client);
        }
        callback.onAppRegistered(client);
        if (attributes != null && attributes.getBoolean(KEY_IS_RESUMED)) {
            resume(callback, client);
        }
    }

    public void unregister(ClientStateCallback callback, AppClient client) {
        boolean wasCurrent;
        synchronized (this) {
            if (clients.get(client.getClientId()) == client) {
                clients.remove(client.getClientId());
            }
            wasCurrent = current == client;
            if (wasCurrent) {
                current = null;
            }
        }
        if (wasCurrent) {
            callback.onAppPaused(client);
        }
        callback.onAppUnregistered(client);
    }

    public void updateAttributes(ClientStateCallback callback, AppId clientId, Bundle attributes) {
        AppClient client = find(clientId);
        if (client == null || attributes == null) {
            return;
        }
        client.setAttributes(attributes);
        if (attributes.containsKey(KEY_IS_RESUMED)) {
            if (attributes.getBoolean(KEY_IS_RESUMED)) {
                resume(callback, client);
            } else {
                pause(callback, client);
            }
        } else {
            callback.onAppAttributesChanged(client);
        }
    }

    private void resume(ClientStateCallback callback, AppClient client) {
        AppClient paused;
        synchronized (this) {
            if (current == client) {
                return;
            }
            paused = current;
            current = client;
        }
        if (paused != null) {
            callback.onAppPaused(paused);
        }
        callback.onAppResumed(client);
    }

    private void pause(ClientStateCallback callback, AppClient client) {
        synchronized (this) {
            if (current != client) {
                return;
            }
            current = null;
        }
        callback.onAppPaused(client);
    }
}
