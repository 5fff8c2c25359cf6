/*
 * Caches the latest value of each of four vehicle keys and pushes every new value to the
 * registered messengers of allowed apps. The on-callbacks build a Bundle, and publish stamps it,
 * stores it under its key and sends a copy to each messenger. A messenger added later gets all
 * cached values at once. onConnected asks the head unit for all four keys through the listener,
 * and onDisconnected drops the cached values, messengers and clients. An app is allowed when its
 * package is ownPackage or matches a non-virtual whitelist entry, and send drops any messenger
 * whose remote call fails.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import com.bosch.myspin.serverimpl.service.RemoteExceptionManager;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The vehicle data of the head unit, handed to the client apps that registered a vehicle-data
 * messenger (message {@link #MESSAGE_VEHICLE_DATA}: the key in KEY_VEHICLE_DATA_KEY, the values
 * in the data bundle). An app gets the data when it is this package or whitelisted; the head unit
 * is told the keys to send while any client listens.
 */
public class VehicleDataFeature {

    /** Key: the vehicle is moving ("value", boolean). */
    public static final long KEY_VEHICLE_MOVING = 2;
    /** Key: the head unit is in night mode ("value", boolean). */
    public static final long KEY_NIGHT_MODE = 3;
    /** Key: the vehicle's position ("value", String). */
    public static final long KEY_POSITION = 4;
    /** Key: the vehicle's time ("value", long; "text", String). */
    public static final long KEY_TIME = 5;

    /** The message a client's vehicle-data messenger receives. */
    public static final int MESSAGE_VEHICLE_DATA = 10;

    /**
     * These keys serve both as the filter sent on connect and as the keys an allowed app is given.
     * They are cloned before being handed out so callers cannot change this array.
     */
    private static final long[] KEYS = {KEY_VEHICLE_MOVING, KEY_NIGHT_MODE, KEY_POSITION, KEY_TIME};

    /**
     * Sends the filter of the wanted keys to the head unit.
     */
    public interface Listener {
        void sendVehicleDataFilter(ArrayList<VehicleDataContainer> vehicleData);
    }

    private final RemoteExceptionManager remoteExceptionManager;
    private final Listener listener;
    /**
     * Copy-on-write lists let the loops below remove entries while iterating, because each loop
     * walks a snapshot taken when it starts.
     */
    private final List<SdkClientMessenger> messengers = new CopyOnWriteArrayList<>();
    private final List<AppId> clients = new CopyOnWriteArrayList<>();
    private final List<WhitelistApp> whitelistApps = new CopyOnWriteArrayList<>();
    /**
     * Every access to this plain HashMap is made inside synchronized(values). It holds the last
     * Bundle published for each key.
     */
    private final Map<Long, Bundle> values = new HashMap<>();
    private String ownPackage;
    private boolean connected;

    public VehicleDataFeature(RemoteExceptionManager remoteExceptionManager, Listener listener) {
        this.remoteExceptionManager = remoteExceptionManager;
        this.listener = listener;
    }

    public void setOwnPackage(String packageName) {
        ownPackage = packageName;
    }

    public void setWhitelistApps(List<WhitelistApp> apps) {
        whitelistApps.clear();
        if (apps != null) {
            whitelistApps.addAll(apps);
        }
    }

    public void addClient(AppId clientId) {
        // The contains check keeps each client at most once, as judged by AppId.equals.
        if (!clients.contains(clientId)) {
            clients.add(clientId);
        }
    }

    public void removeClient(AppId clientId) {
        clients.remove(clientId);
        // All messengers whose AppId equals the client's are removed. Removing inside the loop
        // works on the copy-on-write list.
        for (SdkClientMessenger messenger : messengers) {
            if (messenger.getAppId().equals(clientId)) {
                messengers.remove(messenger);
            }
        }
    }

    public void removeApp(PackageInfo packageInfo) {
        for (SdkClientMessenger messenger : messengers) {
            // This matches by package name only, so the messengers of every client in that package
            // go. The clients list is left unchanged.
            if (messenger.getAppId().getPackageInfo().getPackageName().equals(packageInfo.getPackageName())) {
                messengers.remove(messenger);
            }
        }
    }

