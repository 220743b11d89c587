/*
 * Checks that App.onCreate with a stored sign-in sets the Crashlytics user id and custom keys, and
 * that Analytics can be obtained. It writes the token and ids into the default prefs, starts
 * FirebaseInitProvider by hand and runs onCreate again. It then reads Crashlytics' UserMetadata by
 * reflection and waits until the expected values show, because they can arrive after onCreate
 * returns.
 */
package com.synoza

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import start.AppRunner
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppSignedInStartTest {
    /**
     * Robolectric has run App.onCreate signed out before the test, and it does not start the
     * manifest's content providers as a phone does (robolectric/robolectric#8461). So the test
     * signs in through the prefs, starts the manifest's FirebaseInitProvider, and runs
     * App.onCreate again.
     */
    @Test
    fun signedInStartSetsUpCrashlyticsAndAnalytics() {
        val app = RuntimeEnvironment.getApplication() as App
        // commit writes at once, so the onCreate call below reads these values.
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-1").putInt("user_id", 7)
            .putInt("company_id", 3).putInt("subject_id", 5).commit()
        // Asserts that the manifest declares the provider under this authority before the test
        // starts it by hand.
        assertNotNull(app.packageManager.resolveContentProvider("com.studyless.firebaseinitprovider", 0))
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.studyless.firebaseinitprovider")

        app.onCreate()

        assertEquals("token-1", app.token)
        // Crashlytics keeps what the app sets for its reports (its internals: no getter is public).
        val core = FirebaseCrashlytics::class.java.getDeclaredField("core").apply { isAccessible = true }
            .get(FirebaseCrashlytics.getInstance())
        // Follows core to its controller and then to its UserMetadata, each through a declared
        // method made accessible.
        val controller = core.javaClass.getDeclaredMethod("getController").apply { isAccessible = true }.invoke(core)
        val metadata = controller.javaClass.getDeclaredMethod("getUserMetadata").apply { isAccessible = true }
            .invoke(controller) as UserMetadata
        // The prefs' company_id 3 and subject_id 5 are expected back as string-valued custom keys,
        // and user_id 7 as the user id.
        val keys = mapOf("companyId" to "3", "subjectId" to "5")
        // Crashlytics lives on through the test run: earlier tests' keys may be there too.
        AppRunner.settle(realMillis = 2000) { metadata.userId == "7" && metadata.customKeys.filterKeys { it in keys } == keys }
        assertEquals("7", metadata.userId)
        // Only these two keys are compared, so keys left behind by other tests cannot fail the
        // check.
        assertEquals(keys, metadata.customKeys.filterKeys { it in keys })
        assertNotNull(FirebaseAnalytics.getInstance(app))
        // The stand-in configuration sends nothing.
        assertFalse(FirebaseApp.getInstance().isDataCollectionDefaultEnabled)
    }
}
