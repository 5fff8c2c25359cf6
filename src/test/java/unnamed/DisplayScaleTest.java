package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayScaleTest {

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void unitIsASixthOfTheShorterSideAndTextKeepsItsSizeAtTheReferenceUnit() {
        assertEquals(80f, DisplayScale.getScale(), 0.01f);
        assertEquals(80f, DisplayScale.getItemHeight(), 0.01f);
        assertEquals(6f, DisplayScale.getScaleFactor(), 0.01f);
    }

    @Test
    @Config(qualifiers = "w400dp-h240dp-land-xhdpi")
    public void textShrinksWithAUnitBelowTheReference() {
        // 480 px high: a unit of 80 px is 40 dp, half the reference, so text is halved (6 / 12)
        assertEquals(80f, DisplayScale.getScale(), 0.01f);
        assertEquals(12f, DisplayScale.getScaleFactor(), 0.01f);
    }
}
