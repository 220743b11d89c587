/*
 * Holds one selectable app language as a flag drawable, a display-name string and a language tag,
 * with a Locale built from the tag. The companion defines five instances, and only UKRAINIAN and
 * ENGLISH are in SUPPORTED_LANGUAGES.
 */
package app.config

import com.studyless.R
import java.util.Locale

class AppLanguage(
    val flagRes: Int,
    val nameRes: Int,
    val languageTag: String
) {
    /**
     * Built on first access and then reused for the life of the instance.
     */
    val locale: Locale by lazy {
        Locale(languageTag)
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppLanguage) return false

        if (languageTag != other.languageTag) return false
        if (flagRes != other.flagRes) return false
        if (nameRes != other.nameRes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = languageTag.hashCode()
        result = 31 * result + flagRes
        result = 31 * result + nameRes
        return result
    }

    /**
     * Only the tag is returned, so string templates show values such as uk.
     */
    override fun toString(): String {
        return languageTag
    }

    companion object {
        val FRENCH = AppLanguage(R.drawable.ic_flag_french, R.string.languages_french, "fr")
        val HEBREW = AppLanguage(R.drawable.ic_flag_israel, R.string.languages_hebrew, "iw")
        val UKRAINIAN = AppLanguage(R.drawable.ic_flag_ukraine, R.string.languages_ukrainian, "uk")
        val RUSSIAN = AppLanguage(R.drawable.ic_flag_russia, R.string.languages_russian, "ru")
        val ENGLISH = AppLanguage(R.drawable.ic_flag_usa, R.string.languages_english, "en")

        /**
         * Callers get the languages in this order, with UKRAINIAN first.
         */
        val SUPPORTED_LANGUAGES: List<AppLanguage> = listOf(
            UKRAINIAN, ENGLISH
        )
    }
}
