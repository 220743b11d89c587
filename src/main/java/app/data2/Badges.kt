/*
 * Round-trips a count through a string: toString writes the bare number and parse reads it back.
 */
package app.data2

/** How many items of one kind the user has not seen yet; stored as that number. */
data class Badges(val count: Int) {
    override fun toString(): String = count.toString()

    companion object {
        // A null, empty or non-numeric string gives 0; "7" gives 7.
        fun parse(value: String?): Badges = Badges(value?.toIntOrNull() ?: 0)
    }
}
