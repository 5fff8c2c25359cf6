package com.bosch.myspin.disconnected.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.bosch.myspin.serverimpl.service.MySpinService;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;

import unnamed.HeadUnitStandIn;
import unnamed.NetworkConnectionStore;

/**
 * Runs the app's projection service as the system would under the host: its binds reach the
 * service, its start commands are delivered, and a head unit stand-in is detected on the
 * loopback the way the connection detector hands a head unit over.
 */
public final class HeadUnitHost {

    private static final String MYSPIN_SERVICE = "com.bosch.myspin.serverimpl.service.MySpinService";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<MySpinService> service;
    private int startId;

    /** Creates the service; call before the app binds it (before the launcher starts). */
    public HeadUnitHost() {
        // What the user grants the app on the device: the phone state and drawing over apps.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(MySpinService.class).create();
        // The app starts afresh: no link of an earlier test's app to its service is left.
        MySpinLauncherSDK.getInstance().stopConnection();
        bindable("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE", true);
        bindable("com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE", false);
    }

    private void bindable(String action, boolean explicit) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        if (explicit) {
            intent.setClassName(app, MYSPIN_SERVICE);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MYSPIN_SERVICE), service.get().onBind(new Intent(action)));
    }

    /**
     * Starts a head unit stand-in of the given version ("1.2.5") and lets the app detect it.
     *
     * @return the head unit, once the service is connected to it (or after ten seconds)
     */
    public HeadUnitStandIn connect(String version) throws IOException {
        HeadUnitStandIn headUnit = headUnit(version);
        connect(headUnit);
        return headUnit;
    }

    /** A head unit stand-in of the given version ("1.2.5"). */
    public static HeadUnitStandIn headUnit(String version) {
        String[] parts = version.split("\\.");
        return new HeadUnitStandIn(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    /** Starts the launcher and lets it detect a two-wheeler's head unit (1.2.5, capability 0x40). */
    public HeadUnitStandIn connectTwoWheeler() throws IOException {
        AppHost.start(null, null);
        HeadUnitStandIn headUnit = new HeadUnitStandIn(1, 2, 5);
        headUnit.setCapabilities(HeadUnitStandIn.CAPABILITIES | 0x40);
        connect(headUnit);
        return headUnit;
    }

    public void connect(HeadUnitStandIn headUnit) throws IOException {
        NetworkConnectionStore.getInstance().setSocket(headUnit.connect());
        app.sendBroadcast(new Intent("com.bosch.myspin.action.ON_DEVICE_DETECTED")
                .putExtra("com.bosch.myspin.extra.NETWORK_DETECTED", true).setPackage(app.getPackageName()));
        for (int i = 0; i < 1000 && MySpinService.getConnectionState() != 3; i++) {
            run(10);
        }
    }

    /** Stops the service's session, as the launcher's stop command does, and ends the app's link. */
    public void stop() {
        service.withIntent(new Intent("com.bosch.myspin.ACTION_STOP_MYSPIN_SERVICE")).startCommand(0, ++startId);
        // The session ends on the stack's threads; the launcher unbinds on the broadcast that follows.
        for (int i = 0; i < 500 && MySpinService.getConnectionState() != 0; i++) {
            run(10);
        }
        run(50);
        MySpinLauncherSDK.getInstance().stopConnection();
    }

    /**
     * Runs the main looper for a while, its clock moving on as long (so delayed tasks come due).
     * A start command is delivered before the next task, as the system delivers it before the
     * connection of a bind that follows it.
     */
    public void run(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long end = SystemClock.uptimeMillis() + millis;
        deliverStartCommands();
        while (true) {
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                deliverStartCommands();
            }
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                break;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(next - SystemClock.uptimeMillis()));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    private void deliverStartCommands() {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
             intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent() != null && MYSPIN_SERVICE.equals(intent.getComponent().getClassName())) {
                service.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }
}
