/*
 * Passes false to the adapter's onStateChanged listener, if one is set.
 */
package app.wordlist.ui

internal fun WordsAdapter.filterWordsHideCallback() {
    onStateChanged?.invoke(false)
}
