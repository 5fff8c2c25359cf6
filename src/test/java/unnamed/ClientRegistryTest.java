/*
 * Checks how a client registry tracks which registered app client is in front. Every callback
 * event is logged as a line of text into one shared list. The test registers two clients, resumes
 * and pauses them through attribute bundles, and unregisters one. It then compares the whole log
 * with the expected order of events.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.bosch.myspin.serverimpl.service.ClientStateCallback;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientRegistryTest {

    /**
     * Events in the order the registry fires them; the final assertion compares this whole list,
     * so both order and count matter.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback writes the event name followed by the client's package info; judging by the
     * expected strings, that prints as the package alone or as the package and virtual-app id
     * joined by a slash.
     */
    private final ClientStateCallback callback = new ClientStateCallback() {
        @Override
        public void onAppRegistered(AppClient app) {
            calls.add("registered " + app.getPackageInfo());
        }

        @Override
        public void onAppResumed(AppClient app) {
            calls.add("resumed " + app.getPackageInfo());
        }

        @Override
        public void onAppPaused(AppClient app) {
            calls.add("paused " + app.getPackageInfo());
        }

        @Override
        public void onAppAttributesChanged(AppClient app) {
            calls.add("attributes " + app.getPackageInfo());
        }

        @Override
        public void onAppUnregistered(AppClient app) {
            calls.add("unregistered " + app.getPackageInfo());
        }
    };

    /**
     * Builds an attributes bundle holding only the resumed flag; passing it to register or
     * updateAttributes is how the test moves a client to or from the front.
     */
    private static Bundle resumed(boolean resumed) {
        Bundle attributes = new Bundle();
        attributes.putBoolean("com.bosch.myspin.KEY_IS_RESUMED", resumed);
        return attributes;
    }

    /**
     * A launched virtual app registers on its screen under its virtual-app id; the client that
     * resumes takes the front from the other one, and a client leaving the front or the registry
     * is paused first.
     */
    @Test
    public void frontClientFollowsResumesPausesAndUnregistration() {
        ClientRegistry registry = new ClientRegistry("own.pkg");
        // The whitelisted virtual app is tied to screen 2 beforehand, so the next registration of
        // the registry's own package lands on that screen under that app's id.
        registry.add(new WhitelistApp("com.bosch.myspin.music", true, "Music", 0), 2);
        AppId own = new AppId("own.pkg", 11);
        AppId other = new AppId("other.pkg", 12);

        // The SDK version number is read two decimal digits per part after the major: 21301 is 2,
        // 13, 01, so it becomes "2.13.1".
        registry.register(callback, own, null, null, 21301, resumed(true));
        AppClient ownClient = registry.getCurrent();
        assertEquals(2, ownClient.getScreenId());
        assertEquals("com.bosch.myspin.music", ownClient.getPackageInfo().getAppId());
        assertEquals("2.13.1", ownClient.getSdkVersion());

        // Null attributes carry no resumed flag, so this client registers without taking the front
        // and the first client stays current.
        registry.register(callback, other, null, null, 20400, null);
        registry.updateAttributes(callback, other, resumed(true));
        assertSame(registry.find(other), registry.getCurrent());
        // An empty bundle has no resumed flag; this update and the unregistration together log an
        // attributes event, a pause, then the unregistration.
        registry.updateAttributes(callback, other, new Bundle());
        registry.unregister(callback, registry.find(other));
        // Nothing is current afterwards: the paused first client does not come back to the front
        // on its own.
        assertNull(registry.getCurrent());

        List<String> expected = new ArrayList<>();
        expected.add("registered own.pkg/com.bosch.myspin.music");
        expected.add("resumed own.pkg/com.bosch.myspin.music");
        expected.add("registered other.pkg");
        expected.add("paused own.pkg/com.bosch.myspin.music");
        expected.add("resumed other.pkg");
        expected.add("attributes other.pkg");
        expected.add("paused other.pkg");
        expected.add("unregistered other.pkg");
        assertEquals(expected, calls);
    }
}
