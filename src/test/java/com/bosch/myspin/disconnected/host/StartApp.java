package com.bosch.myspin.disconnected.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.media.MediaBrowserServiceCompat;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.PhoneMenu;
import com.bosch.myspin.disconnected.launcher.settings.ModalRegionChangeActivity;
import com.bosch.myspin.serverimpl.service.MySpinService;
import com.bosch.myspin.virtualapps.music.FakeMediaStore;
import com.bosch.myspin.virtualapps.music.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import unnamed.HeadUnitStandIn;

/**
 * Starts the app the way the README says: {@code -Dstart=} an activity class or an intent action
 * (the launcher activity when empty), {@code -Dstart.extras=key=value,...}; prints the texts of
 * the activity in front (the one the started activity opened, such as the first run's region
 * modal), then those of a dialog shown over it, and writes target/start.png (the dialog drawn
 * over the window). {@code -Dstart.region=Germany} answers the first run's
 * region modal as a user does (the region's row, then the licence agreement).
 * {@code -Dstart.headunit=1.2.5} also starts the head unit stand-in of that protocol version and
 * lets the launcher detect it, so the screen shows the connected state, and writes the last frame
 * it received, decoded, to target/car.png ({@code -Dstart.car=1024x600} sets the car's screen
 * size, 800x480 when not given; {@code -Dstart.touch=x,y;x,y} touches the car's screen there, one
 * place after another). The maps' servers and the
 * web app's login provider run as loopback stand-ins, with the app's settings pointed at them.
 * (The login provider's TLS is the JDK's, so Conscrypt is left out.) Not part of the test suite
 * (its name is no test's name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {
    @Test
    public void start() throws Exception {
        String headUnitVersion = System.getProperty("start.headunit", "");
        String region = System.getProperty("start.region", "");
        HeadUnitHost host = headUnitVersion.isEmpty() ? null : new HeadUnitHost();
        try (MapStandIns maps = new MapStandIns(); ProviderBrowser login = new ProviderBrowser()) {
            login.writeCloudData(ProviderBrowser.SECRET);
            Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
            shown.push(AppHost.show(AppHost.intent(System.getProperty("start"),
                    AppHost.extras(System.getProperty("start.extras")))));
            System.out.println("Started " + shown.peek().get().getClass().getName());
            Activity activity = AppHost.front(shown);
            if (!region.isEmpty() && activity instanceof ModalRegionChangeActivity) {
                PhoneMenu.click(activity.findViewById(R.id.region_list), region);
                activity.findViewById(R.id.button_accept).performClick();
                activity = AppHost.front(shown);
                System.out.println("Region " + region + " chosen, its licence agreement accepted");
            }
            if (host != null) {
                // What the car's user has granted the virtual apps: the position, contacts, calendar and music.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.READ_MEDIA_AUDIO);
                // The phone's media store (empty); Android starts the music service when the music
                // screens bind it, Robolectric doesn't.
                FakeMediaStore.install();
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                        new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                        Robolectric.buildService(MusicService.class).create().get()
                                .onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
                HeadUnitStandIn headUnit = HeadUnitHost.headUnit(headUnitVersion);
                String[] car = System.getProperty("start.car", "800x480").split("x");
                int carWidth = Integer.parseInt(car[0]);
                int carHeight = Integer.parseInt(car[1]);
                headUnit.setScreenSize(carWidth, carHeight);
                host.connect(headUnit);
                host.run(500);
                System.out.println("Head unit stand-in " + headUnitVersion + ": connection state "
                        + MySpinService.getConnectionState() + " (3 connected)");
                activity = AppHost.front(shown);
                for (String touch : System.getProperty("start.touch", "").split(";")) {
                    if (!touch.isEmpty()) {
                        String[] place = touch.split(",");
                        headUnit.sendTouch(1, Integer.parseInt(place[0]), Integer.parseInt(place[1]));
                        headUnit.sendTouch(2, Integer.parseInt(place[0]), Integer.parseInt(place[1]));
                        host.run(500);
                        activity = AppHost.front(shown);
                        System.out.println("Car touch at " + touch + ": " + activity.getClass().getName() + " in front");
                    }
                }
                // twice: what the screen in front loads on its own threads is shown once it comes back
                host.run(500);
                host.run(500);
                activity = AppHost.front(shown);
                // the activity that a late touch started is laid out and sent to the car
                host.run(500);
                byte[] frame = null;
                for (byte[] next = headUnit.awaitPacket(26, 1000); next != null; next = headUnit.awaitPacket(26, 100)) {
                    frame = next;
                }
                if (frame == null) {
                    System.out.println("No frame reached the head unit stand-in");
                } else {
                    try (FileOutputStream out = new FileOutputStream("target/car.png")) {
                        HeadUnitStandIn.decodeFrame(frame, carWidth, carHeight).compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("The head unit stand-in's last frame written to target/car.png");
                }
            }
            System.out.println("In front: " + activity.getClass().getName());
            for (String text : AppHost.texts(activity)) {
                System.out.println("  " + text);
            }
            for (android.view.View dialog : AppHost.dialogs(activity)) {
                System.out.println("Dialog over it:");
                for (String text : AppHost.texts(dialog)) {
                    System.out.println("  " + text);
                }
            }
            // the phone's screen, or the window as laid out for the car while the car shows it
            android.view.WindowManager.LayoutParams window = activity.getWindow().getAttributes();
            File png = AppHost.screenshot(activity, new File("target/start.png"),
                    window.width > 0 ? window.width : 1080, window.height > 0 ? window.height : 1920);
            System.out.println("Screen written to " + png.getPath());
        } finally {
            if (host != null) {
                host.stop();
            }
        }
    }
}
