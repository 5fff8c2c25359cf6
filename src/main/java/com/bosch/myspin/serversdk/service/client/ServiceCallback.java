package com.bosch.myspin.serversdk.service.client;

import android.os.Bundle;
import android.view.MotionEvent;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;

/**
 * Callback interface of the service client.
 */
interface ServiceCallback {

    /**
     * When a configuration has been received.
     * @param macInfos the received configuration
     */
    void onConfigurationReceived(Bundle macInfos);

    /**
     * When receiving local messages.
     * @param data bundle
     */
    void onMessageReceived(Bundle data);

    /**
     * When results are received.
     * @param result bundle
     * @param resultData bundle
     */
    void onResultReceived(Bundle result, Bundle resultData);

    /**
     * When data has been received.
     */
    void onDataReceived(int type, byte[] data);

    /**
     * When status has been updated.
     */
    void onStatusUpdated(Bundle status);

    /**
     * When the display state changes.
     * @param state the new display state
     */
    void onDisplayStateChanged(int state);

    /**
     * When session event happened.
     * @param context the connect parameters
     * @param data params and reason of session event
     */
    void onSessionEvent(ConnectionInfo context, Bundle data);

    /**
     * When primary touch event happened on remote display.
     */
    void onTouchEvent(MotionEvent event);

    /**
     * When focus control event happened on remote display.
     */
    void onFocusControlEvent(MySpinFocusControlEvent event);

    /**
     * When the sdk client callback is being released.
     */
    void onRelease();

    /**
     * When hosted package changes.
     *
     * @param packageName hosted package.
     */
    void onPackageChanged(String packageName);

    /**
     * When the view mode changes.
     *
     * @param viewMode the new view mode.
     */
    void onViewModeChanged(int viewMode);

    /**
     * On stop.
     */
    void onStop();

    /**
     * On resume.
     */
    void onResume();

    /**
     * On pause.
     */
    void onPause();

    /**
     * On start.
     */
    void onStart();

    /**
     * On destroy.
     */
    void onDestroy();

}
