package unnamed;

import android.content.Context;

/**
 * Stand-in for the cloud SDK's client factory: one cloud client per process, whose services are
 * switched on and off as the launcher's settings say.
 */
public final class ClientFactory {

    private static ClientFactory instance;

    private final Context context;
    private final HttpClient client;

    private ClientFactory(Context context) {
        this.context = context.getApplicationContext();
        client = new HttpClient(this.context);
    }

    public static synchronized ClientFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ClientFactory(context);
        }
        return instance;
    }

    public static CloudClient create(Context context) {
        return getInstance(context).client;
    }

    public static CloudClient createCloudClient(Context context) {
        return create(context);
    }

    /**
     * Drops the client, so the next one starts afresh.
     */
    public static synchronized void reset() {
        instance = null;
        HttpClient.stopRequestChannel();
    }

    /**
     * Applies the stored on/off setting of the service to the client.
     */
    public void setServiceEnabled(Class<?> service) {
        client.setServiceEnabled(service, FeatureStateManager.isActive(service, context));
    }
}
