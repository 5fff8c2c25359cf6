package com.bosch.myspin.disconnected.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.internal.AppLists;
import com.bosch.myspin.launcherlib.internal.RegionImpl;

/**
 * For the page tests: starts the launcher as the host does and opens its menu's pages.
 */
public final class PhoneMenu {
    private PhoneMenu() {
    }

    /** Starts the launcher; a region of the cloud configuration (e.g. "europe", "DE") or none. */
    public static LauncherActivity start(String regionId, String regionCode) throws Exception {
        AppLists.reset();
        if (regionId != null) {
            MySpinLauncher.getInstance().getApi().setRegion(new RegionImpl(regionId, regionCode));
        }
        LauncherActivity activity = (LauncherActivity) AppHost.start(null, null);
        idle();
        return activity;
    }

    /** Clicks the menu entry with this title and returns the page shown. */
    public static Fragment open(AppCompatActivity activity, String title) {
        ListView menu = activity.findViewById(R.id.main_menu);
        click(menu, title);
        return current(activity);
    }

    /** Clicks the row of a list whose text is the title. */
    public static void click(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The page the launcher shows now. */
    public static Fragment current(AppCompatActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the pages and ends the launcher's part in the library as its onDestroy does. */
    public static void stop(AppCompatActivity activity) {
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        MySpinLauncher.getInstance().getApi().onDestroyCalled(activity);
    }
}
