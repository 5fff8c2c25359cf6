package com.bosch.myspin.homescreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.homescreen.sidebar.SidebarContainer;
import com.bosch.myspin.homescreen.widget.WidgetPageFragment;

import com.bosch.myspin.disconnected.AppPreferences;
import unnamed.DimenIds;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * This fragment includes the widget page and the Connected mode pages in a ViewPager.
 */
public class LauncherFragment extends Fragment
    implements View.OnClickListener {

    /**
     * The outer pager holds two items: the widget page and a ConnectedPagesFragment with its own
     * inner pager of app grids.
     */
    private ViewPager viewPager;
    private ConnectedPagesFragment connectedFragment;
    private WidgetPageFragment widgetFragment;
    private View promoView;
    private View promoButton;
    private LauncherCallbacks callbacks;

    private final ViewPager.OnPageChangeListener pageChangeListener =
        new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // not used
            }

            @Override
            public void onPageSelected(int position) {
                // Events that arrive after onDetach has cleared callbacks, or before the view
                // exists, are dropped.
                if (callbacks == null || viewPager == null) {
                    return;
                }
                // -1 needed because widget page is a part of the launcher fragment
                callbacks.onPageSelected(itemOf(position) - 1);
            }

            @Override
            public void onPageScrollStateChanged(int pageState) {
                // not used
            }
        };

    /**
     * Returns the page index in a zero-based manner. -1 = widget fragment;
     * >=0 = launcher grid pages.
     */
    public int getCurrentPageIndex() {
        // The widget page is reported as -1.
        if (viewPager != null && viewPager.getCurrentItem() == itemOf(0)) {
            return -1;
        }
        if (connectedFragment != null) {
            // Otherwise returns the inner pager's page, or 0 before the app pages fragment exists.
            return connectedFragment.getCurrentPage();
        } else {
            return 0;
        }
    }

    /**
     * Go to the first app page, or set the initial focus if it is already shown.
     */
    public void goToHomePage() {
        // Nothing to move before the view and the app pages fragment exist.
        if (viewPager == null || connectedFragment == null) {
            return;
        }
        // Already on the first app page, so only the focus is reset.
        if (viewPager.getCurrentItem() == itemOf(1)
            && connectedFragment.getCurrentPage() == 0) {
            connectedFragment.setInitialFocus(2, 2, -1);
        } else {
            // Selects the app pages, then jumps the inner pager to page 0; goToPreviousPage(true)
            // does nothing if it is already there.
            viewPager.setCurrentItem(itemOf(1), true);
            connectedFragment.goToPreviousPage(true);
        }
    }

    /**
     * Enable paging.
     *
     * @param enabled true if paging should be enabled; otherwise false
     */
    public void setPagingEnabled(boolean enabled) {
        viewPager.setEnabled(enabled);
    }

    /**
     * Restore the focus to a given element index.
     */
    public void restoreFocus(int focusElementIndex) {
        // Order matters: a visible promo takes focus first, then the widget page if it is shown,
        // then the app pages.
        if (promoView != null && promoButton != null
            && promoView.getVisibility() == View.VISIBLE) {
            // if PROMO is visible focus is restored to PROMO
            promoButton.requestFocus();
        } else if (viewPager.getCurrentItem() == itemOf(0) && widgetFragment != null
            && widgetFragment.isVisible()) {
            // restore focus on the widget page
            widgetFragment.focusItem(focusElementIndex);
        } else if (connectedFragment != null && connectedFragment.isVisible()) {
            connectedFragment.focusItem(focusElementIndex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without LauncherCallbacks is not logged here; callbacks stays null and the page
        // listener ignores changes.
        if (context instanceof LauncherCallbacks) {
            this.callbacks = (LauncherCallbacks) context;
        }
    }

    /**
     * Hides the promo when the promo or its button is clicked; any other click
     * goes to the first app page.
     */
    @Override
    public void onClick(View v) {
        // Both the promo and its button hide it and record the dismissal in AppPreferences.
        if (v.getId() == ViewIds.promo
            || v.getId() == ViewIds.promoButton) {
            promoView.setVisibility(View.GONE);
            AppPreferences.getInstance(getContext()).dismissPromo();
        } else {
            viewPager.setCurrentItem(itemOf(1), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.launcher, container,
            false);
        viewPager = (ViewPager) view.findViewById(ViewIds.launcherPager);
        // Uses the child fragment manager, so the page fragments belong to this fragment.
        LauncherPagerAdapter pagerAdapter = new LauncherPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // set the margin between the pages of the viewPager
        viewPager.setPageMargin((int) getResources().getDimension(DimenIds.pageMargin));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Starts on the app pages (item 1, mirrored in right-to-left), rather than the widget page.
        viewPager.setCurrentItem(itemOf(1));
        // hide the sidebar
        SidebarContainer mSidebarContainer = view.findViewById(ViewIds.sidebarContainer);
        mSidebarContainer.setVisibility(View.GONE);


        // Show the promo if it was never shown nor dismissed, or last shown or dismissed 30 days
        // ago or more; hide it otherwise.
        final long promoLastShownTime = AppPreferences.getInstance(getContext()).getPromoShownTime();
        // 30 days is 2,592,000,000 ms. DAY_IN_MILLIS is a long, so the sum is computed in long. A
        // stored time of 0 counts as never shown.
        if (!AppPreferences.getInstance(getContext()).isPromoDismissed() && promoLastShownTime == 0
            || promoLastShownTime + 30 * DateUtils.DAY_IN_MILLIS <= System.currentTimeMillis()) {
            AppPreferences.getInstance(getContext()).setPromoShownTime(System.currentTimeMillis());
            promoView = view.findViewById(ViewIds.promo);
            promoView.setOnClickListener(this);

            promoButton = promoView.findViewById(ViewIds.promoButton);
            promoButton.setOnClickListener(this);
        } else {
            // promoButton stays null on this path; restoreFocus checks for that.
            promoView = view.findViewById(ViewIds.promo);
            promoView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops page changes from a discarded view from reaching callbacks.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super, so the listener's null check drops page events after detach.
        callbacks = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // reset the current page if the layout direction has changed
        if (viewPager.getAdapter() instanceof LauncherPagerAdapter) {
            final LauncherPagerAdapter pagerAdapter =
                (LauncherPagerAdapter) viewPager.getAdapter();
            // restoreState sets this when the saved layout direction differs and the saved page
            // state was skipped. The pager is reset to the app pages, and the flag is cleared so
            // this happens once.
            if (pagerAdapter.hasDirectionMismatch()) {
                viewPager.setCurrentItem(itemOf(1));
                pagerAdapter.clearDirectionMismatch();
            }
        }
        if (getCurrentPageIndex() > 0) {
            // go back to the first app page
            viewPager.setCurrentItem(itemOf(1));
        }
    }

    /**
     * The outer pager's item of a page (0 the widget page, 1 the app pages), and the page of an
     * item: right-to-left layouts mirror them.
     */
    private int itemOf(int page) {
        return ((LauncherPagerAdapter) viewPager.getAdapter()).resolvePosition(page);
    }

    /**
     * A PagerAdapter for the {@link ViewPager} in the {@link LauncherFragment}.
     */
    class LauncherPagerAdapter extends PagerAdapterBase {
        /**
         * Stays -1 until the first call to setPrimaryItem. resolvePosition(-1) is -1 in left-to-right layouts,
         * which counts as the app pages, and 2 in right-to-left.
         */
        private int lastPosition = -1;
        private boolean directionMismatch;

        /**
         * Creates a new adapter.
         *
         * @param fm the {@link FragmentManager} to use
         */
        LauncherPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Resolves the correct position depending on the text direction for
         * left-to-right languages its the {@code position} itself, for other
         * languages it gets reversed.
         *
         * @param position position returned by {@link ViewPager}
         * @return the resolved position
         */
        private int resolvePosition(int position) {
            // we reverse the render order of pages in RTL languages
            // this needs to be mirrored when getting the position
            if (getResources().getConfiguration().getLayoutDirection()
                        == View.LAYOUT_DIRECTION_RTL) {
                // With 2 items, right-to-left maps 0 to 1 and 1 to 0.
                return getCount() - 1 - position;
            } else {
                return position;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keeps references to both fragments so focus and row queries can reach them.
            final Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof ConnectedPagesFragment) {
                connectedFragment = (ConnectedPagesFragment) fragment;
            }
            if (fragment instanceof WidgetPageFragment) {
                widgetFragment = (WidgetPageFragment) fragment;
            }
            return fragment;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // A null state leaves directionMismatch unchanged.
            if (state != null) {
                // getInt returns 0 when the key is missing, which equals
                // View.LAYOUT_DIRECTION_LTR, so state without the key counts as left-to-right.
                int testCurrentDirection = ((Bundle) state).getInt("BUNDLE_CURRENT_LAYOUT_DIRECTION");
                // resolvePosition mirrors positions, so after a direction change the saved
                // positions would point to the other page. The saved state is dropped and onResume
                // resets the page.
                if (testCurrentDirection != getResources().getConfiguration().getLayoutDirection()) {
                    // we do not call super.restoreState in case the layout direction has changed
                    directionMismatch = true;
                } else {
                    super.restoreState(state, loader);
                    directionMismatch = false;
                }
            }
        }

        @Override
        public Parcelable saveState() {
            // The direction is stored only when super returns state; restoreState reads it back to
            // detect a change.
            Parcelable parcelable = super.saveState();
            int currentDirection = getResources().getConfiguration().getLayoutDirection();
            if (parcelable != null) {
                ((Bundle) parcelable).putInt("BUNDLE_CURRENT_LAYOUT_DIRECTION", currentDirection);
            }
            return parcelable;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // remember the position of the current page
            lastPosition = position;
            // lastPosition decides whether focus and row queries go to the widget page or the app
            // pages.
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // create fragments depending on position
            if (resolvePosition(position) == 0) {
                // the most left position defines the widget page
                return new WidgetPageFragment();
            } else {
                // all other pages contain the app grid
                return new ConnectedPagesFragment();
            }
        }

        @Override
        int getRowOfView(View v) {
            // Routes by the last position passed to setPrimaryItem; a resolved position of 0 is the widget
            // page.
            if (v != null && resolvePosition(lastPosition) == 0) {
                if (widgetFragment != null) {
                    return widgetFragment.getRowOfView(v);
                }
            } else if (v != null && connectedFragment != null) {
                return connectedFragment.getRowOfView(v);
            }
            return -1;
        }

        @Override
        void setInitialFocus(int configuredColors, int configuredAreas, int elementToFocusIndex) {
            if (resolvePosition(lastPosition) == 0) {
                if (widgetFragment != null) {
                    widgetFragment.setInitialFocus(configuredColors, configuredAreas, elementToFocusIndex);
                }
            } else if (connectedFragment != null) {
                connectedFragment.setInitialFocus(configuredColors, configuredAreas, elementToFocusIndex);
            }
        }

        boolean hasDirectionMismatch() {
            return directionMismatch;
        }

        void clearDirectionMismatch() {
            directionMismatch = false;
        }

        /*
         * represent the two fragments Widget and Applications grid
         */
        @Override
        public int getCount() {
            // Fixed at one widget page plus one ConnectedPagesFragment, which pages its own grids.
            return 2;
        }
    }
}
