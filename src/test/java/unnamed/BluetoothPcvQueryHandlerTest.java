/*
 * Feeds name and profile events into BluetoothPcvQueryHandler and collects what it sends. Nothing
 * is sent until the name and both profiles are known, and after that each change sends one string.
 * A second connect of A2DP adds no string, and the final name event with false sends "[]Phone".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BluetoothPcvQueryHandlerTest {

    @Test
    public void nameAndProfilesAreReportedOnceAllAreKnownAndAgainOnChange() {
        List<String> sent = new ArrayList<>();
        // The executor is null, and sent::add serves as the result listener.
        BluetoothPcvQueryHandler handler = new BluetoothPcvQueryHandler("info", null, sent::add);

        handler.onBtNameChanged("Phone", true);
        handler.onBtProfileConnected(BluetoothProfile.HEADSET);
        assertEquals(0, sent.size());
        handler.onBtProfileConnected(BluetoothProfile.A2DP);
        handler.onBtProfileConnected(BluetoothProfile.A2DP);
        handler.onBtProfileDisconnected(BluetoothProfile.HEADSET);
        handler.onBtNameChanged("Phone", false);

        assertEquals(List.of("[HFP,A2DP]Phone", "[A2DP]Phone", "[]Phone"), sent);
    }
}
