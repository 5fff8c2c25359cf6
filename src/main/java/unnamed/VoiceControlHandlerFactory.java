/*
 * Builds handlers that remember the head unit's last support report and forward voice-control
 * state to an attached VoiceControlFeature. PassingHandler forwards each report, but substitutes
 * unavailable while its enabled flag is false. HfpHandler sets that flag from hands-free
 * connection changes and re-sends the last support report. Nothing is forwarded before attach or
 * after clear.
 */
package unnamed;

/**
 * The voice-control handlers: enabled (the head unit's reports pass), disabled (voice control is
 * never available), or bound to the phone's hands-free link (available only while it is
 * connected).
 */
public final class VoiceControlHandlerFactory {

    private VoiceControlHandlerFactory() {
    }

    public static VoiceControlHandler createEnabled() {
        return new PassingHandler(true);
    }

    public static VoiceControlHandler createDisabled() {
        return new PassingHandler(false);
    }

    public static VoiceControlHandler createForHfp(BluetoothHfpQueryHandler.ConnectionState state) {
        // Only CONNECTED starts the handler enabled, and every other state starts it disabled.
        return new HfpHandler(state == BluetoothHfpQueryHandler.ConnectionState.CONNECTED);
    }

    private static class PassingHandler implements VoiceControlHandler {
        protected VoiceControlFeature feature;
        protected boolean enabled;
        private int supportState;
        private int supportConstraint;

        PassingHandler(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void attach(VoiceControlFeature voiceControlFeature) {
            feature = voiceControlFeature;
        }

        @Override
        public void clear() {
            feature = null;
            // clear resets the remembered state to unavailable and keeps the last constraint.
            supportState = VoiceControlFeature.STATE_UNAVAILABLE;
        }

        @Override
        public void updateSupport(int state, int constraint) {
            supportState = state;
            supportConstraint = constraint;
            publish(state, constraint);
        }

        @Override
        public void updateSession(int status, int constraint) {
            // Any positive session status shows as active, and status 0 falls back to the last
            // support state. For example, support 1 followed by session 0 gives available. Session
            // reports are not stored, so republish returns to the support report.
            publish(status > 0 ? VoiceControlFeature.STATE_ACTIVE : supportState, constraint);
        }

        protected void republish() {
            publish(supportState, supportConstraint);
        }

        private void publish(int state, int constraint) {
            if (feature != null) {
                // A disabled handler still forwards the constraint, but always with state 0.
                feature.onStateChanged(enabled ? state : VoiceControlFeature.STATE_UNAVAILABLE, constraint);
            }
        }
    }

    private static final class HfpHandler extends PassingHandler
            implements BluetoothHfpQueryHandler.ConnectionStateListener {

        HfpHandler(boolean connected) {
            super(connected);
        }

        @Override
        public void onConnectionStateChanged(BluetoothHfpQueryHandler.ConnectionState newState) {
            // Any state other than CONNECTED disables the handler. republish re-sends the stored
            // support state at once, provided a feature is attached.
            enabled = newState == BluetoothHfpQueryHandler.ConnectionState.CONNECTED;
            republish();
        }
    }
}
