package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.bosch.myspin.serversdk.SdkInfo;

/**
 * One registered client screen: the app's id, its binder, the head-unit screen it is shown on and
 * its SDK version.
 */
public class AppClient {

    private final AppId clientId;
    private final IMySpinClient binder;
    private final PackageInfo packageInfo;
    private final int screenId;
    private final int sdkVersion;
    private final String activityId;
    private Bundle attributes;

    public AppClient(AppId clientId, IMySpinClient binder, PackageInfo packageInfo, int screenId,
                     int sdkVersion, String activityId, Bundle attributes) {
        this.clientId = clientId;
        this.binder = binder;
        this.packageInfo = packageInfo;
        this.screenId = screenId;
        this.sdkVersion = sdkVersion;
        this.activityId = activityId;
        this.attributes = attributes == null ? new Bundle() : attributes;
    }

    public AppId getClientId() {
        return clientId;
    }

    public IMySpinClient getBinder() {
        return binder;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public int getScreenId() {
        return screenId;
    }

    /**
     * @return the SDK version in its dotted form, for example "2.13.1".
     */
    public String getSdkVersion() {
        return SdkInfo.toVersionName(sdkVersion);
    }

    public String getActivityId() {
        return activityId;
    }

    public Bundle getAttributes() {
        return attributes;
    }

    public void setAttributes(Bundle attributes) {
        this.attributes = attributes == null ? new Bundle() : attributes;
    }

    /**
     * @return the transformation of the head unit's touches onto this app's window, which is laid
     * out at the car's frame size times the frames' scale (the phone's density over 1.5 times the
     * car's width over 424, as the screen capture takes it): a car pixel times the scale.
     */
    public TouchTransformation getTransformation(Context context, int screenHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidth = StackProxy.getInstance().getCurrentStack().getClientDataBundle(screenId)
                .getInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH");
        float scale = screenWidth > 0 ? density / (1.5f * (screenWidth / 424f)) : 1f;
        return new TouchTransformation(scale, 0f, 0f);
    }

    @Override
    public String toString() {
        return "AppClient{" + clientId + ", screen " + screenId + "}";
    }
}
