package com.bosch.softtec.components.midgard.core.directions.models

import android.os.Parcel
import android.os.Parcelable
import com.bosch.softtec.components.core.models.LatLng
import java.util.Objects

/**
 * This class defines a maneuver for driver guidance
 *
 * @param maneuverType the [ManeuverType] of the [Maneuver]
 * @param visualInstruction the textual instruction of this [Maneuver]
 * @param voiceInstruction the quick-, tts-compatible instruction
 * @param position the [LatLng] defining the position on the surface of a sphere with the WGS 84 reference system as it is used in a GPS.
 * @param roundabout the [Roundabout] details for a roundabout [Maneuver]
 */
class Maneuver(
    val maneuverType: ManeuverType,
    visualInstruction: String,
    voiceInstruction: String,
    val position: LatLng,
    val roundabout: Roundabout?
) :
    Parcelable {

    /**
     * The textual instruction of this [Maneuver].
     */
    var visualInstruction = ""

    /**
     * The quick, tts-compatible instruction.
     */
    var voiceInstruction = ""

    /**
     * Creates a [Maneuver] instance from the given [Parcel].
     * @param parcel The parcel carrying [Maneuver] properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ManeuverType::class.java.classLoader)!!,
        "",
        "",
        parcel.readParcelable(LatLng::class.java.classLoader)!!,
        parcel.readParcelable(Roundabout::class.java.classLoader)
    ) {
        // The two strings come after the three parcelables, matching writeToParcel. A null string
        // here throws NullPointerException.
        visualInstruction = parcel.readString()!!
        voiceInstruction = parcel.readString()!!
    }

    /**
     * Runs after the property initializers, so the constructor arguments replace the initial
     * values. For the Parcel constructor the empty arguments land here first, and the secondary
     * constructor body then overwrites them with the parcel values.
     */
    init {
        this.visualInstruction = visualInstruction
        this.voiceInstruction = voiceInstruction
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val maneuver: Maneuver = o as Maneuver
        return maneuverType == maneuver.maneuverType && visualInstruction == maneuver.visualInstruction
                && voiceInstruction == maneuver.voiceInstruction && position == maneuver.position && roundabout == maneuver.roundabout
    }

    /**
     * The hash includes the mutable instructions. Changing them while the Maneuver sits in a
     * hash-based collection makes it unfindable there.
     */
    override fun hashCode(): Int {
        return Objects.hash(maneuverType, visualInstruction, voiceInstruction, position, roundabout)
    }

    override fun toString(): String {
        return "Maneuver(" +
                "maneuverType=" + maneuverType +
                ", position=" + position +
                ", roundabout=" + roundabout +
                ",visualInstruction='" + visualInstruction + '\'' +
                ", voiceInstruction='" + voiceInstruction + '\'' +
                ')'
    }

    /**
     * Writes the current [Maneuver] instance into the given [Parcel].
     * @param parcel The parcel to write maneuver properties.
     * @param i Optional model flags.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Write order is type, position, roundabout, then the visual and voice instructions.
        // Maneuver(parcel) reads in this order, so change both together.
        parcel.writeParcelable(maneuverType, i)
        parcel.writeParcelable(position, i)
        parcel.writeParcelable(roundabout, i)
        parcel.writeString(visualInstruction)
        parcel.writeString(voiceInstruction)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Maneuver?> {
            // Always returns a new instance, even though the type allows null.
            override fun createFromParcel(parcel: Parcel): Maneuver? {
                return Maneuver(parcel)
            }

            override fun newArray(i: Int): Array<Maneuver?> {
                return arrayOfNulls(i)
            }
        }
    }
}
