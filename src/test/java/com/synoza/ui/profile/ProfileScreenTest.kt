/*
 * Opens the profile from the main screen through ProfileTestSupport and checks the user and
 * company details, the system intents its actions start, the certificates popup and the way on to
 * settings and profile editing. Values that other tests can change, such as the name and the
 * points, are read from AppRunner.backend rather than fixed in the test. Intents are checked in
 * the order they were started, because each startedIntent call takes the next one from the
 * application's queue.
 */
package com.synoza.ui.profile

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.MyCertificatesPopup
import com.studyless.R
import com.synoza.ui.edit_profile.EditProfileScreen
import com.synoza.ui.profile.ProfileTestSupport.activity
import com.synoza.ui.profile.ProfileTestSupport.clickTo
import com.synoza.ui.profile.ProfileTestSupport.openProfile
import com.synoza.ui.settings.SettingsScreen
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRunner

/** The profile, opened from the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    /**
     * nextStartedActivity removes and returns the oldest started intent not yet taken, so each
     * click's intent must be read before the next click's.
     */
    private fun startedIntent(): Intent = shadowOf(activity.application).nextStartedActivity

    @Test
    fun showsTheUsersInfoAndCompany() {
        // She learns a word first, so that she has points to show.
        AppRunner.learnWord("token-marta", 7, 1003)
        val view = openProfile().requireView()
        fun text(id: Int) = view.findViewById<TextView>(id)!!.text.toString()
        // The backend stand-in is shared by the tests, so other tests may have renamed her.
        assertEquals(AppRunner.backend.userInfoOf(8).getValue("name").jsonPrimitive.content, text(R.id.textUserName))
        assertEquals("Student", text(R.id.textUserTemplate))
        assertEquals("Business English", text(R.id.textSubjectName))
        assertEquals("English for work and meetings", text(R.id.textSubjectDescription))
        assertEquals("Studyless Academy", text(R.id.textCompanyName))
        assertEquals("academy.example", text(R.id.textWebsite))
        assertEquals("2", text(R.id.textCertificatesCount))
        // Her points, as the backend counts them.
        val points = view.findViewById<View>(R.id.countPoints)!!.findViewById<TextView>(R.id.textCount)!!
        assertTrue(points.isShown)
        // Compared as text with the backend's own count, so the check follows whatever points
        // other tests added.
        assertEquals(AppRunner.backend.counts(8).getValue("points").jsonPrimitive.content, points.text.toString())
    }

    @Test
    fun companyActionsHandOnToTheSystem() {
        val view = openProfile().requireView()
        // Showing the info reveals the company's phones, one child view each.
        view.findViewById<View>(R.id.textShowInfo)!!.performClick()
        val phones = view.findViewById<ViewGroup>(R.id.layoutCompanyPhones)!!
        assertEquals(2, phones.childCount)
        // The second phone opens the dialer with its number rather than placing a call.
        phones.getChildAt(1).performClick()
        startedIntent().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:+380441234568", it.data.toString())
        }
        // The website and chat buttons each start an intent for their own address.
        view.findViewById<View>(R.id.textWebsite)!!.performClick()
        assertEquals("https://academy.example", startedIntent().data.toString())
        view.findViewById<View>(R.id.fabChat)!!.performClick()
        assertEquals("https://t.me/studyless_academy", startedIntent().data.toString())
    }

    @Test
    fun certificatesOpenInTheirPopupAndAFileOpens() {
        val view = openProfile().requireView()
        // The eye icon opens the avatar file, served from the base URL without its api/v1/ part:
        // for a base ending in /api/v1/, the file is at /files/avatar.png on the same host.
        view.findViewById<View>(R.id.imageEye)!!.performClick()
        assertEquals(AppRunner.backend.baseUrl.removeSuffix("api/v1/") + "files/avatar.png", startedIntent().data.toString())

        view.findViewById<View>(R.id.layoutCertificate)!!.performClick()
        // Waits until the popup is attached and its list holds both certificates.
        AppRunner.settle(realMillis = 2000) {
            activity.supportFragmentManager.fragments.any { it is MyCertificatesPopup && it.view?.findViewById<RecyclerView>(R.id.rv_certificates)?.childCount == 2 }
        }
        val list = activity.supportFragmentManager.fragments.first { it is MyCertificatesPopup }
            .requireView().findViewById<RecyclerView>(R.id.rv_certificates)!!
        assertEquals("English A2", list.getChildAt(0).findViewById<TextView>(R.id.tv_certificate_name)!!.text.toString())
        // A certificate row opens its file with the PDF type, so a viewer for that type can take
        // it.
        list.getChildAt(0).performClick()
        startedIntent().let {
            assertEquals("https://files.example/certificate-a2.pdf", it.data.toString())
            assertEquals("application/pdf", it.type)
        }
    }

    @Test
    fun settingsAndEditOpenTheirScreens() {
        openProfile()
        clickTo<SettingsScreen>(R.id.buttonSettings)
        // Going back must return to the profile before the edit button is looked up.
        activity.onBackPressedDispatcher.onBackPressed()
        AppRunner.settle(realMillis = 3000) { ProfileTestSupport.current() is ProfileScreen }
        clickTo<EditProfileScreen>(R.id.buttonUserEdit)
    }
}
