// Waits in src/test/pending until AppPreferences (and through it MySpinLauncher) compiles; then it moves to
// src/test/java/com/bosch/myspin/homescreen/ with AppGridPagerAdapter, AppGridPageFragment and ConnectedPagesFragment.
package com.bosch.myspin.homescreen;

import android.support.v4.app.FragmentActivity;

import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.internal.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppGridPagerAdapterTest {

    private static AppGridPagerAdapter adapter(int appCount) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<AppDescriptor> apps = new ArrayList<>();
        for (int i = 0; i < appCount; i++) {
            apps.add(new AppEntry.Builder().setPackageName("app" + i).build());
        }
        return new AppGridPagerAdapter(activity.getSupportFragmentManager(), activity, apps);
    }

    private static int pageIndex(AppGridPagerAdapter adapter, int position) {
        return adapter.getItem(position).getArguments().getInt("page_index");
    }

    /** 2 x 4 cells a page (the resources' grid): 17 apps make 3 pages, shown left to right. */
    @Test
    public void pagesOfRowsTimesColumns() {
        AppGridPagerAdapter adapter = adapter(17);

        assertEquals(3, adapter.getCount());
        assertEquals(0, pageIndex(adapter, 0));
        assertEquals(2, pageIndex(adapter, 2));
        assertEquals(2, adapter(16).getCount());
    }

    /** In right-to-left layouts the first position shows the last page. */
    @Test
    @Config(qualifiers = "ar-ldrtl")
    public void rightToLeftReversesThePages() {
        AppGridPagerAdapter adapter = adapter(17);

        assertEquals(2, pageIndex(adapter, 0));
        assertEquals(0, pageIndex(adapter, 2));
    }
}
