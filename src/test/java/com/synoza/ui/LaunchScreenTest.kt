/*
 * Launches MainActivity, checks that the splash logo is visible at once, then waits until
 * AppPrefs.companyColor leaves white and checks the color and font the launch stored.
 */
package com.synoza.ui

import android.graphics.Color
import android.view.View
import app.data2.AppPrefs
import com.studyless.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRunner

@RunWith(RobolectricTestRunner::class)
class LaunchScreenTest {
    @Test
    fun launchShowsSplashAndStoresCompanyColor() {
        val activity = AppRunner.launch().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splash_logo)!!.visibility)
        AppRunner.settle { AppPrefs.companyColor != Color.WHITE }
        assertEquals(Color.parseColor("#1B7F5C"), AppPrefs.companyColor)
        assertEquals("Montserrat", AppPrefs.companyFont)
    }
}
