/*
 * Serializes the app list as a count followed by that many AppInfo entries. read uses the count it
 * has just read to size the array.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * The app list of the head unit: the count, then the apps.
 */
public class AppInfoBody {
    public UnsignedIntValue count = new UnsignedIntValue();
    public AppInfo[] apps = new AppInfo[0];

    public void read(PacketDataReader reader) throws IOException {
        count.read(reader);
        // The array length comes from the count read off the stream. For example, a count of 3
        // reads three AppInfo entries in order.
        apps = new AppInfo[count.getValue()];
        for (int i = 0; i < apps.length; i++) {
            apps[i] = new AppInfo();
            apps[i].read(reader);
        }
    }

    public void write(PacketDataWriter writer) throws IOException {
        // write emits the stored count, not apps.length, so the caller must keep the count equal
        // to the array length for the output to read back correctly.
        count.write(writer);
        for (AppInfo item : apps) {
            item.write(writer);
        }
    }

    public int getSize() {
        int size = count.getSize();
        for (AppInfo item : apps) {
            size += item.getSize();
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfoBody)) {
            return false;
        }
        AppInfoBody that = (AppInfoBody) o;
        return count.equals(that.count)
                && Arrays.equals(apps, that.apps);
    }

    @Override
    public int hashCode() {
        return count.hashCode() ^ Arrays.hashCode(apps);
    }

    @Override
    public String toString() {
        return "AppInfoBody( " + "count=" + count + ", " + "apps=" + Arrays.toString(apps) + " )";
    }

    /**
     * Same value as getSize.
     */
    public int getLength() {
        return getSize();
    }
}
