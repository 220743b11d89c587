/*
 * Regex, compiled lazily, that matches any single character in the Unicode Arabic block.
 */
package app.ui.util

private val arabicPattern by lazy { Regex("\\p{InARABIC}") }
