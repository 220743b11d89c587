/*
 * Sets up process-wide state: a static reference to the running App, shared JSON settings, the
 * SharedPreferences handle and a Retrofit client that is built lazily on first use. Android calls
 * attachBaseContext before onCreate, so prefs is assigned and the base context is swapped for one
 * using the stored language before any other code runs. onCreate then registers notification
 * channels on API 26 and above and copies the stored auth token into the token property that
 * TokenHolder requires. If a token exists, it also tags Crashlytics and Analytics with the user,
 * company and subject ids. ServiceLocator hands these singletons to code that has no Context, and
 * depends on instance having been set in the constructor.
 */
package com.synoza

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.synoza.models.learn.exercises.BaseExercisePatchData
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import app.api.AuthInterceptor
import app.api.SkillzApi
import app.api.CompanyIdInterceptor
import app.api.DeviceInterceptor
import app.api.LocaleInterceptor
import app.api.TimeZoneInterceptor
import app.api.TokenHolder
import app.config.NotificationChannelSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import app.data2.AppPrefs
import util.toAnalyticsValue
import util.toCrashlyticsValue
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class App : Application(), TokenHolder {
    companion object {
        lateinit var instance: App

        /**
         * Built once, on first access, with JsonConfigurer's settings; ServiceLocator.json()
         * returns this same instance, and ApiException.ErrorParser decodes error bodies with it.
         */
        val jsonFormat by lazy { Json(builderAction = JsonConfigurer) }

        val userAgent by lazy {
            "android/com.studyless/46/1.21.3/1.0.12"
        }

        /**
         * Offset from UTC in milliseconds at the moment of first access, including any daylight
         * saving shift then in effect; being lazy, it is never recalculated, e.g. UTC+2 gives
         * 7200000.
         */
        val timeZoneOffset by lazy {
            if (Build.DEVICE != null) TimeZone.getDefault()
                .getOffset(System.currentTimeMillis()) else 0
        }
    }

    object ServiceLocator {
        /**
         * FirebaseAnalytics needs a Context, which is taken from the static instance, so this
         * works only after App's constructor has run.
         */
        fun analytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(appInstance())
        fun crashlytics(): FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
        fun appInstance(): App = instance
        fun json(): Json = jsonFormat
    }

    // Retrofit service for the backend API
    val apiService: SkillzApi by lazy {
        // Runs on the first read of apiService; after that the client and its interceptors stay
        // fixed for the life of the process. AuthInterceptor receives this App, which implements
        // TokenHolder.
        val app = ServiceLocator.appInstance()
        // Application interceptors run in the order they are added for each request. Only the
        // connect timeout is raised, to 300 s; read and write timeouts keep the OkHttp defaults.
        val client = OkHttpClient.Builder()
            .connectTimeout(300L, TimeUnit.SECONDS)
            .addInterceptor(DeviceInterceptor())
            .addInterceptor(AuthInterceptor(app))
            .addInterceptor(LocaleInterceptor())
            .addInterceptor(CompanyIdInterceptor())
            .addInterceptor(TimeZoneInterceptor())
            .build()
        // Registers BaseExercisePatchData itself as a subclass in its own polymorphic hierarchy;
        // the empty block adds no further subclasses.
        val module = SerializersModule {
            polymorphic(BaseExercisePatchData::class, BaseExercisePatchData.serializer()) {}
        }
        // This Json is separate from jsonFormat and has library defaults apart from the module, so
        // JsonConfigurer's settings do not apply to request and response bodies.
        val json = Json { serializersModule = module }
        // The base URL comes from the backend.url system property when it is set, otherwise from
        // the built-in default; Retrofit requires it to end with a slash.
        Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url") ?: "https://api.app.example/api/v1/")
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(SkillzApi::class.java)
    }

    init {
        // Runs at construction, before attachBaseContext and onCreate, so
        // ServiceLocator.appInstance() already works during those callbacks.
        instance = this
    }

    lateinit var prefs: SharedPreferences

    override fun attachBaseContext(base: Context) {
        // Assigned here rather than in onCreate because this callback runs first; reading prefs
        // before this point throws UninitializedPropertyAccessException.
        prefs = base.getSharedPreferences("default", Context.MODE_PRIVATE)

        val config = Configuration(base.resources.configuration)
        val locale = Locale(AppPrefs.language.languageTag)
        config.setLocale(locale)
        // The localized context replaces base, so resource lookups across the app resolve against
        // the stored language instead of the system one.
        val context = base.createConfigurationContext(config)

        super.attachBaseContext(context)
    }

    /**
     * Stays empty until onCreate copies the stored token into it.
     */
    override var token: String = ""

    override fun onCreate() {
        super.onCreate()

        // NotificationChannel exists only from API 26 on. Creating a channel whose id already
        // exists updates its name and description instead of adding a duplicate.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannelSpec.SUPPORTED.forEach { spec ->
                val name = getString(spec.nameRes)
                val channel =
                    NotificationChannel(spec.channelId, name, NotificationManager.IMPORTANCE_DEFAULT)
                channel.description = getString(spec.descriptionRes)
                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }

        instance = this
        token = AppPrefs.authToken

        // Only logged-in users are tagged; a company or subject id that is missing from prefs is
        // reported as -1.
        if (AppPrefs.authToken.isNotEmpty()) {
            val userId = AppPrefs.userId
            val companyId = AppPrefs.prefs.getInt("company_id", -1)
            val subjectId = AppPrefs.prefs.getInt("subject_id", -1)
            ServiceLocator.crashlytics().setUserId(userId.toCrashlyticsValue())
            ServiceLocator.crashlytics().setCustomKey("companyId", companyId.toCrashlyticsValue())
            ServiceLocator.crashlytics().setCustomKey("subjectId", subjectId.toCrashlyticsValue())
            ServiceLocator.analytics().setUserId(userId.toAnalyticsValue())
            ServiceLocator.analytics().setUserProperty("companyId", companyId.toAnalyticsValue())
            ServiceLocator.analytics().setUserProperty("subjectId", subjectId.toAnalyticsValue())
        }
    }
}
