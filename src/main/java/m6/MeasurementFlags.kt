package m6

/** The measurement flags' holder; reading instance loads it. */
object MeasurementFlags {
    val instance: MeasurementFlags get() = this
}
