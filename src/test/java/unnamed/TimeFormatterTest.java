/*
 * Checks that milliseconds format as minutes and two-digit seconds, dropping partial seconds and
 * not folding minutes into hours.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void formatsMinutesAndTwoDigitSeconds() {
        assertEquals("0:00", TimeFormatter.formatTime(999));
        assertEquals("1:05", TimeFormatter.formatTime(65_000));
        assertEquals("75:00", TimeFormatter.formatTime(4_500_000L));
    }
}
