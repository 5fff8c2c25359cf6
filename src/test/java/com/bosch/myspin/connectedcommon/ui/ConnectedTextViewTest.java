/*
 * A Robolectric test checking that a text size set in px is rescaled by the display scale factor.
 */
package com.bosch.myspin.connectedcommon.ui;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DisplayScale;

/**
 * Text of the car lists is sized for the car's display.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedTextViewTest {

    @Test
    public void textSizeIsScaledToTheCarDisplay() {
        ConnectedTextView view = new ConnectedTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        // The expected size is 30 px × 6 / DisplayScale.getScaleFactor(), so with a factor of 6 it
        // stays at 30.
        assertEquals(30 * 6f / DisplayScale.getScaleFactor(), view.getTextSize(), 0.01f);
    }
}
