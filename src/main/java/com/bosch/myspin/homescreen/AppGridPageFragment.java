package com.bosch.myspin.homescreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import java.util.List;

import com.bosch.myspin.disconnected.AppPreferences;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * This {@link Fragment} is the fragment displayed inside the
 * {@link AppGridPagerAdapter}. It inflates the layout file and fills it with
 * views. Implements a {@link View.OnClickListener} that starts the
 * corresponding application.
 */
public class AppGridPageFragment extends Fragment implements View.OnClickListener {
    private AppGridLayout gridLayout;
    private LauncherCallbacks callbacks;
    private boolean isCompact;

    /**
     * Adds the views into the layout.
     */
    private void populateGrid() {
        // Does nothing until onCreateView has found the grid.
        if (gridLayout != null) {
            gridLayout.removeAllViews();
            // One cell per grid slot. getPageItems pads with nulls to this size, so apps.get(i)
            // stays in range for every cell.
            final int currentNumApps = gridLayout.getRows() * gridLayout.getColumns();
            final int pageIndex = getArguments().getInt("page_index");
            final List<AppDescriptor> apps = HomeScreenHelper
                .getPageItems(AppPreferences.getInstance(getActivity())
                    .getInstalledApps(), pageIndex, currentNumApps);

            for (int i = 0; i < currentNumApps; ++i) {
                final AppDescriptor a = apps.get(i);
                final View appView;

                // Real tiles carry their descriptor as the tag, which onClick relies on. Empty
                // slots get a blank, non-focusable view, so later tiles keep their grid position
                // and focus skips the gap.
                if (a != null) {
                    appView = HomeScreenHelper.createAppView(getActivity(),
                        a, getContext());
                    appView.setOnClickListener(this);
                    appView.setTag(a);
                    appView.setFocusable(true);
                } else {
                    appView = new View(getContext());
                    appView.setFocusable(false);
                }
                gridLayout.addView(appView);
            }
            // set focus path after grid was initialized
            gridLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after populateGrid returns and every cell has been added.
                    gridLayout.setupFocusPath();
                }
            });
        }
    }

    /**
     * Returns the row of the given view in the grid.
     */
    public int getRowOfView(View view) {
        return gridLayout.getRowOfElement(view);
    }

    /**
     * Sets the initial focus of the grid.
     *
     * @param configuredColors number of remaining vertical navigation elements
     * @param configuredAreas  number of cockpit areas
     * @param elementToFocus  index of element to focus
     */
    public void setInitialFocus(int configuredColors, int configuredAreas, int elementToFocus) {
        if (gridLayout != null) {
            gridLayout.setInitialFocus(configuredColors, configuredAreas, elementToFocus);
        }
    }

    /**
     * Focuses the element with the given {@code index}.
     *
     * @param indexToFocus index of element to focus
     */
    public void focusItem(int indexToFocus) {
        // try to focus with given index
        if (indexToFocus != -1) {
            // indexToFocus is an index within this page's grid.
            gridLayout.focusByIndex(indexToFocus);
        } else {
            // if not possible, set initial focus
            setInitialFocus(2, 2, -1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // callbacks is only set when the host implements LauncherCallbacks.
        if (context instanceof LauncherCallbacks) {
            this.callbacks = (LauncherCallbacks) context;
        } else {
            Log.e("MySpin:LaunchPageFrag",
                "The parent activity is not a LauncherBaseActivityConnectedCallback. "
                    + "This could crash the app!");
        }
    }

    @Override
    public void onClick(View v) {
        // Only real app tiles carry an AppDescriptor tag; blank cells have no listener.
        if (v.getTag() instanceof AppDescriptor) {
            final AppDescriptor launchedApp = (AppDescriptor) v.getTag();
            // The reported index is the tile's position in this page's grid, not in the full app
            // list.
            callbacks.onAppSelected(gridLayout.getIndexOfElement(v));
            // start the application
            MySpinLauncher.getInstance().getApi().setActiveApp(launchedApp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(LayoutIds.appGridPage, container,
            false);
        gridLayout = (AppGridLayout) view.findViewById(ViewIds.appGrid);
        isCompact = AppPreferences.getInstance(getActivity()).isCompactMode();
        // populateGrid reads "page_index" from the arguments, so it is skipped when none were set.
        if (getArguments() != null) {
            populateGrid();
        }

        return view;
    }
}
