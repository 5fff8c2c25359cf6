/*
 * Runs a focus state machine for one audio type and forwards the outputs of its transitions to the
 * right side. The base StateMachine is started with transition rules and an initial request list,
 * and then takes actions through handleAction. The state machine is its own dispatcher. Each
 * dispatch it produces is sent to focusHandler: requests for the IVI target and responses, tagged
 * with the app id, for APP clients. isOpened reads the current base state, and the other methods
 * log and then delegate.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Dispatches audio focus requests to the IVI and audio focus responses to APP clients for one audio type.
 */
public class AudioFocusStateMachine extends StateMachine<Action<ActionType, ?>, List<AudioRequest>, Dispatcher<Map<String, Object>>>
        implements AudioFocusManager.Callback, Dispatcher<Map<String, Object>> {

    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.AudioManagement;

    private final AudioTypeInfo audioTypeInfo;
    private final AudioDispatcher focusHandler;

    public AudioFocusStateMachine(final AudioType audioType, final AudioDispatcher focusHandler) {

        super();
        // Because the dispatcher is this object, every dispatch the base class makes during a
        // transition comes back into dispatch below, where it is routed through focusHandler.
        setDispatcher(this);

        this.focusHandler = focusHandler;
        this.audioTypeInfo = new AudioTypeInfo(audioType);

        Logger.logInfo(LOG_CATEGORY, "AudioFocusStateMachine/" + this.audioTypeInfo + "/created");
    }

    /**
     * @return True if the focus is opened, false otherwise.
     */
    @Override
    public boolean isOpened() {
        // The raw base state is converted through FocusState, and only a value that maps to OPENED
        // gives true.
        final boolean isOpened = (FocusState.fromValue(getState()) == FocusState.OPENED);
        Logger.logInfo(LOG_CATEGORY, "AudioFocusStateMachine/" + this.audioTypeInfo + "/isOpened: " + isOpened);
        return isOpened;
    }

    /**
     * Stops the {@link AudioFocusStateMachine}.
     */
    @Override
    public void stop() {
        super.stop();
        Logger.logInfo(LOG_CATEGORY, "AudioFocusStateMachine/" + this.audioTypeInfo + "/stopped");
    }

    public AudioType getAudioType() {
        Logger.logInfo(LOG_CATEGORY, "AudioFocusStateMachine/" + this.audioTypeInfo + "/getAudioType");
        return this.audioTypeInfo.getAudioType();
    }

    @Override
    public void handleAction(final Action<ActionType, ?> action) {
        Logger.logInfo(LOG_CATEGORY, "AudioFocusStateMachine/" + this.audioTypeInfo + "/handleAction: " + action);
        super.handleAction(action);
    }

    @Override
    public void dispatch(final DispatchTarget target, final Map<String, Object> data) {
        Logger.logInfo(LOG_CATEGORY, "AudioFocusStateMachine/" + this.audioTypeInfo + "/onDispatch to: " + target + " data: " + data);
        switch (DispatchTargetType.fromValue(target.getValue())) {
            case IVI:
                // An IVI dispatch must carry the request under the request key; if it is missing,
                // a warning is logged and nothing is sent. The request's value is also mapped
                // through audioTypeInfo and passed as the third argument.
                final AudioRequest request = (AudioRequest) data.get("com.bosch.audiofocus.KEY_AUDIO_FOCUS_REQUEST");
                if (request == null) {
                    Logger.logWarning(LOG_CATEGORY, "AudioFocusStateMachine/onDispatch: KEY_AUDIO_FOCUS_REQUEST is null");
                } else {
                    this.focusHandler.dispatchToIvi(getAudioType(), request, this.audioTypeInfo.map(request.getValue()));
                }
                break;
            case APP:
                final AudioResponse response = (AudioResponse) data.get("com.bosch.audiofocus.KEY_AUDIO_FOCUS_RESPONSE");
                final AppId appId = (AppId) data.get("com.bosch.audiofocus.KEY_CLIENT_ID");
                // An APP dispatch needs both a response and a client id. The response is checked
                // first, and if either is missing only a warning is logged and nothing is
                // forwarded.
                if (response == null) {
                    Logger.logWarning(LOG_CATEGORY, "AudioFocusStateMachine/onDispatch: KEY_AUDIO_FOCUS_RESPONSE is null");
                } else if (appId == null) {
                    Logger.logWarning(LOG_CATEGORY, "AudioFocusStateMachine/onDispatch: KEY_CLIENT_ID is null");
                } else {
                    this.focusHandler.dispatchAudioResponse(getAudioType(), appId, response);
                }
                break;
            default:
                Logger.logInfo(LOG_CATEGORY, "Unhandled target: " + target);
                break;
        }
    }

    public void start(final TransitionRules<Action<ActionType, ?>, List<AudioRequest>, Dispatcher<Map<String, Object>>> rules, final List<AudioRequest> events) {
        super.begin(rules, events);
        Logger.logInfo(LOG_CATEGORY, "AudioFocusStateMachine/" + this.audioTypeInfo + "/started");
    }
}
