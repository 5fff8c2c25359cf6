/*
 * Snapped coordinate extended with a matchings index, a waypoint index and an alternatives count.
 * toString prints these in an indented block before the parent's text.
 */
package com.bosch.softtec.components.midgard.directions.osrm;

import com.bosch.softtec.components.midgard.core.directions.SnappedLatLng;

import kotlin.text.StringsKt;

public final class OsrmSnappedLatLng extends SnappedLatLng {

    private int matchingsIndex;
    private int waypointIndex;
    private int alternativesCount;

    @Override
    public String toString() {
        // trimIndent removes the blank first and last lines and the common leading indent of the
        // remaining lines. That leaves one field per line, with the parent's own text after the
        // closing parenthesis.
        return StringsKt.trimIndent("\n            OsrmSnappedLatLng(\n" +
            "             matchingsIndex=" + this.matchingsIndex + ",\n" +
            "             waypointIndex=" + this.waypointIndex + ",\n" +
            "             alternativesCount=" + this.alternativesCount + "\n" +
            "            ) " + super.toString() + "\n        ");
    }
}
