/*
 * Checks the app repository against whitelists read from local JSON files: each step writes a
 * file, points the cloud source preference at it, loads and compares the repository's lists by
 * package name. The one test walks, in order, through a first whitelist, the install of its native
 * app, a new whitelist version and a whitelist that drops the stored region. The order matters,
 * because each step's expected lists and events build on the state the step before left in the
 * repository. useCloudData must run before each load, since the load reads whatever file the
 * preference names at that moment.
 */
package com.bosch.myspin.launcherlib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.AppListResult;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ClientFactory;
import unnamed.CloudSource;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    /**
     * Keeps list order, so an assertion against List.of checks both which apps are listed and
     * their order.
     */
    private static List<String> packages(List<AppDescriptor> apps) {
        List<String> names = new ArrayList<>();
        for (AppDescriptor app : apps) {
            names.add(app.getPackageName());
        }
        return names;
    }

    /** Points the cloud stand-in's setting at a file with this content. */
    private static void useCloudData(Application app, String json) throws Exception {
        // Each call creates a new temporary file, so an earlier step's file is left as it was and
        // only the preference moves on to the new path.
        File file = File.createTempFile("cloud", ".json", app.getFilesDir());
        try (FileWriter out = new FileWriter(file)) {
            out.write(json);
        }
        // commit() writes the preference before returning, so the following load already sees the
        // new path.
        app.getSharedPreferences(CloudSource.PREFS, 0).edit().putString(CloudSource.PREF_SOURCE, file.getPath()).commit();
    }

    /**
     * loadApps reports through a callback that may run on another thread; the latch holds the test
     * until it fires and the AtomicReference carries the result across. If no result comes within
     * 10 seconds, assertTrue fails the test instead of letting it hang.
     */
    private static AppListResult load(AppRepository repository) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<AppListResult> result = new AtomicReference<>();
        repository.loadApps(loaded -> {
            result.set(loaded);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void theRepositoryListsTheRegionsAppsAndFollowsInstallsAndWhitelistUpdates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the client factory before the launcher is built, so no client from an earlier
        // test in the same run is reused.
        ClientFactory.reset();
        // the music app's activity declares the virtual app
        ActivityInfo music = new ActivityInfo();
        music.name = "com.bosch.myspin.virtualapps.music.MusicActivity";
        music.packageName = app.getPackageName();
        // The metadata ties this activity to the virtual app identifier com.bosch.myspin.music and
        // marks it as its start activity; the first load shows that only a virtual app declared
        // this way is listed.
        music.metaData = new Bundle();
        music.metaData.putString("com.bosch.myspin.virtualapp.identifier", "com.bosch.myspin.music");
        music.metaData.putBoolean("com.bosch.myspin.virtualapp.start_app_identifier", true);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(music);

        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherApi api = MySpinLauncher.getInstance().getApi();
        // The first region is selected before the repository is fetched, so loads work on that
        // region's whitelist.
        Region europe = api.getRegions().get(0);
        api.setRegion(europe);
        AppRepository repository = api.getAppRepository();
        List<AppRepository.AppEvent> events = new ArrayList<>();
        // Events are collected in arrival order and compared as an exact list after the install
        // step.
        repository.addEventListener(events::add);

        // an update of the region's whitelist: a virtual app whose activity is declared, one whose
        // activity isn't, an app on an unknown platform and a native app
        useCloudData(app, "{\"regions\": [{\"id\": \"europe\", \"code\": \"DE\"}], \"whitelists\": {\"europe\": {"
                + "\"version\": \"test\", \"apps\": ["
                + "{\"packageName\": \"com.bosch.myspin.music\", \"platform\": \"virtual\"},"
                + "{\"packageName\": \"org.example.undeclared\", \"platform\": \"virtual\"},"
                + "{\"packageName\": \"org.example.other\", \"platform\": \"other\"},"
                + "{\"packageName\": \"org.example.radio\", \"platform\": \"native\"}]}}}");
        assertEquals(AppListResult.CHANGES, load(repository));
        // Runs work posted to the main looper, so the repository's lists and events are settled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Of the four whitelisted entries, only the declared virtual app is pending and only the
        // native app is in getAllApps2; the undeclared virtual app and the unknown platform show
        // up in neither.
        assertEquals(List.of("com.bosch.myspin.music"), packages(repository.getPendingApps()));
        assertEquals(List.of("org.example.radio"), packages(repository.getAllApps2()));

        // the whitelisted native app is installed
        PackageInfo radio = new PackageInfo();
        radio.packageName = "org.example.radio";
        radio.applicationInfo = new ApplicationInfo();
        radio.applicationInfo.packageName = radio.packageName;
        shadowOf(app.getPackageManager()).installPackage(radio);
        ResolveInfo radioLauncher = new ResolveInfo();
        radioLauncher.activityInfo = new ActivityInfo();
        radioLauncher.activityInfo.packageName = radio.packageName;
        radioLauncher.activityInfo.name = "org.example.radio.Main";
        // Without this resolve info the package would be installed but would have no launcher
        // activity matching MAIN and LAUNCHER.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), radioLauncher);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.radio")));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two events: UPDATE from the whitelist load, then INSTALLATION_STATE from the
        // package-added broadcast.
        assertEquals(List.of(AppRepository.AppEvent.UPDATE, AppRepository.AppEvent.INSTALLATION_STATE), events);
        // The installed native app is now pending too, after the virtual app.
        assertEquals(List.of("com.bosch.myspin.music", "org.example.radio"), packages(repository.getPendingApps()));

        // a new version of the region's whitelist replaces the listed apps
        useCloudData(app, "{\"regions\": [{\"id\": \"europe\", \"code\": \"DE\"}], \"whitelists\": {\"europe\": {"
                + "\"version\": \"test2\", \"apps\": [{\"packageName\": \"org.example.radio\", \"platform\": \"native\"}]}}}");
        // A different version string counts as a change, and the new app list replaces the old
        // one, so the music app drops out.
        assertEquals(AppListResult.CHANGES, load(repository));
        assertEquals(List.of("org.example.radio"), packages(repository.getPendingApps()));

        // a new whitelist without the stored region
        useCloudData(app, "{\"regions\": [{\"id\": \"other\", \"code\": \"US\"}],"
                + " \"whitelists\": {\"other\": {\"version\": \"2\", \"apps\": []}}}");
        // The stored region is no longer among the regions, so the load reports
        // CURRENT_REGION_NOT_SUPPORTED and empties the pending list.
        assertEquals(AppListResult.CURRENT_REGION_NOT_SUPPORTED, load(repository));
        assertTrue(repository.getPendingApps().isEmpty());
        launcher.pause().stop().destroy();
    }
}
