/*
 * Hosts a map fragment at the bottom of a fragment stack, with other screens pushed above it, and
 * switches between the map and the top screen when the snap state changes. The location permission
 * result is read in onCreate before the base class runs, and it gates most methods. Without it,
 * the first screen is a snackbar offering to quit, any key finishes the activity, and focus and
 * snap requests do nothing. showInitialScreen creates mapFragment for an empty stack or recovers
 * it from the bottom entry; snap handling, hideMapFragment and handleKey then use it without null
 * checks.
 */
package com.bosch.myspin.virtualapps.maps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AlertDialogBuilder;
import unnamed.BaseActivity;
import unnamed.BaseFragment2;
import unnamed.ColorIds;
import unnamed.Dialog2;
import unnamed.LayoutIds;
import unnamed.MapFragment;
import unnamed.StringIds;
import unnamed.Styles;
import unnamed.ViewIds;

/**
 * Activity hosting the map and the fragments shown above it.
 */
public class MapsActivity extends BaseActivity implements MapsNavigation {
    /**
     * When set by showInitialScreen, this is the fragment of the bottom back-stack entry; it is
     * null before that call and whenever permission is missing.
     */
    private MapFragment mapFragment;
    private boolean locationGranted;
    /**
     * The location snackbar; closeDialog compares each closed dialog against it to tell when that
     * prompt goes away.
     */
    private Dialog2 pendingSnackbar;

    /**
     * Both ways of closing end the activity. The quit button's callback calls finish after
     * closeDialog, and closeDialog itself calls finish when given this snackbar, because
     * pendingSnackbar is set before the snackbar is shown.
     */
    private void showLocationPrompt() {
        AlertDialogBuilder.Callback callback = new AlertDialogBuilder.Callback() {
            @Override
            public void onClick(Dialog2 dialog, int buttonType) {
                MapsActivity.this.closeDialog(dialog);
                MapsActivity.this.finish();
            }
        };

        int linkColor = ContextCompat.getColor(this, ColorIds.actionColor);

        Dialog2 locationSnackbar =
                AlertDialogBuilder
                        .createSnackbar(this, Styles.snackbarStyle)
                        .addButton(0,
                                getResources().getString(StringIds.quitLabel),
                                callback, true)
                        .setColoredMessage(getResources().getString(StringIds.neutralLabel), linkColor)
                        .build();

        pendingSnackbar = locationSnackbar;
        presentDialog(locationSnackbar);
    }

    /**
     * Pops the top fragment and resumes the one below it.
     */
    private void popMapFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.popBackStack();
        // Executing the pop at once lets getCurrentFragment return the fragment now on top, which
        // is then told it is uncovered.
        fragmentManager.executePendingTransactions();

