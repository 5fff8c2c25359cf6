package unnamed;

import android.content.Intent;

/**
 * A session the service was asked to run: the transport to the head unit and the launcher to start
 * on it.
 */
public class ConnectionRequest {

    private final SslSource connection;
    private Intent launcherIntent;

    public ConnectionRequest(SslSource connection, Intent launcherIntent) {
        this.connection = connection;
        this.launcherIntent = launcherIntent;
    }

    public SslSource getConnection() {
        return connection;
    }

    public Intent getLauncherIntent() {
        return launcherIntent;
    }

    public void setLauncherIntent(Intent launcherIntent) {
        this.launcherIntent = launcherIntent;
    }
}
