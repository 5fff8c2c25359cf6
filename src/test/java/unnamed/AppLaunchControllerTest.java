/*
 * Drives AppLaunchController with a hand-made service host that always reports itself connected
 * and whitelists a single package. The Robolectric package manager is given one launcher activity,
 * so PackageLaunchIntentProvider can build that package's launch intent. The listener and the
 * launch callback append to one shared event list, so the assertion checks the order across both.
 * The test adds one direct start request before onConnected and one after, and expects the first
 * to be held back until onConnected and the second to be refused at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bosch.myspin.serverimpl.service.MySpinServiceHost;
import com.bosch.myspin.serverimpl.whitelist.PackageLaunchIntentProvider;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchControllerTest {

    /**
     * An app the head unit asks for before the session is up starts once it is, through its
     * launch intent; an app that is not whitelisted is refused.
     */
    @Test
    public void headUnitStartsWhitelistedAppsOnceConnected() {
        final Application app = RuntimeEnvironment.getApplication();
        ComponentName navi = new ComponentName("com.example.navi", "com.example.navi.Main");
        // The activity gets a MAIN and LAUNCHER filter below, which lets the intent provider
        // resolve a launch intent for com.example.navi.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(navi);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(navi, filter);

        // Only com.example.navi is on the whitelist; com.example.other is left off it, so its
        // request is refused.
        final List<WhitelistApp> whitelist = Collections.singletonList(new WhitelistApp("com.example.navi", false, "Navi", 0));
        // The stub returns null for both the protocol stack and the connection request, returns
        // true from isConnected, and gives back the test's application and whitelist.
        MySpinServiceHost host = new MySpinServiceHost() {
            @Override
            public ProtocolStack getProtocolStack() {
                return null;
            }

            @Override
            public boolean isConnected() {
                return true;
            }

            @Override
            public ConnectionRequest getConnectionRequest() {
                return null;
            }

            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public List<WhitelistApp> getWhitelistApps() {
                return whitelist;
            }
        };
        // The listener and the launch callback both write to this list, so it records results and
        // launches in the order they happened.
        final List<String> events = new ArrayList<>();
        AppLaunchController controller = new AppLaunchController(new AppLaunchController.Listener() {
            @Override
            public void onStatus(AppStatus status) {
            }

            @Override
            public void onAppResult(String packageName, AppLaunchStatus result) {
                events.add(packageName + " " + result);
            }

            @Override
            public void onAppListChanged(List<WhitelistEntry> appEntry) {
            }
        }, host, new AppLaunchController.LaunchCallback() {
            @Override
            public void onLauncherLaunch() {
                events.add("launcher");
            }

            @Override
            public void onLaunch(WhitelistApp whitelistApp, int screenId, Intent intent) {
                // Each launch is recorded with the class name from the intent's component and the
                // screen id it was asked for.
                events.add("launch " + intent.getComponent().getClassName() + " on " + screenId);
            }

            @Override
            public void onLaunchWithOptions(WhitelistApp whitelistApp, int screenId, Intent intent, ActivityOptions options) {
            }

            @Override
            public void onLaunchWithAnimation(WhitelistApp whitelistApp, int screenId, Intent intent, AnimationOptions options) {
            }
        }, null, new PackageLaunchIntentProvider(app.getPackageManager(), app.getPackageName()),
                new FocusPolicy(new FocusControlListener() {
                    @Override
                    public boolean isFocusControlRequired() {
                        return false;
                    }
                }));

        // The request is made before onConnected, so nothing may happen yet, as the next line
        // asserts.
        controller.addPendingDirectAppStartRequest(new DirectAppStartRequest("com.example.navi", 1));
        assertTrue(events.isEmpty());
        // onConnected handles the held request and launches com.example.navi.Main on screen 1.
        controller.onConnected();
        // Once connected, a request for a package that is not whitelisted is answered at once with
        // NotAllowed through onAppResult.
        controller.addPendingDirectAppStartRequest(new DirectAppStartRequest("com.example.other", 0));

        List<String> expected = new ArrayList<>();
        expected.add("launch com.example.navi.Main on 1");
        expected.add("com.example.other NotAllowed");
        assertEquals(expected, events);
    }
}
