package unnamed;

import android.content.Intent;

/**
 * The app the launcher wants started instead of itself when a session begins (once per session,
 * and only when the head unit's control mode allows it).
 */
public class AutoStartManager {

    private final FocusPolicy focusPolicy;
    private Intent autoStartIntent;
    private boolean started;

    public AutoStartManager(FocusPolicy focusPolicy) {
        this.focusPolicy = focusPolicy;
    }

    public void setAutoStartIntent(Intent intent) {
        autoStartIntent = intent;
    }

    public Intent getAutoStartIntent() {
        return autoStartIntent;
    }

    /**
     * @param initiatedByRuntime whether the start comes with the session's begin
     * @return whether the auto-start app is to be started now (then it counts as started)
     */
    public boolean shouldAutoStart(boolean initiatedByRuntime) {
        if (!initiatedByRuntime || started || autoStartIntent == null
                || !focusPolicy.isControlModeCompatible()) {
            return false;
        }
        started = true;
        autoStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return true;
    }

    public void reset() {
        started = false;
    }
}
