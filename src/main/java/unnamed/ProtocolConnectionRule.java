package unnamed;

import com.bosch.myspin.serverimpl.service.analytics.EventGroup;

/**
 * Pairs the connect and disconnect events of the head unit.
 */
public class ProtocolConnectionRule extends Rule {

    public ProtocolConnectionRule() {
        super(EventGroup.PROTOCOL_CONNECTION, null);
    }
}
