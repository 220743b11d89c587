/*
 * Regex, compiled lazily, that matches any single character of the Han script.
 */
package app.ui.util

val hanPattern by lazy { Regex("\\p{sc=Han}") }
