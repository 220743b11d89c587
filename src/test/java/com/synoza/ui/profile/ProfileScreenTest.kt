package com.synoza.ui.profile

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.studyless.R
import com.synoza.ui.profile.ProfileTestSupport.openProfile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The profile, opened from the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @Test
    fun showsTheUsersInfoAndCompany() {
        val screen = openProfile()
        val view = screen.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id)!!.text.toString()
        assertEquals("Marta Lysenko", text(R.id.textUserName))
        assertEquals("Student", text(R.id.textUserTemplate))
        assertEquals("English B1", text(R.id.textSubjectName))
        assertEquals("Everyday English at the B1 level", text(R.id.textSubjectDescription))
        assertEquals("Studyless Academy", text(R.id.textCompanyName))
        assertEquals("2", text(R.id.textCertificatesCount))
    }
}
