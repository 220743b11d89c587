/*
 * Each GarbeTorFlag is stored as a boolean under its enum name. isShown reads the flag, and
 * invoking the flag sets it to true. prefs asks PrefsProvider anew on every read.
 */
package garbetor

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * The tutorial overlay's preferences: "ENABLED" turns the tips on; each screen's flag marks its
 * tips as shown, so they are not shown again.
 */
object SharedPrefsProvider {

    val prefs: SharedPreferences get() = PrefsProvider()

    fun get(): SharedPreferences = prefs

    /** One screen's tips; invoking it marks them shown. */
    enum class GarbeTorFlag : () -> Unit {
        DASHBOARD_SCREEN, BRANCHES_SCREEN, WORD_LIST_SCREEN, LEARN_SCREEN, MY_SPACE_GAUGE_POPUP, TRAINING_SWIPE_HINT;

        val isShown: Boolean get() = prefs.getBoolean(name, false)

        override fun invoke() = prefs.edit { putBoolean(name, true) }
    }
}
