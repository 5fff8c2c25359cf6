/*
 * An IOException subtype that carries only a detail message.
 */
package unnamed;

import java.io.IOException;

public class IoFailureException extends IOException {

    public IoFailureException(String detailMessage) {
        super(detailMessage);
    }
}
