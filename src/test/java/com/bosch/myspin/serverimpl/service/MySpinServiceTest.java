package com.bosch.myspin.serverimpl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;
import com.bosch.myspin.serversdk.LauncherAppStateFeature;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;
import com.bosch.myspin.serversdk.service.client.ServiceStateReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.IMySpinClient;
import unnamed.IMySpinInitInterface;
import unnamed.IMySpinService;
import unnamed.HeadUnitStandIn;
import unnamed.LauncherCallbacks;
import unnamed.MySpinServiceController;
import unnamed.MySpinStackV12x;
import unnamed.NetworkConnectionStore;
import unnamed.ProtocolStack;
import unnamed.StackProxy;

@RunWith(RobolectricTestRunner.class)
public class MySpinServiceTest {

    private static final String MYSPIN_SERVICE = "com.bosch.myspin.serverimpl.service.MySpinService";
    private static final String DISCONNECTED = "com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Notification notification = new Notification();
    private final List<Boolean> unbound = new ArrayList<>();
    /** What the service sent the head unit's stack: method names, with the first argument. */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private ServiceController<MySpinService> serviceController;
    private MySpinService service;
    private HeadUnitStandIn headUnit;
    private ServerSocket silentHeadUnit;
    private Socket silentHeadUnitSide;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The head unit's protocol stack, as the service sees it: it records what the service sends
     * and, asked to disconnect, reports the head unit gone.
     */
    private void installStack() throws Exception {
        ProtocolStack stack = (ProtocolStack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ProtocolStack.class}, (proxy, method, args) -> {
                    sent.add(method.getName() + (args == null ? "" : " " + args[0]));
                    switch (method.getName()) {
                        case "disconnect":
                            service.onDeviceDisconnected((Boolean) args[0]);
                            return null;
                        case "getScreenSize":
                            return new Point(800, 480);
                        case "getClientDataBundle":
                            return new Bundle();
                        case "mapSoftKey":
                        case "hashCode":
                            return 0;
                        case "getEventTypeName":
                        case "toString":
                            return "stack";
                        default:
                            return null;
                    }
                });
        Field current = StackProxy.class.getDeclaredField("mCurrentStack");
        current.setAccessible(true);
        current.set(StackProxy.getInstance(), stack);
    }

    /** Android hands the service its start commands before the launcher's binding. */
    private void deliverStarts() {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
             intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent() != null && MYSPIN_SERVICE.equals(intent.getComponent().getClassName())) {
                serviceController.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    private void bindable(String action, boolean explicit) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        if (explicit) {
            intent.setClassName(app, MYSPIN_SERVICE);
        }
        IBinder binder = service.onBind(new Intent(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MYSPIN_SERVICE), binder);
    }

    /**
     * The launcher's controller hears a head unit detected on the network (the detector connected
     * the given socket to it): it starts the service and binds its init interface, and the
     * launcher configures it.
     */
    private void detectHeadUnit(Socket phoneSide) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        serviceController = Robolectric.buildService(MySpinService.class).create();
        service = serviceController.get();
        bindable("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE", true);
        bindable("com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE", false);
        MySpinServiceController controller = MySpinServiceController.getInstance();
        controller.init(new LauncherCallbacks() {
            @Override
            public void onServiceBound(IMySpinInitInterface initInterface) {
                deliverStarts();
                Bundle extras = new Bundle();
                extras.putStringArrayList("com.bosch.myspin.EXTRA_ALLOWED_KEYBOARDS",
                        new ArrayList<>(Collections.singletonList("car.keyboard")));
                try {
                    initInterface.addWhitelistedApps(Collections.singletonList(
                            new WhitelistApp("com.example.allowed", false, "Allowed", 0)));
                    initInterface.startMySpinService(extras);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onServiceUnbound(boolean byUser) {
                unbound.add(byUser);
            }
        }, notification);
        controller.onResume2(app, new Intent(Intent.ACTION_MAIN));
        controller.enableDetection2(app);
        NetworkConnectionStore.getInstance().setSocket(phoneSide);
        app.sendBroadcast(new Intent("com.bosch.myspin.action.ON_DEVICE_DETECTED")
                .putExtra("com.bosch.myspin.extra.NETWORK_DETECTED", true).setPackage(app.getPackageName()));
        idle();
    }

    /** A head unit whose protocol the test plays: the service's calls to the stack are recorded. */
    private void detectSilentHeadUnit() throws Exception {
        silentHeadUnit = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket phoneSide = new Socket(InetAddress.getLoopbackAddress(), silentHeadUnit.getLocalPort());
        silentHeadUnitSide = silentHeadUnit.accept();
        detectHeadUnit(phoneSide);
        installStack();
    }

    private Intent firstBroadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private void connect() throws Exception {
        detectSilentHeadUnit();
        service.onRuntimeBegins();
        idle();
    }

    /** Runs the main looper until the condition holds (the touch thread hands over to it). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void tearDown() throws Exception {
        if (service != null && MySpinService.getConnectionState() != 0) {
            serviceController.withIntent(new Intent("com.bosch.myspin.ACTION_STOP_MYSPIN_SERVICE")).startCommand(0, 9);
            idle();
        }
        if (headUnit != null) {
            headUnit.close();
        }
        if (silentHeadUnit != null) {
            silentHeadUnitSide.close();
            silentHeadUnit.close();
        }
    }

    /**
     * A detected head unit (the stand-in on this machine): the service runs the session in the
     * foreground, its version picks the 1.2.x stack, the service comes connected once the head
     * unit's runtime begins and the launcher configured it (the state provider tells other
     * launchers), sends the head unit the whitelist, starts the launcher on the car, and when the
     * user stops it from the notification, it disconnects, tells the launcher the user asked for
     * it, and stops.
     */
    @Test
    public void detectedHeadUnitRunsTheSessionUntilTheUserStopsIt() throws Exception {
        headUnit = new HeadUnitStandIn(1, 2, 5);
        detectHeadUnit(headUnit.connect());
        assertEquals(notification, shadowOf(service).getLastForegroundNotification());

        await(() -> MySpinService.getConnectionState() == 3);
        assertTrue(StackProxy.getInstance().getCurrentStack() instanceof MySpinStackV12x);
        assertNotNull("the whitelist reaches the head unit", headUnit.awaitPacket(70, 5000));
        assertEquals(3, new ServiceStateReader().getMySpinState(app, app.getPackageName()));
        assertNotNull(firstBroadcast("com.bosch.myspin.action.ACTION_ON_MYSPIN_CONNECTED"));
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), launcher.getComponent().getPackageName());
        assertTrue(launcher.getBooleanExtra("com.bosch.myspin.EXTRA_IS_INITIATED_BY_RUNTIME_STATE", false));

        PendingIntent stop = MySpinServiceController.getStopServicePendingIntent(app);
        serviceController.withIntent(shadowOf(stop).getSavedIntent()).startCommand(0, 2);
        idle();
        assertTrue(firstBroadcast(DISCONNECTED).getBooleanExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", false));
        assertEquals(Boolean.TRUE, unbound.get(0));
        assertEquals(0, MySpinService.getConnectionState());
        assertEquals(0, new ServiceStateReader().getMySpinState(app, app.getPackageName()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * The launcher's own SDK client registers with the running session: it is told it is
     * connected, its activity coming to the front makes it visible on the car, the launcher's
     * state reaches the car, and a touch on the car's screen reaches the activity.
     */
    @Test
    public void launcherClientRegistersAndItsStateAndTouchesGoBothWays() throws Exception {
        connect();
        MySpinLauncherSDK sdk = MySpinLauncherSDK.getInstance();
        sdk.initialize(app);
        idle();
        try {
            assertTrue(sdk.isConnected());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final List<MotionEvent> touches = new ArrayList<>();
            activity.getWindow().getDecorView().setOnTouchListener((view, event) -> touches.add(MotionEvent.obtain(event)));
            idle();
            assertTrue(sent.contains("setAppVisible true"));

            sdk.setLauncherAppState(LauncherAppStateFeature.LauncherAppState.VisibleFirst);
            idle();
            assertTrue(sent.contains("sendLauncherAppState 1"));

            service.onFocusRegionsChanged(new int[]{0}, new int[]{30}, new int[]{60}, new int[]{1}, 1, 0);
            await(() -> !touches.isEmpty());
            assertEquals(MotionEvent.ACTION_DOWN, touches.get(0).getAction());
        } finally {
            sdk.stopConnection();
        }
    }

    /**
     * A detected head unit whose socket is gone: the session cannot start, the service is idle
     * again and the launcher is told the session ended, not by the user.
     */
    @Test
    public void sessionWithoutTransportEndsAndTellsTheLauncher() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        serviceController = Robolectric.buildService(MySpinService.class).create();
        service = serviceController.get();
        serviceController.withIntent(new Intent("com.bosch.myspin.ACTION_START_MYSPIN_SERVICE")
                .putExtra("com.bosch.myspin.EXTRA_DETECTED_NETWORK", true)
                .putExtra("com.bosch.myspin.EXTRA_MYSPIN_SERVICE_NOTIFICATION", notification)).startCommand(0, 1);
        assertEquals(0, MySpinService.getConnectionState());
        assertFalse(firstBroadcast(DISCONNECTED).getBooleanExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", true));
    }

    /**
     * A head unit attached as a USB accessory while the launcher runs: the launcher hands the
     * system's accessory intent to the controller, which starts the session over the accessory.
     */
    @Test
    public void attachedHeadUnitStartsTheSessionOverUsb() throws Exception {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher.newIntent(accessoryAttached());
        assertUsbSession();
        launcher.pause().stop().destroy();
    }

    /**
     * A head unit attached while the launcher doesn't run: Android starts the launcher by the
     * accessory intent, and its first resume starts the session over the accessory.
     */
    @Test
    public void launcherStartedByAttachedHeadUnitStartsTheSessionOverUsb() throws Exception {
        Intent attached = accessoryAttached();
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, attached).setup();
        assertUsbSession();
        launcher.pause().stop().destroy();
    }

    /**
     * The system's intent for a head unit attached as a USB accessory; the service is created,
     * with the head unit's stack recording (Robolectric's accessory reads as ended at once).
     */
    private Intent accessoryAttached() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        serviceController = Robolectric.buildService(MySpinService.class).create();
        service = serviceController.get();
        installStack();
        UsbAccessory accessory = ReflectionHelpers.callConstructor(UsbAccessory.class,
                ReflectionHelpers.ClassParameter.from(String.class, "Car"),
                ReflectionHelpers.ClassParameter.from(String.class, "Head unit"),
                ReflectionHelpers.ClassParameter.from(String.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, "1"),
                ReflectionHelpers.ClassParameter.from(String.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, "0001"));
        return new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY, accessory);
    }

    private void assertUsbSession() {
        deliverStarts();
        assertEquals(2, MySpinService.getConnectionState());
        assertEquals("USB", service.getConnectionRequest().getConnection().getName());
    }

    /** A client of the app's binder, recording what the service tells it. */
    private static class Client extends IMySpinClient.Stub {
        final List<Boolean> connected = new ArrayList<>();
        final List<MotionEvent> touches = Collections.synchronizedList(new ArrayList<MotionEvent>());
        final List<Integer> phoneStates = new ArrayList<>();

        @Override
        public void requestFrame(int windowId) {
        }

        @Override
        public void sendTouchEvent(MotionEvent event) {
            touches.add(MotionEvent.obtain(event));
        }

        @Override
        public void setConnected(boolean isConnected) {
            connected.add(isConnected);
        }

        @Override
        public void sendClientData(Bundle config, Bundle data) {
        }

        @Override
        public void sendPhoneCallState(int state) {
            phoneStates.add(state);
        }

        @Override
        public void sendIviInfo(Bundle info) {
        }
    }

    private static Bundle pid(int pid, boolean resumed) {
        Bundle attributes = new Bundle();
        attributes.putInt("com.bosch.myspin.KEY_PID", pid);
        attributes.putBoolean("com.bosch.myspin.KEY_IS_RESUMED", resumed);
        return attributes;
    }

    /**
     * Registration rules: before the head unit is connected an app is told it is not connected;
     * an app of another package is refused unless the launcher whitelisted it; an SDK older than
     * 2.4 gets no answer at all. A registered app's init data carries the launcher's settings.
     */
    @Test
    public void appsAreRegisteredOnlyWhileConnectedAndWhenAllowed() throws Exception {
        detectSilentHeadUnit();
        IMySpinService binder = IMySpinService.Stub.asInterface(service.onBind(new Intent("com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE")));
        Client early = new Client();
        binder.appSelected(early, 0, app.getPackageName(), null, 21301, pid(1, false));
        idle();
        assertEquals(Collections.singletonList(false), early.connected);

        service.onRuntimeBegins();
        idle();
        shadowOf(app.getPackageManager()).setPackagesForUid(4242, "com.example.other");
        shadowOf(app.getPackageManager()).setPackagesForUid(4343, "com.example.allowed");
        Client stranger = new Client();
        Client old = new Client();
        Client allowed = new Client();
        try {
            ShadowBinder.setCallingUid(4242);
            binder.appSelected(stranger, 0, "com.example.other", null, 21301, pid(2, false));
            binder.appSelected(old, 0, "com.example.other", null, 20300, pid(3, false));
            ShadowBinder.setCallingUid(4343);
            binder.appSelected(allowed, 0, "com.example.allowed", null, 21301, pid(4, false));
            idle();
        } finally {
            ShadowBinder.reset();
        }
        assertEquals(Collections.singletonList(false), stranger.connected);
        assertTrue(old.connected.isEmpty());
        assertEquals(Collections.singletonList(true), allowed.connected);
        // the launcher's settings reach the apps with their init data
        assertEquals(Collections.singletonList("car.keyboard"),
                binder.getInitData().getStringArrayList("com.bosch.myspin.EXTRA_ALLOWED_KEYBOARDS"));
    }

    /**
     * Touches from the car's screen go to the client in front only, and follow it when another
     * client comes to the front.
     */
    @Test
    public void touchesGoToTheClientInFront() throws Exception {
        connect();
        IMySpinService binder = IMySpinService.Stub.asInterface(service.onBind(new Intent("com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE")));
        Client first = new Client();
        Client second = new Client();
        binder.appSelected(first, 0, app.getPackageName(), null, 21301, pid(1, true));
        binder.appSelected(second, 0, app.getPackageName(), null, 21301, pid(2, false));
        idle();

        service.onFocusRegionsChanged(new int[]{0}, new int[]{30}, new int[]{60}, new int[]{1}, 1, 0);
        await(() -> first.touches.size() == 1);
        binder.onAppAttributes(pid(2, true));
        idle();
        service.onFocusRegionsChanged(new int[]{1}, new int[]{30}, new int[]{60}, new int[]{1}, 1, 0);
        await(() -> second.touches.size() == 1);
        assertEquals(1, first.touches.size());
        assertEquals(MotionEvent.ACTION_UP, second.touches.get(0).getAction());
    }

    /**
     * A call on the phone reaches the car (ringing, then ended), and the car's phone state reaches
     * the registered apps.
     */
    @Test
    public void phoneCallStatesReachTheCarAndTheApps() throws Exception {
        connect();
        IMySpinService binder = IMySpinService.Stub.asInterface(service.onBind(new Intent("com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE")));
        Client client = new Client();
        binder.appSelected(client, 0, app.getPackageName(), null, 21301, pid(1, true));
        idle();

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "0123");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "0123");
        assertTrue(sent.indexOf("onPhoneCallBegins") >= 0);
        assertTrue(sent.indexOf("onPhoneCallEnds") > sent.indexOf("onPhoneCallBegins"));

        service.onPhoneStatusChanged(2);
        assertEquals(Collections.singletonList(2), client.phoneStates);
    }
}
