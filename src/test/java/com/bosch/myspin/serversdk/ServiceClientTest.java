/*
 * Drives ServiceClient against FakeProjectionService, using Robolectric to hand the fake to the
 * client's bind. Starting the client and idling the main looper lets the connection register the
 * app with appSelected and method 1. The test then plays the service's side: it calls the
 * registered client and sends messages to the messenger the app handed over. Each step idles the
 * main looper after anything that is posted, so the client's handlers have run before the
 * assertions. ServerSdk is reached through getInstance, so a connection state set earlier in a
 * test is what later steps see. tearDown stops any client a test started.
 */
package com.bosch.myspin.serversdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.WindowManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.serversdk.service.client.ServiceClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import unnamed.AppId;
import unnamed.AudioEvent;
import unnamed.AudioInfo;
import unnamed.AudioType;
import unnamed.SdkClientMessenger;
import unnamed.VehicleDataFeature;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {

    /**
     * Counts the views added through the window manager; the connected-screen overlay shows up as
     * one extra view.
     */
    private static int windowViews(WindowManager windowManager) {
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceClient serviceClient;

    @After
    public void tearDown() {
        // The null check covers a test that failed before it created a client.
        if (serviceClient != null) {
            serviceClient.stop(app);
        }
    }

    /**
     * An app registers with the service and hands it its messenger; once connected, the
     * launcher's state goes out as message 21 with the app's package name, a phone call as
     * message 20, and an audio event and the vehicle's moving state coming back reach the app.
     */
    @Test
    public void appRegistersAndCallsGoBothWays() throws Exception {
        FakeProjectionService service = new FakeProjectionService(true);
        // A bind to the app's own package under the name MySpinService now returns the fake.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "MySpinService"), service);
        serviceClient = new ServiceClient(app);
        serviceClient.start(app);
        // The idle runs the pending connection, which fills selectedApp and sdkVersion and makes
        // the method-1 call.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getPackageName(), service.selectedApp);
        assertEquals(SdkInfo.getVersion(), service.sdkVersion);
        // The app passes its messenger in the arguments of its last method-1 call; the steps below
        // send the service's messages through it.
        Messenger messenger = service.last(1).getParcelable("com.bosch.myspin.KEY_SDK_MESSENGER");
        assertNotNull(messenger);

        // Plays the service reporting a head unit, so the remaining steps run with the SDK
        // connected.
        service.client.setConnected(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServerSdk.getInstance().isConnected());

        LauncherAppStateFeature.setLauncherState(LauncherAppStateFeature.LauncherAppState.VisibleFirst);
        serviceClient.onLauncherAppStateChanged();
        Bundle launcherState = service.last(21);
        // VisibleFirst is sent as the int 1, together with the sending app's package.
        assertEquals(1, launcherState.getInt("com.bosch.myspin.KEY_LAUNCHER_APP_STATE"));
        assertEquals(app.getPackageName(), launcherState.getString("com.bosch.myspin.KEY_PACKAGE_NAME"));

        assertTrue(ServerSdk.getInstance().initiatePhoneCall("Anna", "0123"));
        // Only the number is checked; it arrives under the key phonenumber.
        assertEquals("0123", service.last(20).getString("phonenumber"));

        final List<AudioEvent> events = new ArrayList<>();
        // The callback keeps events of the Main type only, so other audio types do not change the
        // count.
        DataCallback callback = new DataCallback() {
            @Override
            public void dispatch(AudioType type, AudioEvent event, AudioInfo info) {
                if (type == AudioType.Main) {
                    events.add(event);
                }
            }
        };
        ServerSdk.getInstance().register(callback);
        // Message 4 carries the audio type as its value and the status as the enum's ordinal,
        // which is how the client reads them back.
        Message audio = Message.obtain(null, 4);
        Bundle data = new Bundle();
        data.putInt("KEY_AUDIO_TYPE", AudioType.Main.getValue());
        data.putInt("KEY_AUDIO_STATUS", AudioEvent.Open.ordinal());
        audio.setData(data);
        messenger.send(audio);
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering after the idle leaves the callback out of later steps, and the event it
        // already recorded stays in the list.
        ServerSdk.getInstance().unregister(callback);
        assertEquals(1, events.size());
        assertEquals(AudioEvent.Open, events.get(0));

        // The feature plays the service side of vehicle data; filter requests are not checked, so
        // its listener does nothing.
        VehicleDataFeature vehicleData = new VehicleDataFeature(null, new VehicleDataFeature.Listener() {
            @Override
            public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> filter) {
            }
        });
        vehicleData.setOwnPackage(app.getPackageName());
        // The method-4 call carries the app's vehicle-data messenger, which the feature sends to.
        Messenger vehicleMessenger = service.last(4).getParcelable("com.bosch.myspin.KEY_VEHICLE_DATA_MESSENGER");
        // The messenger is wrapped with the app's package and id 1 so the feature can address this
        // app.
        vehicleData.addMessenger(new SdkClientMessenger(new AppId(app.getPackageName(), 1), vehicleMessenger.getBinder()));
        vehicleData.onPrimaryClientState(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The moving state sent by the feature is read back through the SDK's value entry.
        assertEquals(Boolean.TRUE, ServerSdk.getInstance().getVehicleData(VehicleDataFeature.KEY_VEHICLE_MOVING).get("value"));
    }

    /**
     * While a head unit is connected, the app's activity in front is covered by the connected-screen
     * overlay; the overlay goes when the head unit disconnects, and comes back when it reconnects.
     */
    @Test
    public void overlayCoversTheActivityWhileConnected() throws Exception {
        FakeProjectionService service = new FakeProjectionService(true);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "MySpinService"), service);
        serviceClient = new ServiceClient(app);
        serviceClient.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The count is taken after the activity is set up, so views the activity adds itself are
        // not mistaken for the overlay.
        int before = windowViews(windowManager);

        service.client.setConnected(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Connecting adds exactly one view, the overlay.
        assertEquals(before + 1, windowViews(windowManager));

        service.client.setConnected(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, windowViews(windowManager));
        assertFalse(ServerSdk.getInstance().isConnected());

        // Reconnecting adds the overlay again after it was removed.
        service.client.setConnected(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, windowViews(windowManager));
    }

    /**
     * The car's rotary knob, sent by the service as message 5, reaches the activity in front: a
     * clockwise tick moves the focus on to the next view, a counter-clockwise one back.
     */
    @Test
    public void theKnobMovesTheFocusOfTheActivityInFront() throws Exception {
        FakeProjectionService service = new FakeProjectionService(true);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "MySpinService"), service);
        serviceClient = new ServiceClient(app);
        serviceClient.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two buttons give the focus a next and a previous view to move to.
        LinearLayout content = new LinearLayout(activity);
        Button first = new Button(activity);
        Button second = new Button(activity);
        content.addView(first);
        content.addView(second);
        activity.setContentView(content);
        // requestFocusFromTouch focuses the first button even when the view is in touch mode.
        first.requestFocusFromTouch();
        service.client.setConnected(true);
        Messenger messenger = service.last(1).getParcelable("com.bosch.myspin.KEY_SDK_MESSENGER");

        // 1001 moves forward to the second button, and 1000 then moves back to the first.
        messenger.send(knob(1001));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFocused());
        messenger.send(knob(1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFocused());
    }

    /** A knob tick as the service sends it: a click of the knob's key code. */
    private static Message knob(int keyCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FOCUS_CONTROL_EVENT", new MySpinFocusControlEvent(1011, keyCode));
        Message message = new Message();
        // The client handles message 5 as a knob event; the event itself travels in the data
        // bundle.
        message.what = 5;
        message.setData(bundle);
        return message;
    }
}
