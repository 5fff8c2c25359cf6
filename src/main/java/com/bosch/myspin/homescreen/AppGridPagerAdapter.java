package com.bosch.myspin.homescreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.launcherlib.AppDescriptor;

import java.util.List;

import unnamed.GridDimens;

/**
 * A pager adapter that creates an {@link AppGridPageFragment} for each page
 * to show in the {@link ConnectedModeViewPager}.
 */
class AppGridPagerAdapter extends PagerAdapterBase {
    private Context context;
    private int pageCount;
    private AppGridPageFragment currentFragment;

    AppGridPagerAdapter(FragmentManager fm, Context context, List<AppDescriptor> apps) {
        super(fm);
        this.context = context;
        // Items per page are the grid's rows times its columns, read from resources.
        int currentNumApps = context.getResources().getInteger(GridDimens.ROWS) *
            context.getResources().getInteger(GridDimens.COLUMNS);
        // pageCount stays 0 when the list is null or the grid has no cells.
        if (apps != null && currentNumApps > 0) {
            // Rounds up so a partly filled last page still counts. For example, 13 apps on a 3x4
            // grid give 2 pages, while 12 give 1.
            pageCount = (int) Math.ceil((float) apps.size() / (float) currentNumApps);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // keep track of the fragment of the current page
        if (currentFragment != object) {
            // The cast assumes every page object is an AppGridPageFragment, which is what getItem
            // creates.
            currentFragment = (AppGridPageFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Return the {@link Fragment} to use for a page. The parameter
     * refers to the zero-based index of the page.
     *
     * In right-to-left layouts the page index starts from the right, so here it needs to be changed.
     */
    @Override
    public Fragment getItem(int position) {
        int pageIndex = position;
        if (context != null
            && context.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL) {
            // In right-to-left layouts position 0 shows the last page. For example, with 3 pages
            // position 0 gets page 2.
            pageIndex = pageCount - 1 - position;
        }

        Fragment fragment = new AppGridPageFragment();
        Bundle args = new Bundle();
        // Our object is just an integer :)
        args.putInt("page_index", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getRowOfView(View v) {
        if (v != null && currentFragment != null) {
            return currentFragment.getRowOfView(v);
        }
        // -1 means no row: either no view was given or no current page is known yet.
        return -1;
    }

    @Override
    void setInitialFocus(int configuredColors, int configuredAreas, int elementToFocusIndex) {
        if (currentFragment != null) {
            currentFragment.setInitialFocus(configuredColors, configuredAreas, elementToFocusIndex);
        }
    }

    /**
     * Focuses the item with the given index on the current page.
     *
     * @param itemIndexToFocus index of the item to focus
     */
    void focusItem(int itemIndexToFocus) {
        if (currentFragment != null) {
            currentFragment.focusItem(itemIndexToFocus);
        }
    }

    /**
     * -2 is POSITION_NONE, so the ViewPager treats every page as gone and recreates it on
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE
        return -2;
    }
}
