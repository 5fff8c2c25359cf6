/*
 * Turns a step maneuver JSON object into a Roundabout holding its exit number, or null when the
 * maneuver is not a roundabout or names no exit.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import com.bosch.softtec.components.midgard.core.directions.models.Roundabout;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StepManeuverParser {

    public final Roundabout parseRoundabout(JSONObject stepManeuverObject)
            throws JSONException {
        Intrinsics.checkNotNullParameter(stepManeuverObject, "stepManeuverObject");
        String maneuverType = stepManeuverObject.getString("type");
        Intrinsics.checkNotNullExpressionValue(maneuverType, "type");
        // Case-sensitive prefix test: any type starting with roundabout, such as "roundabout
        // turn", qualifies. A missing type or a non-integer exit throws JSONException.
        if (!StringsKt.startsWith(maneuverType, "roundabout", false)) {
            return null;
        } else if (!stepManeuverObject.has("exit")) {
            return null;
        } else {
            int exit = stepManeuverObject.getInt("exit");
            return new Roundabout(exit);
        }
    }
}
