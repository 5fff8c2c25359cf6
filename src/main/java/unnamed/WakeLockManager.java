package unnamed;

import android.os.Bundle;
import android.os.PowerManager;

/**
 * Wakes the phone when a head unit connects, and keeps the launcher's screen settings
 * (EXTRA_BLOCK_SCREEN_ENABLED, EXTRA_SHOW_LOCK_SCREEN) that the client apps receive with their init
 * data.
 */
public class WakeLockManager {

    static final String EXTRA_BLOCK_SCREEN_ENABLED = "com.bosch.myspin.EXTRA_BLOCK_SCREEN_ENABLED";
    static final String EXTRA_SHOW_LOCK_SCREEN = "com.bosch.myspin.EXTRA_SHOW_LOCK_SCREEN";
    private static final long WAKE_UP_MILLIS = 5000;

    private final PowerManager powerManager;
    private final Bundle settings = new Bundle();
    private PowerManager.WakeLock wakeLock;

    public WakeLockManager(PowerManager powerManager) {
        this.powerManager = powerManager;
    }

    public synchronized void configure(Bundle extras) {
        settings.clear();
        for (String key : new String[] {EXTRA_BLOCK_SCREEN_ENABLED, EXTRA_SHOW_LOCK_SCREEN}) {
            if (extras.containsKey(key)) {
                settings.putBoolean(key, extras.getBoolean(key));
            }
        }
    }

    public synchronized Bundle getSettings() {
        return new Bundle(settings);
    }

    /**
     * Switches the screen on for a few seconds.
     */
    @SuppressWarnings("deprecation")
    public synchronized void wakeUp() {
        if (powerManager == null) {
            return;
        }
        release();
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeUp");
        wakeLock.acquire(WAKE_UP_MILLIS);
    }

    public synchronized void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
