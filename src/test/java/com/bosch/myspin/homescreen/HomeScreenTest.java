package com.bosch.myspin.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.host.HeadUnitHost;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launchershared.indicator.VehicleLayoutPageIndicator;
import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.FakeProjectionService;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ClientFactory;
import unnamed.CloudSource;
import unnamed.HeadUnitStandIn;
import unnamed.IMySpinInitInterface;

/**
 * The car's home screen, as the launcher activity shows it once the projection service reports
 * the head unit connected.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static final String MYSPIN_SERVICE = "com.bosch.myspin.serverimpl.service.MySpinService";

    /** The projection service's init interface, which the launcher library binds. */
    private static class InitService extends IMySpinInitInterface.Stub {
        @Override
        public void stopMySpinService() {
        }

        @Override
        public void startMySpinService(Bundle extras) {
        }

        @Override
        public void configureConnectedScreen(ConnectedScreenConfiguration configuration, String text) {
        }

        @Override
        public void addWhitelistedApps(List<WhitelistApp> apps) {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final FakeProjectionService projection = new FakeProjectionService(false);
    private LauncherActivity launcher;
    private HeadUnitHost headUnitHost;
    private HeadUnitStandIn headUnit;

    @Before
    public void projectionService() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // a launcher of an earlier test may still hold the SDK's binding and the cloud client
        MySpinLauncherSDK.getInstance().stopConnection();
        ClientFactory.reset();
        ComponentName component = new ComponentName(app, MYSPIN_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent()
                .setComponent(component).setAction("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE")
                .setPackage(app.getPackageName()), component, new InitService());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE").setPackage(app.getPackageName()),
                component, projection);
    }

    @After
    public void disconnectAndCloseLauncher() throws Exception {
        if (headUnitHost != null) {
            headUnitHost.stop();
            headUnit.close();
            headUnitHost = null;
        }
        if (launcher != null) {
            projection.client.setConnected(false);
            app.sendBroadcast(new Intent("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED")
                    .putExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", true)
                    .setPackage(app.getPackageName()));
            idle();
            Instrumentation host = InstrumentationRegistry.getInstrumentation();
            host.callActivityOnPause(launcher);
            host.callActivityOnStop(launcher);
            host.callActivityOnDestroy(launcher);
            launcher = null;
        }
        MySpinLauncherSDK.getInstance().stopConnection();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher; a car is detected on the network and the service reports it connected. */
    private LauncherActivity connect() throws Exception {
        LauncherApi api = MySpinLauncher.getInstance().getApi();
        api.setRegion(api.getRegions().get(0));
        LauncherActivity activity = (LauncherActivity) AppHost.start(null, null);
        launcher = activity;
        idle();
        app.sendBroadcast(new Intent("com.bosch.myspin.action.ON_DEVICE_DETECTED")
                .putExtra("com.bosch.myspin.extra.NETWORK_DETECTED", true).setPackage(app.getPackageName()));
        idle();
        projection.client.setConnected(true);
        idle();
        return activity;
    }

    /** Installs a native app with a launcher activity. */
    private void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * The cloud updates the region's whitelist: the five virtual apps of the manifest and four
     * installed native apps.
     */
    private void nineApps() throws Exception {
        StringBuilder apps = new StringBuilder();
        for (String virtual : List.of("maps", "music", "contacts", "dialer", "calendar")) {
            apps.append("{\"packageName\": \"com.bosch.myspin.").append(virtual)
                    .append("\", \"label\": \"").append(virtual).append("\", \"platform\": \"virtual\"},");
        }
        for (int i = 1; i <= 4; i++) {
            install("org.example.app" + i);
            apps.append("{\"packageName\": \"org.example.app").append(i)
                    .append("\", \"label\": \"app").append(i).append("\", \"platform\": \"native\"},");
        }
        File file = File.createTempFile("cloud", ".json", app.getFilesDir());
        try (FileWriter out = new FileWriter(file)) {
            out.write("{\"regions\": [{\"id\": \"europe\", \"code\": \"DE\"}], \"whitelists\": {\"europe\": "
                    + "{\"version\": \"2\", \"apps\": [" + apps.substring(0, apps.length() - 1) + "]}}}");
        }
        app.getSharedPreferences(CloudSource.PREFS, 0).edit().putString(CloudSource.PREF_SOURCE, file.getPath()).commit();
        LauncherApi api = MySpinLauncher.getInstance().getApi();
        api.setRegion(api.getRegions().get(0));
        CountDownLatch loaded = new CountDownLatch(1);
        api.getAppRepository().loadApps(result -> loaded.countDown());
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        idle();
    }

    /** The tile that shows the label. */
    private static View tile(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tile(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the indicator's dot is drawn filled in the active colour. */
    private static boolean active(VehicleLayoutPageIndicator indicator, int dot) {
        Drawable drawable = ((ImageView) indicator.getChildAt(dot)).getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == Color.rgb(0x15, 0x65, 0xC0);
    }

    /** The head unit disconnects, the launcher is closed; it is started and connected again. */
    private LauncherActivity reconnect() throws Exception {
        disconnectAndCloseLauncher();
        return connect();
    }

    /**
     * Connected, the launcher shows the repository's apps in pages of 2 x 4 in their order, the
     * indicator a dot for the widget page and one per app page with the current one lit; swiping to
     * the next page moves the dot, and the host remembers the page. Disconnected, the phone menu.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void whileConnectedTheLauncherShowsTheAppGridInPages() throws Exception {
        nineApps();
        LauncherActivity activity = connect();

        assertEquals(View.GONE, activity.findViewById(R.id.phone_menu).getVisibility());
        List<String> labels = List.of("maps", "music", "contacts", "dialer", "calendar", "app1", "app2", "app3", "app4");
        List<String> shown = new ArrayList<>(AppHost.texts(activity));
        shown.retainAll(labels);
        assertEquals(labels, shown);
        ViewPager pages = activity.findViewById(R.id.app_grid_pager);
        assertEquals(2, pages.getAdapter().getCount());
        AppGridLayout secondPage = (AppGridLayout) tile(pages, "app4").getParent();
        assertEquals(0, secondPage.getIndexOfElement(tile(pages, "app4")));
        VehicleLayoutPageIndicator indicator = activity.findViewById(R.id.page_indicator);
        assertEquals(3, indicator.getChildCount());
        assertTrue(active(indicator, 1));

        pages.setCurrentItem(1);
        idle();
        assertFalse(active(indicator, 1));
        assertTrue(active(indicator, 2));
        assertEquals(1, activity.getInitialPage());

        projection.client.setConnected(false);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phone_menu).getVisibility());
        assertFalse(AppHost.texts(activity).contains("maps"));
    }

    /**
     * A tap on a tile launches the app through the launcher library; an app removed since its tile
     * was shown is reported through the error handler.
     */
    @Test
    public void aTileLaunchesItsAppOrReportsWhyItCant() throws Exception {
        nineApps();
        LauncherActivity activity = connect();

        tile(activity.getWindow().getDecorView(), "maps").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bosch.myspin.virtualapps.maps.MapsActivity", started.getComponent().getClassName());

        tile(activity.getWindow().getDecorView(), "app1").performClick();
        assertEquals("org.example.app1", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        ComponentName main = new ComponentName("org.example.app1", "org.example.app1.Main");
        shadowOf(app.getPackageManager()).clearIntentFilterForActivity(main);
        shadowOf(app.getPackageManager()).removeActivity(main);
        shadowOf(app.getPackageManager()).removePackage("org.example.app1");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.app1")));
        idle();
        tile(activity.getWindow().getDecorView(), "app1").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.launch_error_not_installed), ShadowToast.getTextOfLatestToast());
    }

    /** The promo shows, then stays hidden for 30 days after it was shown or dismissed. */
    @Test
    public void thePromoShowsOnceIn30Days() throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(app);
        preferences.setPromoShownTime(0);
        LauncherActivity activity = connect();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promo).getVisibility());

        activity = reconnect();
        assertEquals(View.GONE, activity.findViewById(R.id.promo).getVisibility());

        preferences.setPromoShownTime(System.currentTimeMillis() - 31 * DateUtils.DAY_IN_MILLIS);
        activity = reconnect();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promo).getVisibility());

        activity.findViewById(R.id.promo_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.promo).getVisibility());
        preferences.setPromoShownTime(System.currentTimeMillis() - 29 * DateUtils.DAY_IN_MILLIS);
        activity = reconnect();
        assertEquals(View.GONE, activity.findViewById(R.id.promo).getVisibility());
    }

    /** Starts the launcher; it detects the head unit stand-in (1.2.5) and shows the app grid. */
    private LauncherActivity connectHeadUnit(int capabilities) throws Exception {
        headUnitHost = new HeadUnitHost();
        LauncherActivity activity = (LauncherActivity) AppHost.start(null, null);
        headUnit = new HeadUnitStandIn(1, 2, 5);
        headUnit.setCapabilities(capabilities);
        headUnitHost.connect(headUnit);
        for (int i = 0; i < 500 && tile(activity.getWindow().getDecorView(), "maps") == null; i++) {
            headUnitHost.run(10);
        }
        return activity;
    }

    /** The label of the focused tile. */
    private static String focused(LauncherActivity activity) {
        View focused = activity.getWindow().getDecorView().findFocus();
        View label = focused == null ? null : focused.findViewById(R.id.app_label);
        return label == null ? null : ((TextView) label).getText().toString();
    }

    /** The car sends a focus key (a click); answers the label of the tile then focused. */
    private String focusKey(LauncherActivity activity, int code) throws Exception {
        String before = focused(activity);
        headUnit.sendFocusKey(code, 4);
        for (int i = 0; i < 300 && Objects.equals(before, focused(activity)); i++) {
            headUnitHost.run(10);
        }
        return focused(activity);
    }

    /**
     * The car's focus keys (a head unit that sends them as key events): with nothing focused the
     * first focuses the first tile, the next move from tile to tile and on to the next page; OK
     * launches the focused app; back at the front, the launcher shows the page the host remembered
     * with the launched tile focused.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCarsFocusKeysMoveBetweenTilesAndPages() throws Exception {
        AppPreferences.getInstance(app).setPromoShownTime(System.currentTimeMillis());
        nineApps();
        LauncherActivity activity = connectHeadUnit(HeadUnitStandIn.CAPABILITIES | 0x100);
        ViewPager pages = activity.findViewById(R.id.app_grid_pager);

        // the head unit's key codes: 33 right, 32 left, 12 OK
        assertEquals("maps", focusKey(activity, 33));
        assertEquals("music", focusKey(activity, 33));
        assertEquals("maps", focusKey(activity, 32));
        assertEquals("music", focusKey(activity, 33));
        assertEquals("contacts", focusKey(activity, 33));
        assertEquals("dialer", focusKey(activity, 33));
        assertEquals("app4", focusKey(activity, 33));
        assertEquals(1, pages.getCurrentItem());
        assertEquals(1, activity.getInitialPage());
        headUnit.sendFocusKey(12, 4);
        // the launcher's own start by the service at connect may come first
        Intent started = null;
        for (int i = 0; i < 300 && (started == null || app.getPackageName().equals(started.getPackage())); i++) {
            headUnitHost.run(10);
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("org.example.app4", started.getComponent().getPackageName());

        // the launched app is in front, then the launcher again
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        host.callActivityOnRestart(activity);
        host.callActivityOnStart(activity);
        host.callActivityOnResume(activity);
        headUnitHost.run(100);
        assertEquals(1, pages.getCurrentItem());
        assertEquals("app4", focused(activity));
    }

    /**
     * The car shows the window enlarged to its screen; its touch at the centre of the Phone tile
     * as the frame shows it (the tile's place in the window times the car's size over the
     * window's) starts the dialer.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCarTouchAtATilesCentreInTheFrameStartsItsApp() throws Exception {
        AppPreferences.getInstance(app).setPromoShownTime(System.currentTimeMillis());
        nineApps();
        LauncherActivity activity = connectHeadUnit(HeadUnitStandIn.CAPABILITIES);
        View window = activity.getWindow().getDecorView();
        View tile = tile(window, "dialer");
        int[] place = new int[2];
        tile.getLocationInWindow(place);
        int x = (place[0] + tile.getWidth() / 2) * HeadUnitStandIn.SCREEN_WIDTH / window.getWidth();
        int y = (place[1] + tile.getHeight() / 2) * HeadUnitStandIn.SCREEN_HEIGHT / window.getHeight();
        headUnit.sendTouch(1, x, y);
        headUnit.sendTouch(2, x, y);
        // the launcher's own start by the service at connect may come first
        Intent started = null;
        for (int i = 0; i < 300 && (started == null || started.getComponent() == null
                || !started.getComponent().getClassName().endsWith("DialerActivity")); i++) {
            headUnitHost.run(10);
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("com.bosch.myspin.virtualapps.dialer.DialerActivity", started == null ? null : started.getComponent().getClassName());
    }

    /** Whether the view shows on the screen (a page beside the current one doesn't). */
    private static boolean shows(View view) {
        return view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Right-to-left, the pages are mirrored and the launcher opens on the first page of apps; the
     * host remembers the page swiped to (the second, to the left), which shows again on return.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rightToLeftOpensOnTheFirstPageOfApps() throws Exception {
        RuntimeEnvironment.setQualifiers("+ldrtl");
        nineApps();
        LauncherActivity activity = connectHeadUnit(HeadUnitStandIn.CAPABILITIES);
        View screen = activity.getWindow().getDecorView();
        assertTrue(shows(tile(screen, "maps")));
        assertFalse(shows(tile(screen, "app4")));

        ViewPager pages = activity.findViewById(R.id.app_grid_pager);
        pages.setCurrentItem(pages.getCurrentItem() - 1);
        assertEquals(1, activity.getInitialPage());
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnResume(activity);
        headUnitHost.run(100);
        assertTrue(shows(tile(screen, "app4")));
    }
}
