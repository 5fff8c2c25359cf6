package unnamed

import java.math.RoundingMode

/** Rounds to the given number of fraction digits (HALF_UP unless a mode is given). */
fun Double.round(numFractionDigits: Int, roundingMode: RoundingMode = RoundingMode.HALF_UP): Double =
    DoubleRounding.round(this, numFractionDigits, roundingMode)
