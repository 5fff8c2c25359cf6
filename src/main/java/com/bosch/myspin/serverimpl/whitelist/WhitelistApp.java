package com.bosch.myspin.serverimpl.whitelist;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app that the launcher allows on the head unit, handed to the service over the init binder.
 * The app id is a package name, or for a virtual app of this package its virtual-app identifier.
 */
public class WhitelistApp implements Parcelable {

    public static final Creator<WhitelistApp> CREATOR = new Creator<WhitelistApp>() {
        @Override
        public WhitelistApp createFromParcel(Parcel source) {
            return new WhitelistApp(source.readString(), source.readInt() != 0, source.readString(),
                    source.readInt());
        }

        @Override
        public WhitelistApp[] newArray(int size) {
            return new WhitelistApp[size];
        }
    };

    private final String appId;
    private final boolean virtualApp;
    private final String appName;
    private final int category;

    public WhitelistApp(String appId, boolean virtualApp, String appName, int category) {
        this.appId = appId;
        this.virtualApp = virtualApp;
        this.appName = appName;
        this.category = category;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isVirtualApp() {
        return virtualApp;
    }

    public String getAppName() {
        return appName;
    }

    public int getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeInt(virtualApp ? 1 : 0);
        dest.writeString(appName);
        dest.writeInt(category);
    }

    @Override
    public String toString() {
        return "WhitelistApp{" + appId + (virtualApp ? ", virtual" : "") + "}";
    }
}
