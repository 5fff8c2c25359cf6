package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Audio focus between the client apps and the head unit: one {@link AudioFocusStateMachine} per
 * audio type while connected. An app's request goes to the head unit, the head unit's answer and
 * its own requests go to the app holding the channel.
 */
public class AudioFocusManager {

    /** What the manager asks of a channel's machine. */
    public interface Callback {
        boolean isOpened();

        void stop();
    }

    static final String KEY_REQUEST = "com.bosch.audiofocus.KEY_AUDIO_FOCUS_REQUEST";
    static final String KEY_RESPONSE = "com.bosch.audiofocus.KEY_AUDIO_FOCUS_RESPONSE";
    static final String KEY_CLIENT_ID = "com.bosch.audiofocus.KEY_CLIENT_ID";
    static final String KEY_FOCUS_STATE = "com.bosch.audiofocus.KEY_AUDIO_FOCUS_STATE";

    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.AudioManagement;

    private final AudioDispatcher dispatcher;
    private final Map<AudioType, AudioFocusStateMachine> machines = new EnumMap<>(AudioType.class);
    /** The app that asked last for each channel. */
    private final Map<AudioType, AppId> holders = new EnumMap<>(AudioType.class);

    AudioFocusManager(AudioDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static AudioFocusManager create(FocusEventListener sender, StackProxy stackProxy) {
        return new AudioFocusManager(new AudioDispatcher(sender, stackProxy));
    }

    /** Starts one machine per audio type, all channels closed. */
    public synchronized void onConnected() {
        onDisconnected();
        for (AudioType type : AudioType.values()) {
            if (type != AudioType.Undefined) {
                final AudioFocusStateMachine machine = new AudioFocusStateMachine(type, dispatcher);
                machine.start(new FocusRules(), new ArrayList<AudioRequest>());
                machines.put(type, machine);
            }
        }
    }

    public synchronized void onDisconnected() {
        for (Callback machine : machines.values()) {
            machine.stop();
        }
        machines.clear();
        holders.clear();
    }

    /** A client app asks for or gives back an audio channel. */
    public synchronized void handleAudioControl(AppId appId, AudioControl control, AudioType audioType) {
        final AudioFocusStateMachine machine = machines.get(audioType);
        if (machine == null) {
            Logger.logWarning(LOG_CATEGORY, "AudioFocusManager/handleAudioControl: no channel " + audioType);
            return;
        }
        holders.put(audioType, appId);
        final Map<String, Object> data = new HashMap<>();
        data.put(KEY_CLIENT_ID, appId);
        data.put(KEY_REQUEST, control.toRequest());
        machine.handleAction(new Action<ActionType, Map<String, Object>>(ActionType.APP_CONTROL, data));
    }

    /**
     * The head unit opens one of its channels for its streams (the apps holding channels are told
     * its audio type), or closes or suspends an app's channel.
     */
    public synchronized void handleAudioRequest(int requestId, AudioType audioType, AudioRequest audioRequest) {
        if (audioRequest == AudioRequest.Open) {
            for (AppId holder : new java.util.HashSet<>(holders.values())) {
                dispatcher.dispatchCurrentAudioType(audioType, holder);
            }
        } else {
            handleIviAction(ActionType.IVI_REQUEST, audioType, KEY_REQUEST, audioRequest);
        }
    }

    /** The head unit answers a request the phone sent it. */
    public synchronized void handleFocusEvent(AudioFocusEvent focusEvent) {
        final AudioType audioType = focusEvent.getAudioType() != AudioType.Undefined
                ? focusEvent.getAudioType() : AudioTypeInfo.fromRequestId(focusEvent.getRequestId());
        handleIviAction(ActionType.IVI_RESPONSE, audioType, KEY_FOCUS_STATE,
                FocusState.fromValue(focusEvent.getFocusState()));
    }

    /** An app that goes away gives back the channels it holds. */
    public synchronized void removeClient(AppId appId) {
        for (Map.Entry<AudioType, AppId> entry : new ArrayList<>(holders.entrySet())) {
            if (entry.getValue().equals(appId)) {
                if (machines.get(entry.getKey()).isOpened()) {
                    handleAudioControl(appId, AudioControl.Release, entry.getKey());
                }
                holders.remove(entry.getKey());
            }
        }
    }

    private void handleIviAction(ActionType type, AudioType audioType, String key, Object value) {
        final AudioFocusStateMachine machine = machines.get(audioType);
        final AppId holder = holders.get(audioType);
        if (machine == null || holder == null) {
            Logger.logWarning(LOG_CATEGORY, "AudioFocusManager/" + type + ": nobody holds " + audioType);
            return;
        }
        final Map<String, Object> data = new HashMap<>();
        data.put(KEY_CLIENT_ID, holder);
        data.put(key, value);
        machine.handleAction(new Action<ActionType, Map<String, Object>>(type, data));
    }

    /**
     * The transitions of one channel. An app's request is sent to the head unit and waits for its
     * answer; the answer, or the head unit's own request, is the channel's new state, told to the
     * app. The events are the requests sent and not answered yet.
     */
    static class FocusRules implements TransitionRules<Action<ActionType, ?>, List<AudioRequest>, Dispatcher<Map<String, Object>>> {

        @Override
        public int getInitialState() {
            return FocusState.CLOSED.getValue();
        }

        @Override
        public int onAction(int state, Action<ActionType, ?> action, List<AudioRequest> pending,
                            Dispatcher<Map<String, Object>> dispatcher) {
            @SuppressWarnings("unchecked")
            final Map<String, Object> data = (Map<String, Object>) action.getValue();
            final FocusState current = FocusState.fromValue(state);
            switch (action.getType()) {
                case APP_CONTROL: {
                    final AudioRequest request = (AudioRequest) data.get(KEY_REQUEST);
                    final boolean open = request == AudioRequest.Open;
                    if (open ? current == FocusState.OPENED : (current == FocusState.CLOSED || current == FocusState.REJECTED)) {
                        // Already where the app wants it: told at once.
                        return tellApp(current, data, dispatcher);
                    }
                    pending.add(request);
                    final Map<String, Object> toIvi = new HashMap<>();
                    toIvi.put(KEY_REQUEST, request);
                    dispatcher.dispatch(DispatchTargetType.IVI, toIvi);
                    return (open ? FocusState.OPENING : FocusState.CLOSING).getValue();
                }
                case IVI_RESPONSE:
                    if (pending.isEmpty()) {
                        return state;
                    }
                    pending.remove(0);
                    return tellApp((FocusState) data.get(KEY_FOCUS_STATE), data, dispatcher);
                case IVI_REQUEST:
                    return tellApp(data.get(KEY_REQUEST) == AudioRequest.Suspend ? FocusState.SUSPENDED
                            : FocusState.CLOSED, data, dispatcher);
                default:
                    return state;
            }
        }

        private static int tellApp(FocusState newState, Map<String, Object> data,
                                   Dispatcher<Map<String, Object>> dispatcher) {
            final Map<String, Object> toApp = new HashMap<>();
            toApp.put(KEY_CLIENT_ID, data.get(KEY_CLIENT_ID));
            toApp.put(KEY_RESPONSE, new AudioResponse(newState,
                    newState == FocusState.REJECTED ? AppLinkResponse.Failure : AppLinkResponse.Success));
            dispatcher.dispatch(DispatchTargetType.APP, toApp);
            return newState.getValue();
        }
    }
}
