package unnamed

import java.math.RoundingMode

/**
 * Rounds to [digits] fraction digits, see [DoubleRounding.round].
 */
fun Double.round(digits: Int, mode: RoundingMode = RoundingMode.HALF_UP): Double =
        DoubleRounding.round(this, digits, mode)
