package m6

/** Supplies one value on each call (a flag's, for the measurement library). */
interface j2_2 {
    fun a(): Any?
}
