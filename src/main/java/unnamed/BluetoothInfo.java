/*
 * Answers a handler's query in two stages: it reports the adapter's name at once, asks the adapter
 * for a proxy of every profile the handler's listener lists, and registers a broadcast receiver
 * for the headset and A2DP profiles. A proxy arriving in onServiceConnected is kept in proxies,
 * and its connected devices decide the first report for that profile; the receivers report later
 * changes. cancel unregisters every receiver, closes every kept proxy and raises generation, so
 * that a proxy connecting after the cancel is closed at once rather than kept. Each list is
 * guarded by its own lock because the service callbacks and cancel can run on different threads.
 */
package unnamed;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs Bluetooth queries: reports the adapter's name, then the connection state of each watched
 * profile, and keeps reporting the profiles' changes until {@link #cancel()}. A handler with a
 * name (a device address) is told about that device only; one without, about any device.
 */
public class BluetoothInfo {

    private final Context context;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<ProxyHolder> proxies = new ArrayList<>();
    /**
     * Raised by each cancel; a query captures it at its start, and a proxy whose captured value no
     * longer matches belongs to a query that was cancelled.
     */
    private volatile int generation;

    private static final class ProxyHolder {
        final int profile;
        final BluetoothProfile proxy;

        ProxyHolder(int profile, BluetoothProfile proxy) {
            this.profile = profile;
            this.proxy = proxy;
        }
    }

    public BluetoothInfo(Context context) {
        this.context = context;
    }

    public void query(final BluetoothAdapter adapter, final BluetoothProfileQueryHandler handler) {
        if (adapter == null || !adapter.isEnabled()) {
            handler.onBtQueryError(BluetoothProfileQueryHandler.ERROR_BLUETOOTH_UNAVAILABLE);
            return;
        }
        final int queryGeneration = generation;
        ProfileConnectionListener listener = handler.getProfileConnectionListener();
        try {
            // The name comes before any profile request, and the listener's waitsForProfiles tells
            // the handler whether profile states follow.
            handler.onBtNameChanged(adapter.getName(), listener.waitsForProfiles());
            for (final int profile : listener.getProfiles()) {
                // A true result only means the request was accepted; the proxy arrives later
                // through the listener.
                boolean requested = adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceConnected(int profileId, BluetoothProfile proxy) {
                        synchronized (proxies) {
                            // Checked under the same lock under which cancel raises generation and
                            // clears the list, so a proxy is either added before the clear and
                            // closed there, or is closed here.
                            if (queryGeneration != generation) {
                                adapter.closeProfileProxy(profileId, proxy);
                                return;
                            }
                            proxies.add(new ProxyHolder(profileId, proxy));
                        }
                        // Reported outside the lock so that the handler's callbacks do not hold up
                        // cancel.
                        report(handler, profileId, isConnected(handler, proxy.getConnectedDevices()));
                    }

                    @Override
                    public void onServiceDisconnected(int profileId) {
                        report(handler, profileId, false);
                    }
                }, profile);
                // A refused request still gets its receiver registered below, so later state
                // broadcasts for that profile are still reported.
                if (!requested) {
                    handler.onBtQueryError(BluetoothProfileQueryHandler.ERROR_PROFILE_UNAVAILABLE);
                }
                watch(handler, profile);
            }
        } catch (SecurityException e) {
            // The loop stops at the first SecurityException: profiles before it stay requested and
            // watched, those after it are neither.
            handler.onBtQueryError(BluetoothProfileQueryHandler.ERROR_PROFILE_UNAVAILABLE);
        }
    }

    /**
     * A null or empty handler name matches any device, so the result is true whenever the list is
     * non-empty; otherwise addresses are compared ignoring case. For example, with no name and one
     * connected device the result is true; with an empty list it is false.
     */
    private static boolean isConnected(BluetoothProfileQueryHandler handler, List<BluetoothDevice> devices) {
        String address = handler.getName();
        for (BluetoothDevice device : devices) {
            if (address == null || address.isEmpty() || address.equalsIgnoreCase(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    private static void report(BluetoothProfileQueryHandler handler, int profile, boolean connected) {
        if (connected) {
            handler.onBtProfileConnected(profile);
        } else {
            handler.onBtProfileDisconnected(profile);
        }
    }

    private void watch(final BluetoothProfileQueryHandler handler, final int profile) {
        String action;
        if (profile == BluetoothProfile.HEADSET) {
            action = BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED;
        } else if (profile == BluetoothProfile.A2DP) {
            action = BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED;
        } else {
            // Other profiles get only the first report from their proxy and no later changes.
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String address = handler.getName();
                // With a name set, a broadcast without a device or for a different address is
                // dropped; without a name, every broadcast counts.
                if (address != null && !address.isEmpty()
                        && (device == null || !address.equalsIgnoreCase(device.getAddress()))) {
                    return;
                }
                // A missing state is taken as disconnected, and intermediate states such as
                // connecting fall through both branches and are not reported.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    handler.onBtProfileConnected(profile);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    handler.onBtProfileDisconnected(profile);
                }
            }
        };
        synchronized (receivers) {
            receivers.add(receiver);
        }
        // Registered on the constructor's context, so it stays active until cancel unregisters it.
        context.registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Ends all queries.
     */
    public void cancel() {
        synchronized (receivers) {
            for (BroadcastReceiver receiver : receivers) {
                context.unregisterReceiver(receiver);
            }
            receivers.clear();
        }
        // Kept proxies are closed through the default adapter rather than the one passed to query;
        // without one they are only dropped from the list.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        synchronized (proxies) {
            generation++;
            for (ProxyHolder holder : proxies) {
                if (adapter != null) {
                    adapter.closeProfileProxy(holder.profile, holder.proxy);
                }
            }
            proxies.clear();
        }
    }
}
