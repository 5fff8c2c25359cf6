package com.bosch.myspin.homescreen;

import android.content.Context;
import android.content.res.Configuration;

import android.support.v4.app.FragmentActivity;

import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.internal.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppGridPagerAdapterTest {

    private static AppGridPagerAdapter adapter(int appCount) {
        return adapter(appCount, false);
    }

    private static AppGridPagerAdapter adapter(int appCount, boolean rightToLeft) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Context context = activity;
        if (rightToLeft) {
            // The app keeps to its supported languages (none is written right to left yet), so the
            // layout direction is given to the adapter's context directly.
            Configuration config = new Configuration(activity.getResources().getConfiguration());
            config.setLayoutDirection(new Locale("ar"));
            context = activity.createConfigurationContext(config);
        }
        List<AppDescriptor> apps = new ArrayList<>();
        for (int i = 0; i < appCount; i++) {
            apps.add(new AppEntry.Builder().setPackageName("app" + i).build());
        }
        return new AppGridPagerAdapter(activity.getSupportFragmentManager(), context, apps);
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
    public void rightToLeftReversesThePages() {
        AppGridPagerAdapter adapter = adapter(17, true);

        assertEquals(2, pageIndex(adapter, 0));
        assertEquals(0, pageIndex(adapter, 2));
    }
}
