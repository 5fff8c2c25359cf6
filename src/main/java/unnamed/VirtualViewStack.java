package unnamed;

import com.bosch.myspin.serversdk.service.client.ViewStack;

/**
 * The views shown on a virtual display of the head unit.
 */
public class VirtualViewStack extends ViewStack {
}
