/*
 * Turns an OSRM step's type and modifier into a ManeuverType. The side of traffic picks the
 * default where a maneuver has no side of its own: roundabouts, forks, off ramps and U-turns.
 * Anything unmatched gives UNKNOWN.
 */
package unnamed;

import com.bosch.softtec.components.midgard.core.directions.models.ManeuverType;

/**
 * Maps an OSRM maneuver (type, modifier and the driving side of the step) to a {@link ManeuverType}.
 */
public final class ManeuverTypeConverter {

    public ManeuverType convert(String type, String modifier, String drivingSide) {
        // Only the exact string "left" means left-hand traffic; null or any other value counts as
        // right-hand.
        boolean leftHandTraffic = "left".equals(drivingSide);
        // A null modifier becomes "", so the switches below never see null in direction.
        String direction = modifier == null ? "" : modifier;
        // type must not be null: a switch on a null String throws NullPointerException.
        switch (type) {
            case "depart":
                return ManeuverType.DEPART;
            case "arrive":
                // endsWith folds "sharp left" and "slight left" into ARRIVE_LEFT; "straight",
                // "uturn" or no modifier give plain ARRIVE.
                return direction.endsWith("left") ? ManeuverType.ARRIVE_LEFT
                        : direction.endsWith("right") ? ManeuverType.ARRIVE_RIGHT : ManeuverType.ARRIVE;
            case "merge":
                return pick(direction, ManeuverType.MERGE, ManeuverType.MERGE_LEFT, ManeuverType.MERGE_RIGHT,
                        ManeuverType.MERGE_SLIGHT_LEFT, ManeuverType.MERGE_SLIGHT_RIGHT);
            case "fork":
                // Without a side modifier a fork means keeping to the traffic side, e.g.
                // KEEP_RIGHT for right-hand traffic.
                return pick(direction, leftHandTraffic ? ManeuverType.KEEP_LEFT : ManeuverType.KEEP_RIGHT,
                        ManeuverType.FORK_LEFT, ManeuverType.FORK_RIGHT, ManeuverType.FORK_SLIGHT_LEFT,
                        ManeuverType.FORK_SLIGHT_RIGHT);
            case "on ramp":
                // Checked before pick, which would fold sharp turns into plain ONRAMP_LEFT or
                // ONRAMP_RIGHT.
                if (direction.equals("sharp left")) {
                    return ManeuverType.ONRAMP_SHARP_LEFT;
                }
                if (direction.equals("sharp right")) {
                    return ManeuverType.ONRAMP_SHARP_RIGHT;
                }
                return pick(direction, ManeuverType.ONRAMP, ManeuverType.ONRAMP_LEFT, ManeuverType.ONRAMP_RIGHT,
                        ManeuverType.ONRAMP_SLIGHT_LEFT, ManeuverType.ONRAMP_SLIGHT_RIGHT);
            case "off ramp":
                // An off ramp without a side is taken to leave on the traffic side: "straight" in
                // right-hand traffic gives OFFRAMP_RIGHT.
                return pick(direction, leftHandTraffic ? ManeuverType.OFFRAMP_LEFT : ManeuverType.OFFRAMP_RIGHT,
                        ManeuverType.OFFRAMP_LEFT, ManeuverType.OFFRAMP_RIGHT, ManeuverType.OFFRAMP_SLIGHT_LEFT,
                        ManeuverType.OFFRAMP_SLIGHT_RIGHT);
            case "roundabout":
            case "rotary":
            case "exit roundabout":
            case "exit rotary":
                // traffic goes round clockwise where it drives on the left
                return leftHandTraffic ? ManeuverType.ROUNDABOUT_LEFT : ManeuverType.ROUNDABOUT_RIGHT;
            case "continue":
            case "new name":
                // For example, "slight left" gives SLIGHT_LEFT, while "uturn" in right-hand
                // traffic gives U_TURN_LEFT.
                return direction.isEmpty() || direction.equals("straight") ? ManeuverType.CONTINUE
                        : turn(direction, leftHandTraffic);
            case "turn":
            case "end of road":
            case "roundabout turn":
            case "notification":
            case "use lane":
                return turn(direction, leftHandTraffic);
            default:
                return ManeuverType.UNKNOWN;
        }
    }

    /**
     * Sharp turns fold into plain left or right. Any other modifier, including "", "straight" and
     * "uturn", gives the plain type.
     */
    private static ManeuverType pick(String direction, ManeuverType plain, ManeuverType left, ManeuverType right,
                                     ManeuverType slightLeft, ManeuverType slightRight) {
        switch (direction) {
            case "slight left":
                return slightLeft;
            case "slight right":
                return slightRight;
            case "left":
            case "sharp left":
                return left;
            case "right":
            case "sharp right":
                return right;
            default:
                return plain;
        }
    }

    private static ManeuverType turn(String direction, boolean leftHandTraffic) {
        switch (direction) {
            case "uturn":
                // a U-turn crosses the oncoming lanes
                return leftHandTraffic ? ManeuverType.U_TURN_RIGHT : ManeuverType.U_TURN_LEFT;
            case "sharp right":
                return ManeuverType.SHARP_RIGHT;
            case "right":
                return ManeuverType.RIGHT;
            case "slight right":
                return ManeuverType.SLIGHT_RIGHT;
            case "straight":
                return ManeuverType.STRAIGHT;
            case "slight left":
                return ManeuverType.SLIGHT_LEFT;
            case "left":
                return ManeuverType.LEFT;
            case "sharp left":
                return ManeuverType.SHARP_LEFT;
            // Here an empty modifier gives UNKNOWN, unlike "continue", which maps it to CONTINUE.
            default:
                return ManeuverType.UNKNOWN;
        }
    }
}
