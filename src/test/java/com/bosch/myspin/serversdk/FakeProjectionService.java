package com.bosch.myspin.serversdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import unnamed.IMySpinClient;
import unnamed.IMySpinService;

/**
 * The projection service's binder as a client app sees it: keeps the registered client and
 * records the methods the app calls.
 */
public class FakeProjectionService extends IMySpinService.Stub {
    public IMySpinClient client;
    public String selectedApp;
    public int sdkVersion;
    public final List<Integer> methods = new ArrayList<>();
    public final List<Bundle> arguments = new ArrayList<>();
    private final boolean connected;

    /** @param connected what the service answers when asked whether a head unit is connected */
    public FakeProjectionService(boolean connected) {
        this.connected = connected;
    }

    @Override
    public void appSelected(IMySpinClient client, int screenId, String appId, String activityId,
                            int sdkVersion, Bundle attributes) {
        this.client = client;
        this.selectedApp = appId;
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void onAppAttributes(Bundle attributes) {
    }

    @Override
    public Bundle getInitData() {
        return new Bundle();
    }

    @Override
    public Bundle getMySpinClientData() {
        return null;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void callMethod(int methodId, Bundle args) {
        methods.add(methodId);
        arguments.add(args);
    }

    @Override
    public Bundle callReturnMethod(int methodId, Bundle args) {
        return new Bundle();
    }

    @Override
    public void onSharedMemoryFrame(int memoryId, int width, int height, int windowId) {
    }

    /** The arguments of the method's last call. */
    public Bundle last(int method) {
        return arguments.get(methods.lastIndexOf(method));
    }
}
