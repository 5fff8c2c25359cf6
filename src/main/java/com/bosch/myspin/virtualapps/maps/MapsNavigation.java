package com.bosch.myspin.virtualapps.maps;

import unnamed.BaseFragment2;

/**
 * Main navigation interface for the map app.
 */
public interface MapsNavigation {
    /**
     * Shows an attached fragment inside the main activity.
     */
    public abstract void showFragment(BaseFragment2 fragment);

    /**
     * Returns to the map fragment.
     */
    public void hideMapFragment();
}
