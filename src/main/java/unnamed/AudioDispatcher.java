package unnamed;

import android.os.Bundle;
import android.os.Message;

/**
 * This class is responsible to forward the current audio request to the IVI
 * or the audio responses as well as the current type of audio of the IVI to the apps.
 */
public class AudioDispatcher {
    private static final Logger.LogCategory log = Logger.LogCategory.AudioManagement;
    private final FocusEventListener appSender;
    private final StackProxy iviManager;

    public AudioDispatcher(FocusEventListener sender, StackProxy manager) {
        appSender = sender;
        iviManager = manager;
    }

    /**
     * Sends the current audio type of the IVI to an app.
     *
     * @param currentAudioType the current audio request type of the IVI
     * @param recipient the app receiving the message
     **/
    public void dispatchCurrentAudioType(AudioType currentAudioType, AppId recipient) {
        Logger.logDebug(log, "Dispatcher/dispatch " + "CurrentAudioType to App: " + recipient + "; AudioType: " + currentAudioType);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_AUDIO_TYPE_RESPONSE", currentAudioType.getValue());
        Message message = Message.obtain();
        message.what = 4;
        message.setData(bundle);
        appSender.sendMessageToClient(recipient, message);
    }

    /**
     * The audio response of the IVI,
     * which indicates the state of the requested audioType and the result code of the request.
     *
     * @param audioType the audio request type
     * @param recipient the app, which asks for the request
     * @param response  the audio response of the IVI
     */
    public void dispatchAudioResponse(AudioType audioType, AppId recipient, AudioResponse response) {
        Logger.logDebug(log, "Dispatcher/dispatch " + "to App: " + recipient + " request" + audioType + " response: " + response);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_AUDIO_TYPE", audioType.getValue());
        bundle.putInt("KEY_AUDIO_STATUS", response.getStatus().getValue());
        bundle.putInt("KEY_AUDIO_REQUEST_RESULT_CODE", response.getResultCode().getValue());
        Message message = Message.obtain();
        message.what = 4;
        message.setData(bundle);
        appSender.sendMessageToClient(recipient, message);
    }

    /**
     * The audio request of the apps,
     * which asks to activate or deactivate a type of audio of the IVI
     *
     * @param audioType the audio request type of the app
     * @param request   the requested audio action
     * @param requestId the id of the request
     */
    public void dispatchToIvi(AudioType audioType, AudioRequest request, int requestId) {
        Logger.logDebug(log, "Dispatcher/dispatch " + "to IVI: " + audioType + " request " + request);
        iviManager.getCurrentStack().sendAudioFocusRequest(requestId, audioType.getValue(), request.getAction().getValue());
    }

}