        BaseFragment2 currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onUncovered();
        }
    }

    /**
     * The previous top is told it is covered, then the fragment is pushed with its prefix plus the
     * stack depth as tag, e.g. prefix + "1" directly above the map. The transaction runs at once
     * so that getCurrentFragment sees the new fragment.
     */
    private void addFragment(BaseFragment2 fragment) {
        BaseFragment2 lastFragment = getCurrentFragment();
        if (lastFragment != null) {
            lastFragment.onCovered();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        String fragmentTag = fragment.getTagPrefix() + getSupportFragmentManager().getBackStackEntryCount();

        fragmentTransaction.add(ViewIds.fragmentContainer, fragment, fragmentTag);
        fragmentTransaction.addToBackStack(fragmentTag);
        fragmentTransaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Acts only with permission and a true argument; focus comes back through restoreContentFocus.
     */
    @Override
    public void blockContentFocus(boolean focusable) {
        if (locationGranted && focusable) {
            ((ViewGroup) findViewById(ViewIds.fragmentContainer)).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * lastFragment is read before prepareSnapChange. Snapping down with another screen on top
     * covers and hides that screen and shows the map, without changing the stack; snapping up
     * hides the map, then shows and uncovers that screen again. updateSnapState gets false as its
     * second argument only in that last case, and true when the map is on top or the stack is
     * empty.
     */
    @Override
    protected void onSnapStateChanged(boolean snapDown) {
        if (isSnapEnabled() && locationGranted) {
            BaseFragment2 lastFragment = getCurrentFragment();

            prepareSnapChange();

            if (snapDown) {
                if ((lastFragment != null) && (lastFragment != mapFragment)) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    lastFragment.onCovered();
                    fragmentTransaction.hide(lastFragment);
                    fragmentTransaction.show(mapFragment);
                    fragmentTransaction.commit();
                }
                mapFragment.updateSnapState(true, true);
                setSnappedFragment(mapFragment);
            } else {
                if ((lastFragment != null) && (lastFragment != mapFragment)) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(mapFragment);
                    fragmentTransaction.show(lastFragment);
                    fragmentTransaction.commit();
                    lastFragment.onUncovered();
                    mapFragment.updateSnapState(false, false);
                } else {
                    mapFragment.updateSnapState(false, true);
                }
                setSnappedFragment(null);
            }
        }
    }

    @Override
    protected View getFragmentContainer() {
        return findViewById(ViewIds.fragmentContainer);
    }

    @Override
    protected void restoreContentFocus(boolean enable) {
        // Does nothing without permission; otherwise it re-enables descendant focus whatever
        // enable is and passes enable to the top fragment.
        if (locationGranted) {
            ((ViewGroup) findViewById(ViewIds.fragmentContainer)).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

            BaseFragment2 fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.restoreFocus(enable);
            }
        }
    }

    @Override
    public void closeDialog(Dialog2 dialog) {
        // The base class closes the dialog first; only then does closing the location snackbar
        // clear the reference and finish the activity.
        super.closeDialog(dialog);

        if (dialog == pendingSnackbar) {
            pendingSnackbar = null;
            finish();
        }
    }

    @Override
    public void initContentView() {
        setContentView(LayoutIds.mapsLayout);
    }

    @Override
    protected boolean handleKey(int keyCode) {
        // Without location access the activity is closed.
        if (!locationGranted) {
            finish();
            // Returns false, so the key is reported as unhandled even though the activity
            // finishes.
            return false;
        }

        // While snapped down, every key becomes a back action.
        if (isSnapEnabled() && isSnappedDown()) {
            handleBack();
            return true;
        }

        // Keys 1 and 1011 that the current fragment did not handle navigate back
        BaseFragment2 fragment = getCurrentFragment();
        // The top fragment sees the key first, with false as the second argument.
        if (fragment != null && fragment.handleKey(keyCode, false)) {
            return true;
        } else if (fragment != null && (keyCode == 1 || keyCode == 1011)) {
            // Return to the map, or leave it when it is already on top.
            if (fragment != mapFragment) {
                hideMapFragment();
            } else {
                handleBack();
            }
            return true;
        }

        return false;
    }

    @Override
    public void showInitialScreen() {
        // Without permission only the quit snackbar is shown and no fragment is created, so
        // mapFragment stays null.
        if (!locationGranted) {
            showLocationPrompt();
        } else {
            Intent intent = getIntent();
            if (intent != null && intent.getAction() != null) {
                // A navigation-request intent empties the whole stack synchronously, so the count
                // check below then creates a fresh map fragment.
                if (intent.getAction().equals("com.bosch.myspin.action.INITIATE_NAVIGATION")) {
                    clearFragmentStack();
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // mapFragment is created here when the stack is empty. On a stack that is not
                // empty, it is taken from the bottom entry if the field is not yet set.
                this.mapFragment = new MapFragment();
                addFragment(this.mapFragment);
                // Applies the current snap state to the new map right away, which needs
                // mapFragment to be set just above.
                onSnapStateChanged(isSnappedDown());
            } else if (this.mapFragment == null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                this.mapFragment = (MapFragment) fragmentManager.findFragmentByTag(
                        fragmentManager.getBackStackEntryAt(0).getName());
            }
        }
    }

    /**
     * Pops all entries without executing the pop at once; showInitialScreen executes it itself.
     */
    @Override
    protected void clearFragmentStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The top entry's name is the tag addFragment gave its fragment, so the lookup finds it;
     * returns null for an empty stack.
     */
    public BaseFragment2 getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        return (BaseFragment2) (count > 0
                ? fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName())
                : null);
    }

    @Override
    public void showFragment(BaseFragment2 fragment) {
        addFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Checked once per creation, before the base class can show the first screen; every other
        // method branches on this result.
        locationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;

        super.onCreate(bundle);
    }

    @Override
    protected void onRestrictionsChanged() {
        // Before the map exists, the driving-mode change is dropped rather than stored.
        if (mapFragment != null) {
            mapFragment.setDrivingMode(isDrivingMode(), true);
        }
    }

    @Override
    public void hideMapFragment() {
        // Shows the map in case snap handling hid it. The show is only committed here; the
        // executePendingTransactions in popMapFragment runs it together with the pop, so the map
        // is visible once the screen above it is gone.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(mapFragment);
        fragmentTransaction.commit();
        popMapFragment();
    }

    @Override
    public void requestContentFocus(boolean enable) {
        restoreContentFocus(enable);
    }
}
