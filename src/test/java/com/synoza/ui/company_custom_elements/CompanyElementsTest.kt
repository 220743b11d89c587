/*
 * Builds the company-colour custom views in a plain Activity themed with AppTheme. It checks that,
 * with no company colour stored, each view takes R.color.colorCompany, and that a slider with no
 * steps draws no step labels.
 */
package com.synoza.ui.company_custom_elements

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import com.studyless.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The views in the company's colour, built in an activity as a layout would build them. */
@RunWith(RobolectricTestRunner::class)
class CompanyElementsTest {
    /**
     * The activity is built once per test instance, on first use, and every view in a test is
     * constructed after that first read, so all of them see AppTheme.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) } }

    @Test
    fun withNoCompanyColourStoredTheViewsTakeTheAppsCompanyColour() {
        val colour = ContextCompat.getColor(activity, R.color.colorCompany)
        val button = CompanyColorImageButton(activity, null)
        val text = CompanyColorTextView(activity, null)
        val slider = CustomSlider(activity, null)
        // Compares all three results as one list, so a failure shows every value: the button
        // through an SRC_ATOP colour filter, the text view through its text colour, the slider
        // through its active track tint.
        assertEquals(listOf(PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), colour, colour),
            listOf(button.colorFilter, text.currentTextColor, slider.trackActiveTintList.defaultColor))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aContinuousSliderDrawsWithoutStepLabels() {
        // The 400 by 100 layout matches the bitmap, so the slider has a track to draw.
        val slider = CustomSlider(activity, null).apply { layout(0, 0, 400, 100) }
        val labels = mutableListOf<String>()
        // Counts the labels drawn, and stops a drawing that never ends.
        slider.draw(object : Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                labels += text
                // The message carries only the first three labels, enough to show what was being
                // drawn.
                check(labels.size < 100) { "step labels without end: ${labels.take(3)}" }
            }
        })
        assertEquals(emptyList<String>(), labels)
    }
}
