package unnamed;

import com.bosch.myspin.serverimpl.service.analytics.EventGroup;

/**
 * Pairs an app's becoming visible and invisible, within its registration.
 */
public class AppVisibilityRule extends Rule {

    public AppVisibilityRule() {
        super(EventGroup.APP_VISIBILITY, EventGroup.APP_REGISTRATION);
    }
}
