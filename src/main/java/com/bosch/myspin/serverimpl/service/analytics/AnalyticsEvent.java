/*
 * Holds one analytics record and carries it across process boundaries as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle fields in exactly the same order,
 * with int flags that mark whether properties and payload follow. equals and hashCode cover every
 * field. matchesEventGroup and isParentGroupOf relate events by event group, app id and group ids.
 */
package com.bosch.myspin.serverimpl.service.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.ObjectUtils;

public class AnalyticsEvent implements Parcelable {

    /**
     * The binder stub uses this to rebuild events read from a parcel; it delegates to the private
     * Parcel constructor.
     */
    public static final Creator<AnalyticsEvent> CREATOR = new Creator<AnalyticsEvent>() {


        @Override
        public AnalyticsEvent createFromParcel(android.os.Parcel source) {
            return new AnalyticsEvent(source);
        }

        @Override
        public AnalyticsEvent[] newArray(int size) {
            return new AnalyticsEvent[size];
        }
    };

    private String appId;

    private String appVersion;

    /**
     * The public constructor sets this to the creation time, and it travels through parcels as
     * epoch milliseconds.
     */
    private Date created;

    /**
     * Action and event group are written by name, so both must be non-null when the event is
     * parcelled.
     */
    private final AnalyticsAction action;

    private final EventGroup eventGroup;

    private String groupId;

    private String parentGroupId;

    private final String sdkVersion;

    private Map<String, String> properties;

    private byte[] payload;

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Date getCreated() {
        return created;
    }

    public AnalyticsAction getAction() {
        return action;
    }

    @Override
    public boolean equals(final Object o) {
        // The instanceof check alone handles null, which yields false.
        if (!(o instanceof AnalyticsEvent)) {
            return false;
        }

        AnalyticsEvent other = (AnalyticsEvent) o;

        // The payload is compared by content with Arrays.equals, not by reference.
        return ObjectUtils.areEqual(appId, other.getAppId())
                && ObjectUtils.areEqual(appVersion, other.appVersion)
                && ObjectUtils.areEqual(groupId, other.groupId)
                && ObjectUtils.areEqual(parentGroupId, other.parentGroupId)
                && ObjectUtils.areEqual(properties, other.properties)
                && ObjectUtils.areEqual(created, other.created)
                && ObjectUtils.areEqual(eventGroup, other.eventGroup)
                && ObjectUtils.areEqual(action, other.action)
                && ObjectUtils.areEqual(sdkVersion, other.sdkVersion)
                && Arrays.equals(payload, other.payload);
    }

    public EventGroup getEventGroup() {
        return eventGroup;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getParentGroupId() {
        return parentGroupId;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashOf(appId, appVersion, groupId, parentGroupId, properties, payload, created, eventGroup, action, sdkVersion);
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * True when both events have the same non-null event group and their app ids agree; a null app
     * id on either side matches any app. Example: APP_VISIBILITY with app ids "a" and null gives
     * true, "a" and "b" gives false.
     */
    public boolean matchesEventGroup(final AnalyticsEvent otherEvent) {
        return getEventGroup() != null
                && otherEvent.getEventGroup() != null
                && getEventGroup().equals(otherEvent.getEventGroup())
                && (getAppId() == null || otherEvent.getAppId() == null || getAppId().equals(otherEvent.getAppId()));
    }

    /**
     * This check runs one way only: it is true when this event's parent group id equals the other
     * event's group id, and null on either side gives false.
     */
    public boolean isParentGroupOf(final AnalyticsEvent otherEvent) {
        return getParentGroupId() != null
                && otherEvent.getGroupId() != null
                && getParentGroupId().equals(otherEvent.getGroupId());
    }

    public void setAppId(final String appId) {
        this.appId = appId;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCreated(final Date aCreated) {
        created = aCreated;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setParentGroupId(final String parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    @Override
    public String toString() {
        return "AnalyticsEvent{" +
                "appId='" + appId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", created=" + created +
                ", eventGroup=" + eventGroup +
                ", action=" + action +
                ", groupId='" + groupId + '\'' +
                ", parentGroupId='" + parentGroupId + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", properties=" + properties +
                ", payload=" + Arrays.toString(payload) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(appId);
        dest.writeString(appVersion);
        dest.writeString(sdkVersion);
        // created must be non-null here; its time goes out as a long and comes back as a new Date.
        dest.writeLong(created.getTime());
        // Enums are written by name rather than by ordinal.
        dest.writeString(eventGroup.name());
        dest.writeString(action.name());
        dest.writeString(groupId);
        dest.writeString(parentGroupId);
        // Presence flag: 1 means a Bundle of properties follows and 0 means none. The reader
        // checks for exactly 1, so a null map stays null and an empty map comes back as an empty
        // map.
        dest.writeInt(properties == null ? 0 : 1);

        if (null != properties) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : this.properties.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            dest.writeBundle(bundle);
        }

        // The payload uses the same flag scheme, so a null payload stays null after reading and an
        // empty array stays empty.
        dest.writeInt(payload == null ? 0 : 1);
        if (null != payload) {
            dest.writeByteArray(payload);
        }
    }

    public AnalyticsEvent(final EventGroup eventGroup,
                          final AnalyticsAction action,
                          final String sdkVersion) {
        super();
        // The creation time defaults to now; setCreated can replace it.
        this.created = Calendar.getInstance().getTime();
        this.eventGroup = eventGroup;
        this.action = action;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so any change on one side must be
     * mirrored on the other. valueOf throws if a name is not a constant of the enum on the reading
     * side.
     */
    private AnalyticsEvent(Parcel source) {
        appId = source.readString();
        appVersion = source.readString();
        sdkVersion = source.readString();
        created = new Date(source.readLong());
        // Enums are read by name rather than by ordinal.
        eventGroup = EventGroup.valueOf(source.readString());
        action = AnalyticsAction.valueOf(source.readString());
        groupId = source.readString();
        parentGroupId = source.readString();

        if (source.readInt() == 1) {
            Bundle bundle = source.readBundle();
            // Values are read back with getString, matching the putString calls on the writing
            // side.
            properties = new HashMap<>();
            for (String key : bundle.keySet()) {
                properties.put(key, bundle.getString(key));
            }
        }
        if (source.readInt() == 1) {
            payload = source.createByteArray();
        }
    }
}
