/*
 * Immutable value holding a head unit's request to show a package in a rectangle of its screen,
 * with the launch parameters and a request id.
 */
package unnamed;

import android.graphics.Rect;

/**
 * The head unit asks to show an app in an area of its screen.
 */
public class AppDisplayRequest {

    private final String packageName;
    private final Rect areaOfInterest;
    private final LaunchParameters parameters;
    private final int requestId;

    public AppDisplayRequest(String packageName, Rect areaOfInterest, LaunchParameters parameters, int requestId) {
        this.packageName = packageName;
        this.areaOfInterest = areaOfInterest;
        this.parameters = parameters;
        this.requestId = requestId;
    }

    public String getPackageName() {
        return packageName;
    }

    public Rect getAreaOfInterest() {
        return areaOfInterest;
    }

    public LaunchParameters getParameters() {
        return parameters;
    }

    public int getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        // The request id is left out of this text, so two requests that differ only by id print
        // alike.
        return "AppDisplayRequest{" + packageName + " " + areaOfInterest + " " + parameters + "}";
    }
}
