/*
 * A singleton whose instance property returns the object itself.
 */
package measurement

/** The measurement flags' holder; reading instance loads it. */
object MeasurementFlags {
    val instance: MeasurementFlags get() = this
}
