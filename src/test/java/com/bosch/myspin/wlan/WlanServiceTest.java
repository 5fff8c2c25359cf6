package com.bosch.myspin.wlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class WlanServiceTest {

    private final List<ConnectivityState> states = new ArrayList<>();

    @Before
    public void radiosOnAndPaired() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
    }

    private IWlanService bind(WlanService service) throws Exception {
        IWlanService api = (IWlanService) service.onBind(null);
        api.addListener(new Listener());
        return api;
    }

    @Test
    public void connectionGoesThroughItsStatesAfterALostLinkAndStopsOnDestroy() throws Exception {
        ServiceController<WlanService> controller = Robolectric.buildService(WlanService.class).create();
        WlanService service = controller.get();
        bind(service);
        assertEquals(Collections.singletonList(ConnectivityState.CONNECTED), states);

        service.getLink().dropLink();
        ShadowLooper.idleMainLooper();
        assertEquals(states.toString(), states.indexOf(ConnectivityState.BT_DISCONNECTED) + 1,
                states.indexOf(ConnectivityState.BT_CONNECTING));
        assertTrue(states.toString(), states.lastIndexOf(ConnectivityState.BT_CONNECTED)
                > states.indexOf(ConnectivityState.BT_CONNECTING));
        assertEquals(ConnectivityState.CONNECTED, states.get(states.size() - 1));

        controller.destroy();
        assertFalse(service.getConnection().isActive());
        assertEquals(ConnectivityState.BT_DISCONNECTED, service.getConnection().getConnectivityState());
    }

    @Test
    public void refusedJoinEndsInErrorAndRetryConnects() throws Exception {
        WlanService service = Robolectric.buildService(WlanService.class).create().get();
        IWlanService api = bind(service);
        service.getLink().setRefuseJoin(true);
        service.getLink().dropLink();
        ShadowLooper.idleMainLooper();
        assertEquals(ConnectivityState.ERROR, service.getConnection().getConnectivityState());

        service.getLink().setRefuseJoin(false);
        api.retryConnection();
        ShadowLooper.idleMainLooper();
        assertEquals(ConnectivityState.CONNECTED, service.getConnection().getConnectivityState());
    }

    @Test
    public void missingLocationPermissionIsReportedUntilGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WlanService service = Robolectric.buildService(WlanService.class).create().get();
        IWlanService api = bind(service);
        ShadowLooper.idleMainLooper();
        assertEquals(ConnectivityState.LOCATION_PERMISSION_MISSING, service.getConnection().getConnectivityState());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        api.recheckPermissions();
        ShadowLooper.idleMainLooper();
        assertEquals(ConnectivityState.CONNECTED, service.getConnection().getConnectivityState());
    }

    @Test
    public void bluetoothSwitchedOnLaterStartsTheConnection() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        WlanService service = Robolectric.buildService(WlanService.class).create().get();
        bind(service);
        assertEquals(ConnectivityState.BT_DISABLED, service.getConnection().getConnectivityState());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();
        assertEquals(ConnectivityState.CONNECTED, service.getConnection().getConnectivityState());
    }

    private class Listener extends android.os.Binder implements IConnectivityCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onConnectivityStateChanged(ConnectivityState state) {
            states.add(state);
        }
    }
}
