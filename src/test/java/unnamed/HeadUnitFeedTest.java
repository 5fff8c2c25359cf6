package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.host.HeadUnitHost;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * What the phone sends the connected head unit besides the protocol: the launcher's whole window
 * in frames of the size and compression the head unit asked for (also when the launcher was stopped
 * before), the app list with the apps' icons, and the phone's Bluetooth name and connected
 * profiles once the head unit tells its Bluetooth address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadUnitFeedTest {

    private final HeadUnitHost host = new HeadUnitHost();
    private final HeadUnitStandIn headUnit = new HeadUnitStandIn(1, 2, 5);

    @After
    public void tearDown() throws Exception {
        host.stop();
        headUnit.close();
    }

    /** A frame's pixels: the head unit announced ZLIB compression (type 2). */
    private static byte[] inflate(byte[] frame) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(HeadUnitStandIn.payload(frame));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        while (!inflater.finished()) {
            out.write(chunk, 0, inflater.inflate(chunk));
        }
        return out.toByteArray();
    }

    @Test
    public void headUnitGetsCompressedFramesOfTheWholeWindowAtTheSizeItAskedFor() throws Exception {
        Activity launcher = AppHost.start(null, null);
        headUnit.setScreenSize(320, 240);
        host.connect(headUnit);
        // The window is laid out at the car's size times the frames' scale (the density over 1.5
        // times 320 / 424), and the frames show all of it enlarged to the car's size.
        View window = launcher.getWindow().getDecorView();
        float scale = launcher.getResources().getDisplayMetrics().density / (1.5f * (320 / 424f));
        Bitmap screen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // The launcher switches capturing off whenever it resumes; its connected home screen, once
        // ready, switches it on again, and the frames follow it as it builds up.
        byte[] frame = null;
        boolean whole = false;
        for (int i = 0; i < 500 && !whole; i++) {
            host.run(10);
            frame = headUnit.awaitPacket(26, 1);
            if (frame != null) {
                canvas.setMatrix(null);
                canvas.scale(320f / window.getWidth(), 240f / window.getHeight());
                window.draw(canvas);
                whole = screen.copy(Bitmap.Config.RGB_565, false).sameAs(HeadUnitStandIn.decodeFrame(frame, 320, 240));
            }
        }
        assertTrue("a frame shows the whole window", whole);
        assertEquals((int) (320 * scale), window.getWidth());
        assertEquals((int) (240 * scale), window.getHeight());
        // Deflated RGB 565, the pixel format the head unit announced.
        assertTrue(HeadUnitStandIn.payload(frame).length < 320 * 240 * 2);

        // The head unit asks for another frame size: the frames that follow have it.
        PacketSetFrameSize request = new PacketSetFrameSize();
        request.width.value = 160;
        request.height.value = 120;
        headUnit.send(request);
        int size = 0;
        for (int i = 0; i < 500 && size != 160 * 120 * 2; i++) {
            host.run(10);
            frame = headUnit.awaitPacket(26, 1);
            size = frame == null ? size : inflate(frame).length;
        }
        assertEquals(160 * 120 * 2, size);
    }

    /**
     * The launcher was stopped once before the car connects (the first run's region modal on top,
     * the Home button): shown again, it shows its connected home screen once the car connects, and
     * the car gets its frames.
     */
    @Test
    public void launcherStoppedBeforeTheCarConnectsShowsTheHomeScreenOnceItDoes() throws Exception {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher.pause().stop();
        host.run(10);
        launcher.restart().resume();
        host.connect(headUnit);
        byte[] frame = null;
        for (int i = 0; i < 500 && frame == null; i++) {
            host.run(10);
            frame = headUnit.awaitPacket(26, 1);
        }
        assertEquals(View.VISIBLE, launcher.get().findViewById(R.id.home_screen_container).getVisibility());
        assertNotNull("a frame reaches the head unit", frame);
    }

    /** The home screen's tiles under the view: package name to the icon the tile shows. */
    private static void collectTiles(View view, Map<String, Drawable> tiles) {
        if (view.getTag() instanceof AppDescriptor) {
            tiles.put(((AppDescriptor) view.getTag()).getPackageName(), ((ImageView) view.findViewById(R.id.app_icon)).getDrawable());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTiles(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    /**
     * The car's app list holds the apps that the home screen shows, each with its tile's icon; the
     * region's whitelisted app that isn't installed (Web Radio) is left out, as on the home screen.
     */
    @Test
    public void headUnitGetsTheHomeScreensAppsWithTheirTilesIcons() throws Exception {
        LauncherApi api = MySpinLauncher.getInstance().getApi();
        api.setRegion(api.getRegions().get(0));
        Activity launcher = AppHost.start(null, null);
        host.connect(headUnit);
        PacketServerAppInfo list = new PacketServerAppInfo();
        for (int i = 0; i < 500 && list.body.apps.length == 0; i++) {
            host.run(10);
            byte[] packet = headUnit.awaitPacket(70, 1);
            if (packet != null) {
                list.readFrom(new PacketDataReader(new ByteArrayInputStream(packet)));
            }
        }
        Map<String, Drawable> tiles = new HashMap<>();
        collectTiles(launcher.getWindow().getDecorView(), tiles);
        assertEquals(5, tiles.size());
        Set<String> listed = new HashSet<>();
        for (AppInfo app : list.body.apps) {
            listed.add(app.packageName.getValue());
        }
        assertEquals(tiles.keySet(), listed);
        for (AppInfo app : list.body.apps) {
            Bitmap icon = BitmapFactory.decodeByteArray(app.icon.data, 0, app.icon.data.length);
            Drawable tileIcon = tiles.get(app.packageName.getValue());
            Bitmap tile = Bitmap.createBitmap(tileIcon.getIntrinsicWidth(), tileIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            tileIcon.setBounds(0, 0, tile.getWidth(), tile.getHeight());
            tileIcon.draw(new Canvas(tile));
            assertTrue(app.packageName.getValue(), tile.sameAs(icon));
        }
    }

    @Test
    public void phonesBluetoothNameAndProfilesReachTheHeadUnit() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        adapter.setName("My phone");
        BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(car);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(car, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        AppHost.start(null, null);
        host.connect(headUnit);

        headUnit.sendBluetoothAddress("00:11:22:33:44:55");
        // The phone sends other custom data (68) too; the Bluetooth information is string data.
        String info = "";
        for (int i = 0; i < 500 && !info.endsWith("[HFP,A2DP]My phone"); i++) {
            host.run(10);
            byte[] packet = headUnit.awaitPacket(68, 1);
            info = packet == null ? info : new String(packet, StandardCharsets.UTF_8);
        }
        assertTrue("the Bluetooth information reaches the head unit: " + info, info.endsWith("[HFP,A2DP]My phone"));
    }
}
