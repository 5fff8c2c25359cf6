package com.bosch.myspin.serverimpl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import unnamed.HeadUnitStandIn;
import unnamed.IMySpinInitInterface;
import unnamed.LauncherCallbacks;
import unnamed.MySpinServiceController;
import unnamed.MySpinStackV12x;
import unnamed.NetworkConnectionStore;
import unnamed.StackProxy;

/**
 * The service's session with the real protocol stack against the head unit stand-in: the
 * launcher detects the head unit, the service starts the stack on its socket, the head unit's
 * version picks the 1.2.x stack, its runtime makes the service connected, and the service's
 * whitelist reaches the head unit.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitSessionTest {

    private static final String MYSPIN_SERVICE = "com.bosch.myspin.serverimpl.service.MySpinService";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MySpinService> serviceController;
    private MySpinService service;
    private HeadUnitStandIn headUnit;

    private void bindable(String action, boolean explicit) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        if (explicit) {
            intent.setClassName(app, MYSPIN_SERVICE);
        }
        IBinder binder = service.onBind(new Intent(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MYSPIN_SERVICE), binder);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null && MySpinService.getConnectionState() != 0) {
            serviceController.withIntent(new Intent("com.bosch.myspin.ACTION_STOP_MYSPIN_SERVICE")).startCommand(0, 9);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (headUnit != null) {
            headUnit.close();
        }
    }

    @Test
    public void detectedHeadUnitRunsItsSessionThroughTheProtocolStack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        serviceController = Robolectric.buildService(MySpinService.class).create();
        service = serviceController.get();
        bindable("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE", true);
        bindable("com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE", false);
        MySpinServiceController.getInstance().init(new LauncherCallbacks() {
            @Override
            public void onServiceBound(IMySpinInitInterface initInterface) {
                for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                     intent = shadowOf(app).getNextStartedService()) {
                    if (MYSPIN_SERVICE.equals(intent.getComponent().getClassName())) {
                        serviceController.withIntent(intent).startCommand(0, 1);
                    }
                }
                try {
                    initInterface.addWhitelistedApps(Collections.singletonList(
                            new WhitelistApp("com.example.allowed", false, "Allowed", 0)));
                    initInterface.startMySpinService(new Bundle());
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onServiceUnbound(boolean byUser) {
            }
        }, new Notification());
        MySpinServiceController.getInstance().onResume2(app, new Intent(Intent.ACTION_MAIN));
        MySpinServiceController.getInstance().enableDetection2(app);

        headUnit = new HeadUnitStandIn(1, 2, 5);
        NetworkConnectionStore.getInstance().setSocket(headUnit.connect());
        app.sendBroadcast(new Intent("com.bosch.myspin.action.ON_DEVICE_DETECTED")
                .putExtra("com.bosch.myspin.extra.NETWORK_DETECTED", true).setPackage(app.getPackageName()));

        for (int i = 0; i < 300 && MySpinService.getConnectionState() != 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, MySpinService.getConnectionState());
        assertTrue(StackProxy.getInstance().getCurrentStack() instanceof MySpinStackV12x);
        assertNotNull("the whitelist reaches the head unit", headUnit.awaitPacket(70, 5000));
    }
}
