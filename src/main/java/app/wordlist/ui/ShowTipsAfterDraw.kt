/*
 * Starts the word list tutorial only when the caller does not hide tips, the stored ENABLED
 * preference is true, the list shows ALL or WORDS, and WORD_LIST_SCREEN has not been shown yet;
 * the launch returns at once.
 */
package app.wordlist.ui

import app.ui.util.launchWithLifecycle
import com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment
import garbetor.SharedPrefsProvider

// Starts the word list tiny target when tips are enabled and words are listed.
suspend fun DictionaryTabFragment.showTipsAfterDraw(hideTips: Boolean) {
    // SHOW_ALWAYS defaults to false, so tips stay off until it is stored as true.
    if (!hideTips && SharedPrefsProvider.prefs.getBoolean("ENABLED", false)) {
        // Applies only in ALL or WORDS modes, and only while WORD_LIST_SCREEN is not enabled.
        if ((filters.showItems == ShowItems.ALL || filters.showItems == ShowItems.WORDS) &&
            !SharedPrefsProvider.GarbeTorFlag.WORD_LIST_SCREEN.isShown) {
            launchWithLifecycle { showTargets() }
        }
    }
}
