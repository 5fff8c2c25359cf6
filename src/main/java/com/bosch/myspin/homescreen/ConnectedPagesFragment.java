package com.bosch.myspin.homescreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.launchershared.indicator.VehicleLayoutPageIndicator;

import com.bosch.myspin.disconnected.AppPreferences;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * Shows the pages with grids of application links
 */
public class ConnectedPagesFragment extends Fragment
    implements ViewPager.OnPageChangeListener {
    private AppGridPagerAdapter pagerAdapter;
    private ConnectedModeViewPager viewPager;
    private VehicleLayoutPageIndicator pageIndicator;
    private LauncherCallbacks callbacks;

    /**
     * The page count is re-read from the adapter on every update.
     */
    private void updatePageIndicator(int position) {
        pageIndicator.update(pagerAdapter.getCount(), position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Triggered if a page gets selected. Updates the page indicator and
     * notifies the callbacks.
     */
    @Override
    public void onPageSelected(int position) {
        final int page = resolvePage(position);
        updatePageIndicator(page);
        callbacks.onPageSelected(page);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The inner pager's position of an app page, and the page of a position: right-to-left
     * layouts show the pages mirrored (AppGridPagerAdapter gives position 0 the last page).
     */
    private int resolvePage(int position) {
        if (viewPager.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return pagerAdapter.getCount() - 1 - position;
        }
        return position;
    }

    int getRowOfView(View v) {
        return pagerAdapter.getRowOfView(v);
    }

    /**
     * Returns the currently visible page.
     */
    public int getCurrentPage() {
        // Falls back to 0 before the view is created.
        return viewPager == null ? 0 : resolvePage(viewPager.getCurrentItem());
    }

    /**
     * Go to the previous page, if possible.
     *
     * @param usingHorizantalSwipe true to go to the first page instead of the previous one
     */
    void goToPreviousPage(boolean usingHorizantalSwipe) {
        int currentPage = getCurrentPage();
        // Does nothing on the first page. With usingHorizantalSwipe true it jumps straight to page
        // 0.
        if (currentPage > 0) {
            viewPager.setCurrentItem(resolvePage(usingHorizantalSwipe ? 0 : currentPage - 1));
        }
    }

    /**
     * Sets the initial focus using the given inputs.
     */
    public void setInitialFocus(int configuredColors, int configuredAreas, int elementToFocus) {
        if (pagerAdapter != null) {
          // Does nothing until onCreateView has built the adapter.
          pagerAdapter.setInitialFocus(configuredColors, configuredAreas, elementToFocus);
        }
    }

    /**
     * Focus the item with the given {@code itemIndexToFocus} on the currently
     * visible page.
     *
     * @param itemIndexToFocus index of the item to focus
     */
    public void focusItem(int itemIndexToFocus) {
        pagerAdapter.focusItem(itemIndexToFocus);
    }

    /**
     * Called when a Fragment is first attached to its context. This method
     * initializes the callbacks interface to give access to the
     * {@link LauncherCallbacks}
     *
     * @param context The activity containing the fragment
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LauncherCallbacks) {
            this.callbacks = (LauncherCallbacks) context;
        } else {
            Log.e("MySpin:ConnectedFrag",
                "The parent activity is not a LauncherBaseActivityConnectedCallback. "
                    + "This could crash the app!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(LayoutIds.connectedPages, container, false);
        pagerAdapter = new AppGridPagerAdapter(getChildFragmentManager(),
            getActivity(), AppPreferences.getInstance(getActivity()).getInstalledApps());

        viewPager = (ConnectedModeViewPager) view.findViewById(ViewIds.appGridPager);
        // Keeps all pages alive; for example, 4 pages give a limit of 3. ViewPager raises values
        // below 1, as with 0 or 1 page, to its default of 1.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.setAdapter(pagerAdapter);
        // Always opens on the first page; onResume then moves to the page the host asks for.
        viewPager.setCurrentItem(resolvePage(0));
        viewPager.addOnPageChangeListener(this);

        // init the page indicator
        pageIndicator = (VehicleLayoutPageIndicator) view
            .findViewById(ViewIds.pageIndicator);

        // enable the pagination below the pages
        pageIndicator.setShowWidgetIndicator(true);

        return view;
    }

    @Override
    public void onDestroyView() {
      // The listener is added in every onCreateView, so it must be removed here to avoid
      // duplicates when the view is rebuilt.
      viewPager.removeOnPageChangeListener(this);
      super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Negative values, such as -1 for the widget page, are clamped to page 0.
        final int currentPage = Math.max(0, callbacks.getInitialPage());
        viewPager.setCurrentItem(resolvePage(currentPage), true);
        updatePageIndicator(currentPage);
        // The host is notified only after the page and indicator are in place.
        callbacks.onPagesReady();
    }

}