    private boolean isAllowed(PackageInfo packageInfo) {
        // ownPackage is null until setOwnPackage is called. The comparison is then false, and only
        // the whitelist decides.
        if (packageInfo.getPackageName().equals(ownPackage)) {
            return true;
        }
        for (WhitelistApp app : whitelistApps) {
            // Virtual whitelist entries never grant access. A real entry matches when its app id
            // equals the package name.
            if (!app.isVirtualApp() && app.getAppId().equals(packageInfo.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the keys the app may receive, in "com.bosch.myspin.KEY_VEHICLE_DATA_KEYS" (long[]).
     */
    public Bundle getVehicleDataFilter(PackageInfo packageInfo) {
        Bundle filter = new Bundle();
        // A disallowed app still gets the entry, holding a long array of length 0, rather than no
        // entry at all.
        filter.putLongArray("com.bosch.myspin.KEY_VEHICLE_DATA_KEYS", isAllowed(packageInfo) ? KEYS.clone() : new long[0]);
        return filter;
    }

    public void addMessenger(SdkClientMessenger messenger) {
        // A messenger of a disallowed app is ignored, and the caller is not told.
        if (!isAllowed(messenger.getAppId().getPackageInfo())) {
            return;
        }
        messengers.add(messenger);
        Map<Long, Bundle> known;
        // Copying under the lock lets the sends below run without holding it, so a slow remote
        // send does not hold up publish.
        synchronized (values) {
            known = new HashMap<>(values);
        }
        for (Map.Entry<Long, Bundle> value : known.entrySet()) {
            send(messenger, value.getKey(), value.getValue());
        }
    }

    public void onConnected() {
        connected = true;
        // One container per key, four in all for keys 2 to 5, asks the head unit to send every
        // key.
        ArrayList<VehicleDataContainer> filter = new ArrayList<>();
        for (long key : KEYS) {
            filter.add(new VehicleDataContainer(key));
        }
        listener.sendVehicleDataFilter(filter);
    }

    public void onDisconnected() {
        connected = false;
        // Dropping the cached values means a messenger added after a reconnect receives only
        // values published since then.
        synchronized (values) {
            values.clear();
        }
        messengers.clear();
        clients.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    public void onPrimaryClientState(boolean active) {
        Bundle value = new Bundle();
        value.putBoolean("value", active);
        // The primary client state is published under KEY_VEHICLE_MOVING, and the secondary state
        // below under KEY_NIGHT_MODE.
        publish(KEY_VEHICLE_MOVING, value);
    }

    public void onSecondaryClientState(boolean active) {
        Bundle value = new Bundle();
        value.putBoolean("value", active);
        publish(KEY_NIGHT_MODE, value);
    }

    public void onPositionInformation(String position) {
        Bundle value = new Bundle();
        value.putString("value", position);
        publish(KEY_POSITION, value);
    }

    public void onTimeUpdate(long time, String text) {
        Bundle value = new Bundle();
        value.putLong("value", time);
        value.putString("text", text);
        publish(KEY_TIME, value);
    }

    private void publish(long key, Bundle value) {
        // The timestamp is elapsed time since boot, not wall-clock time. It is written into the
        // caller's bundle, which is the same object that gets cached.
        value.putLong("timestamp", SystemClock.elapsedRealtime());
        synchronized (values) {
            values.put(key, value);
        }
        for (SdkClientMessenger messenger : messengers) {
            send(messenger, key, value);
        }
    }

    private void send(SdkClientMessenger messenger, long key, Bundle value) {
        Message message = Message.obtain();
        message.what = MESSAGE_VEHICLE_DATA;
        // Copying the bundle keeps the key entry out of the cached value, and each message carries
        // its own copy.
        Bundle data = new Bundle(value);
        data.putLong("KEY_VEHICLE_DATA_KEY", key);
        message.setData(data);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            // A failed send removes the messenger and reports its app to the remote-exception
            // manager.
            messengers.remove(messenger);
            remoteExceptionManager.handleRemoteException(messenger.getAppId());
        }
    }

    /**
     * @return the keys of the filter, for the logs.
     */
    public static String describeFilter(ArrayList<VehicleDataContainer> filter) {
        // For example, keys 2 and 3 give "[2, 3]", and an empty filter gives "[]".
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < filter.size(); i++) {
            builder.append(i == 0 ? "" : ", ").append(filter.get(i).getKey());
        }
        return builder.append(']').toString();
    }
}
