package unnamed;

import com.bosch.myspin.serverimpl.service.analytics.EventGroup;

/**
 * Pairs an app's registration and unregistration, within the head-unit connection.
 */
public class AppRegistrationRule extends Rule {

    public AppRegistrationRule() {
        super(EventGroup.APP_REGISTRATION, EventGroup.PROTOCOL_CONNECTION);
    }
}
