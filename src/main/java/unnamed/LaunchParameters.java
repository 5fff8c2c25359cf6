package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters the head unit gives an app it asks to show.
 */
public class LaunchParameters {

    /** Builds the parameters of a request. */
    public static class Factory {
        public LaunchParameters create(Map<String, String> parameters) {
            return new LaunchParameters(parameters);
        }
    }

    private final Map<String, String> parameters;

    public LaunchParameters(Map<String, String> parameters) {
        this.parameters = Collections.unmodifiableMap(new HashMap<>(parameters));
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return parameters.toString();
    }
}
