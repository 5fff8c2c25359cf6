package com.bosch.myspin.serversdk.focuscontrol;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/**
 * A focus control event of the head unit (a rotary knob, a hard key), handed to the app in front.
 * Actions: 0 press, 1 release, 1010 long press, 1011 click, 2000 abort. Key codes are Android key
 * codes (66 enter, 4 back, 19-22 the directions) or 1000-1003 for the knob.
 */
public class MySpinFocusControlEvent implements Parcelable {

    public static final Creator<MySpinFocusControlEvent> CREATOR = new Creator<MySpinFocusControlEvent>() {
        @Override
        public MySpinFocusControlEvent createFromParcel(Parcel source) {
            return new MySpinFocusControlEvent(source.readInt(), source.readInt(), source.readLong());
        }

        @Override
        public MySpinFocusControlEvent[] newArray(int size) {
            return new MySpinFocusControlEvent[size];
        }
    };

    private final int action;
    private final int keyCode;
    private final long timestamp;

    public MySpinFocusControlEvent(int action, int keyCode) {
        this(action, keyCode, SystemClock.uptimeMillis());
    }

    public MySpinFocusControlEvent(int action, int keyCode, long timestamp) {
        this.action = action;
        this.keyCode = keyCode;
        this.timestamp = timestamp;
    }

    public int getAction() {
        return action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(keyCode);
        dest.writeLong(timestamp);
    }

    @Override
    public String toString() {
        return "MySpinFocusControlEvent{action=" + action + ", keyCode=" + keyCode + "}";
    }
}
