package unnamed;

import java.util.Locale;

/** Formats a play position or duration as "m:ss". */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
