package unnamed;

import android.app.Application;

/**
 * The base of the app's {@link Application}.
 */
public class BaseApplication extends Application {

    public BaseApplication() {
        super();
    }
}
