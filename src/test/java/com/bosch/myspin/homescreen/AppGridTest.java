/*
 * Checks two parts of the home screen. HomeScreenHelper.getPageItems cuts the app list into
 * fixed-size pages, and VehicleLayoutPageIndicator keeps its child count at the page count plus
 * one while the widget dot is shown.
 */
package com.bosch.myspin.homescreen;

import android.widget.ImageView;

import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.internal.AppEntry;
import com.bosch.myspin.launchershared.indicator.VehicleLayoutPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.WidgetIndicatorDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppGridTest {

    private static List<AppDescriptor> apps(int count) {
        List<AppDescriptor> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Distinct package names and labels keep each entry distinguishable in the list
            // comparisons.
            apps.add(new AppEntry.Builder().setPackageName("app" + i).setLabel("App " + i).build());
        }
        return apps;
    }

    /** A page holds the apps of its slice in order, padded with empty cells to the page size. */
    @Test
    public void pagesSplitTheAppsInOrder() {
        List<AppDescriptor> all = apps(10);

        List<AppDescriptor> first = HomeScreenHelper.getPageItems(all, 0, 8);
        // 10 apps with 8 a page: page 0 holds apps 0 to 7, and page 1 holds apps 8 and 9 followed
        // by six null cells.
        List<AppDescriptor> second = HomeScreenHelper.getPageItems(all, 1, 8);

        assertEquals(all.subList(0, 8), first);
        assertEquals(8, second.size());
        assertEquals(Arrays.asList(all.get(8), all.get(9)), second.subList(0, 2));
        for (AppDescriptor cell : second.subList(2, 8)) {
            assertNull(cell);
        }
    }

    /** With the widget dot the indicator keeps one dot per page plus one, when it grows and shrinks. */
    @Test
    public void indicatorFollowsThePageCount() {
        VehicleLayoutPageIndicator indicator = new VehicleLayoutPageIndicator(RuntimeEnvironment.getApplication());
        indicator.setShowWidgetIndicator(true);

        // 3 pages give 4 children, 5 give 6 and 2 give 3. The first child stays the widget dot
        // through each change.
        indicator.update(3, 0);
        assertEquals(4, indicator.getChildCount());
        indicator.update(5, 1);
        assertEquals(6, indicator.getChildCount());
        indicator.update(2, 1);
        assertEquals(3, indicator.getChildCount());
        assertTrue(((ImageView) indicator.getChildAt(0)).getDrawable() instanceof WidgetIndicatorDrawable);
    }
}
