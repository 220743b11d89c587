/*
 * Provides a single string helper that appends a separator to a text.
 */
package text

object Strings {
    /** The text followed by the separator, e.g. ("May", " ") -> "May ". */
    fun concat(text: String, separator: String): String = text + separator
}
