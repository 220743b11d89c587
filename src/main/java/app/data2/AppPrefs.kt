/*
 * Exposes the app's SharedPreferences as typed properties for session keys, company branding,
 * badges, language, text scale and serialized user info. Most getters read the stored value on
 * every access. Badges and language are parsed once and then served from an in-memory cache that
 * their setters keep current. Setters write through androidx edit, which applies asynchronously by
 * default.
 */
package app.data2

import android.content.SharedPreferences
import android.graphics.Color
import androidx.core.content.edit
import app.config.AppLanguage
import com.synoza.App
import com.synoza.models.UserInfo

object AppPrefs {

    /**
     * Resolved from the App instance on every access, so nothing here holds its own
     * SharedPreferences reference.
     */
    val prefs: SharedPreferences get() = App.ServiceLocator.appInstance().prefs

    /**
     * Returns -1 when no user is stored, for example after clearSession.
     */
    val userId: Int get() = prefs.getInt("user_id", -1)

    var companyColor: Int
        get() = prefs.getInt("company_color", Color.WHITE)
        set(value) { prefs.edit { putInt("company_color", value) } }

    var companyFont: String
        get() = prefs.getString("company_font", "Inter") ?: "Inter"
        set(value) { prefs.edit { putString("company_font", value) } }

    /**
     * Removes only the five session and auth keys in one edit. Company color, font, badges,
     * language and text scale survive a logout.
     */
    fun clearSession() =
        prefs.edit {
            remove("user_id")
            remove("company_id")
            remove("subject_id")
            remove("auth_token")
            remove("firebase_token")
        }

    private var badgeNewsCache: Badges? = null

    /**
     * The first read parses the stored string, or an empty one when the key is missing, and later
     * reads return the cache. The setter skips the write only when the value equals the cached
     * one. Before any read the cache is null, so that first write always goes through.
     */
    var badgeNews: Badges
        get() = badgeNewsCache
            ?: Badges.parse(prefs.getString("badge_news", "")).also {
                badgeNewsCache = it
            }
        set(value) {
            if (badgeNewsCache == value) return
            badgeNewsCache = value
            prefs.edit { putString("badge_news", value.toString()) }
        }

    private var badgeEventsCache: Badges? = null

    /**
     * Same caching and write-skipping rules as badgeNews, under the "badge_events" key.
     */
    var badgeEvents: Badges
        get() = badgeEventsCache
            ?: Badges.parse(prefs.getString("badge_events", "")).also {
                badgeEventsCache = it
            }
        set(value) {
            if (badgeEventsCache == value) return
            badgeEventsCache = value
            prefs.edit { putString("badge_events", value.toString()) }
        }

    /**
     * Empty string when no token is stored; callers cannot tell missing from blank.
     */
    val authToken: String get() = prefs.getString("auth_token", "") ?: ""

    val firebaseToken: String get() = prefs.getString("firebase_token", "") ?: ""

    private var languageCache: AppLanguage? = null

    /**
     * A missing or unknown tag falls back to AppLanguage.ENGLISH. The result is cached for the
     * process, so later changes to the "language" key are not seen.
     */
    var language: AppLanguage
        get() = languageCache ?: run {
            val languageTag = prefs.getString("language", "") ?: ""
            (AppLanguage.SUPPORTED_LANGUAGES.firstOrNull { it.languageTag == languageTag } ?: AppLanguage.ENGLISH)
                .also { languageCache = it }
        }
        set(value) {
            languageCache = value
            prefs.edit { putString("language", value.languageTag) }
        }

    /**
     * Created once on first use. Its setter also resets textScale when the subject disables text
     * scaling.
     */
    val userInfoStore: PreferenceProperty.SerializedPreference<UserInfo> by lazy {
        UserInfoStore(UserInfo.serializer())
    }

    var loggingCache: Boolean? = null

    /** The text size factor of the learn pages (1 = as designed), which the text scale view sets. */
    val textScale: PreferenceProperty.FloatPreference by lazy {
        PreferenceProperty.FloatPreference(1f)
    }

    /**
     * Only writes the offset; nothing in this object reads the "my_space_translation_y" key back.
     */
    fun setMySpaceTranslationY(value: Float) =
        prefs.edit { putFloat("my_space_translation_y", value) }
}
