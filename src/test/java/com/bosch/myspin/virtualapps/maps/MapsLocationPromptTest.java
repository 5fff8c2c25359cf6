/*
 * Starts the maps activity through the host without granting location access, then takes the most
 * recent dialog Robolectric recorded. It checks that the dialog is showing and that its theme
 * marks the window as floating over the map. A depth-first search then finds the view reading
 * "Quit" and clicks it, after which the activity must be finishing.
 */
package com.bosch.myspin.virtualapps.maps;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.disconnected.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Without location access the map asks for it in a snackbar along the bottom, over the map, and
 * its button quits.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsLocationPromptTest {

    @Test
    public void withoutLocationAccessASnackbarOffersToQuit() {
        Activity activity = AppHost.start(MapsActivity.class.getName(), null);
        Dialog snackbar = ShadowDialog.getLatestDialog();
        assertTrue(snackbar.isShowing());
        TypedValue floating = new TypedValue();
        // With resolveRefs set to true, the boolean attribute lands in data, and any nonzero value
        // means true.
        snackbar.getContext().getTheme().resolveAttribute(android.R.attr.windowIsFloating, floating, true);
        assertNotEquals("the snackbar covers the map", 0, floating.data);

        // If no view reads "Quit", find returns null and this call fails the test.
        find(snackbar.getWindow().getDecorView(), "Quit").performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches depth-first and returns the first TextView, in child order, whose text has the same
     * characters. contentEquals also matches styled CharSequence text; the method returns null
     * when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
