/*
 * Mutable holder for two floats starting at zero and two nullable floats starting at null, next to
 * a supplied Random.
 */
package randomvalues

import java.util.Random

class FloatSampleHolder(
    val random: Random,
) {

    var floatValue = 0.0f

    var nullableFloatValue: Float? = null

    var secondFloatValue: Float = 0f

    var nullableSecondFloatValue: Float? = null

}
