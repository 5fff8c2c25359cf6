package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bosch.myspin.serverimpl.service.MySpinServiceHost;

import java.io.IOException;

/**
 * Runs the service's connection request: it holds the transport to the head unit that a start
 * command hands in, starts the protocol stack on it through {@link StackProxy} with the service as
 * the stacks' event delegate, and ends it again, telling the launcher that the session is over.
 */
public class ConnectionRequestManager implements StackProxy.StackHandler {

    private static final Logger.LogCategory logCategory = Logger.LogCategory.ConnLifecycle;

    private final MySpinServiceHost host;
    private final FocusEventListener eventDelegate;
    private ConnectionRequest connectionRequest;

    /**
     * @param host    the service, which also hears the head unit's events
     * @param handler the service's main handler (the service's callbacks post to it themselves)
     */
    public <T extends MySpinServiceHost & FocusEventListener> ConnectionRequestManager(T host, Handler handler) {
        this.host = host;
        this.eventDelegate = host;
    }

    /**
     * A new request over the given transport; the launcher intent comes with the start command or
     * with {@link #configure(Bundle)}.
     */
    public void setConnection(SslSource connection) {
        Logger.logInfo(logCategory, "ConnectionRequestManager/setConnection: " + connection.getName());
        connectionRequest = new ConnectionRequest(connection, null);
    }

    public ConnectionRequest getConnectionRequest() {
        return connectionRequest;
    }

    /**
     * The launcher has configured the service: the launcher intent that the session starts on the
     * head unit carries the start's extras. Without a launcher intent from the start command, it is
     * the launch intent of this package.
     */
    public void configure(Bundle extras) {
        if (connectionRequest == null) {
            Logger.logWarning(logCategory, "ConnectionRequestManager/configure: no connection request");
            return;
        }
        Intent launcherIntent = connectionRequest.getLauncherIntent();
        if (launcherIntent == null) {
            Context context = host.getContext();
            launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launcherIntent == null) {
                launcherIntent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
            }
            connectionRequest.setLauncherIntent(launcherIntent);
        }
        launcherIntent.putExtras(extras);
    }

    /**
     * Starts the protocol stack on the request's transport.
     *
     * @return false when there is no request or its transport cannot be opened
     */
    public boolean start() {
        if (connectionRequest == null) {
            return false;
        }
        SslSource connection = connectionRequest.getConnection();
        try {
            connection.getInputStream();
            connection.getOutputStream();
        } catch (IOException e) {
            Logger.logError(logCategory, "ConnectionRequestManager/start: " + connection.getName()
                    + " cannot be opened", e);
            return false;
        }
        StackProxy proxy = StackProxy.getInstance();
        proxy.setStackListener(this);
        StackData stackData = proxy.getStackData();
        stackData.setConnection(connection);
        stackData.setEventDelegate(eventDelegate);
        // The default stack reads the head unit's version and has the proxy pick its stack.
        proxy.getCurrentStack().setConnectedState(true);
        return true;
    }

    @Override
    public void onStackChanged(ProtocolStack newStack) {
        Logger.logInfo(logCategory, "ConnectionRequestManager/stack of the session: " + newStack);
    }

    /**
     * Ends the request: the transport is closed, the stack goes back to the default one, and the
     * launcher is told by the broadcast ACTION_ON_MYSPIN_DISCONNECTED whether the user asked for
     * the disconnection.
     */
    public void stop(boolean disconnectedByUser) {
        Logger.logInfo(logCategory, "ConnectionRequestManager/stop, by user: " + disconnectedByUser);
        connectionRequest = null;
        StackProxy proxy = StackProxy.getInstance();
        try {
            proxy.getStackData().close();
        } catch (IOException e) {
            Logger.logWarning(logCategory, "ConnectionRequestManager/stop: closing the transport failed", e);
        }
        proxy.onReset();
        ConnectionSettings.getInstance().reset();
        Context context = host.getContext();
        Intent disconnected = new Intent("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED");
        disconnected.setPackage(context.getPackageName());
        disconnected.putExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", disconnectedByUser);
        context.sendBroadcast(disconnected);
    }
}
