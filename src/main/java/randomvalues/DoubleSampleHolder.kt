/*
 * Mutable holder for a double and a float, each also in a nullable form starting at null, kept
 * alongside a supplied Random.
 */
package randomvalues

import java.util.Random

class DoubleSampleHolder(
    val random: Random
) {

    var doubleValue = 0.0

    var nullableDoubleValue: Double? = null

    var floatValue: Float = 0f

    var nullableFloatValue: Float? = null

}
