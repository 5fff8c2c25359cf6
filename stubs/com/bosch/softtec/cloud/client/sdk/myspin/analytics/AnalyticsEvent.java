package com.bosch.softtec.cloud.client.sdk.myspin.analytics;

import com.bosch.softtec.cloud.client.sdk.myspin.common.Language;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Stand-in for the cloud SDK's analytics event.
 */
public class AnalyticsEvent {
    private final String appId;
    private final String appVersion;
    private final AnalyticsEventType eventType;
    private final AnalyticsAction eventAction;
    private String sdkVersion;
    private final String buildName;
    private String groupId;
    private String parentGroupId;
    private long timestamp = System.currentTimeMillis();
    private Language language;
    private String region;
    private String launcherId;
    private String launcherVersion;
    private byte[] payload;

    public AnalyticsEvent(String appId, String appVersion, AnalyticsEventType eventType,
                          AnalyticsAction eventAction, String sdkVersion, String buildName, String groupId) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.eventType = eventType;
        this.eventAction = eventAction;
        this.sdkVersion = sdkVersion;
        this.buildName = buildName;
        this.groupId = groupId;
    }

    public String getAppId() {
        return appId;
    }

    public AnalyticsEventType getEventType() {
        return eventType;
    }

    public AnalyticsAction getEventAction() {
        return eventAction;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setParentGroupId(String parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTimestamp(Calendar timestamp) {
        this.timestamp = timestamp.getTimeInMillis();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public void setLauncherVersion(String launcherVersion) {
        this.launcherVersion = launcherVersion;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * The event as the cloud stand-in stores it.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("appId", appId)
                .put("appVersion", appVersion)
                .put("type", eventType)
                .put("action", eventAction)
                .put("sdkVersion", sdkVersion)
                .put("buildName", buildName)
                .put("groupId", groupId)
                .put("parentGroupId", parentGroupId)
                .put("timestamp", timestamp)
                .put("language", language == null ? null : language.getIsoCode())
                .put("region", region)
                .put("launcherId", launcherId)
                .put("launcherVersion", launcherVersion)
                .put("payload", payload == null ? null : new String(payload));
    }

    @Override
    public String toString() {
        return "AnalyticsEvent{" + appId + ", " + eventType + ", " + eventAction + ", " + groupId + "}";
    }
}
