/*
 * Holds one filter row: its label, its value and its text size; data-class equality compares all
 * three.
 */
package app.wordlist.ui

data class FilterItem(
    val name: String,
    val value: String,
    val textSize : Float
)
