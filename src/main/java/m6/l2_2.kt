package m6

/** The measurement flags' holder; reading a_5 loads it. */
object l2_2 {
    val a_5: l2_2 get() = this
}
