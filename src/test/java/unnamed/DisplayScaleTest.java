/*
 * Checks how the display scale follows the screen size, and how text scales against a reference
 * unit, under two Robolectric screen configurations.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayScaleTest {

    @Test
    @Config(qualifiers = "w280dp-h168dp-land-mdpi")
    public void unitIsASixthOfTheShorterSideAndTextKeepsItsSizeAtTheReferenceUnit() {
        // At mdpi one dp is one pixel, so the shorter side is 168 px, and 168 / 6 gives a unit and
        // item height of 28. That unit is the reference, where the text factor is 6.
        assertEquals(28f, DisplayScale.getScale(), 0.01f);
        assertEquals(28f, DisplayScale.getItemHeight(), 0.01f);
        assertEquals(6f, DisplayScale.getScaleFactor(), 0.01f);
    }

    @Test
    @Config(qualifiers = "w140dp-h84dp-land-xhdpi")
    public void textShrinksWithAUnitBelowTheReference() {
        // 168 px high: a unit of 28 px is 14 dp, half the reference, so text is halved (6 / 12)
        assertEquals(28f, DisplayScale.getScale(), 0.01f);
        // At xhdpi, 84 dp is 168 px, which again gives a 28 px unit.
        assertEquals(12f, DisplayScale.getScaleFactor(), 0.01f);
    }
}
