package unnamed;

import android.os.Bundle;

/**
 * The head unit screen a client is connected to, with the client data bundle (its
 * com.bosch.myspin.clientdata.KEY_* entries).
 */
public interface ClientConnectionInfo {

    int getScreenWidth();

    int getScreenHeight();

    int getScreenX();

    int getScreenY();

    int getScreenId();

    int getSnapshotMode();

    Bundle getClientData();
}
