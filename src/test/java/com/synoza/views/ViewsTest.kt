/*
 * Builds the app's custom views straight from attribute sets in a plain Activity themed with
 * AppTheme, without any layout file. It then checks text size, touch handling, and the pixels they
 * draw. Each test gets its own activity, created lazily on first use. The pixel test needs native
 * graphics and runs the main looper forward so the animation can finish.
 */
package com.synoza.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.text.InputType
import android.view.MotionEvent
import android.widget.EditText
import android.widget.LinearLayout
import app.progress.animateProgress
import com.studyless.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The app's own views, built in an activity as a layout would build them. */
@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    /**
     * The theme is applied after `setup`, before any custom view is constructed.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) } }

    /**
     * The text attribute is added only when text is given.
     */
    private fun attributes(text: String? = null) =
        Robolectric.buildAttributeSet().apply { if (text != null) addAttribute(android.R.attr.text, text) }.build()

    @Test
    fun arabicTextIsTwiceAsLargeFromTheLayoutAndOnSeveralLines() {
        val latin = ArabicTextView(activity, attributes("Hello"))
        val latinSize = latin.textSize
        latin.text = "مرحبا\nبكم"
        // Arabic text gets twice the size of Latin text, whether it comes from the attributes or
        // is set later, here across two lines.
        assertEquals(listOf(2 * latinSize, 2 * latinSize), listOf(ArabicTextView(activity, attributes("مرحبا")).textSize, latin.textSize))
    }

    @Test
    fun aTapOnThePasswordTextFocusesItAndATapOnTheEyeShowsThePassword() {
        val other = EditText(activity)
        val password = PasswordEdit(activity, attributes())
        activity.setContentView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(other); addView(password) })
        // Idling the looper lays the views out, so `height` and `width` are known before the taps.
        shadowOf(Looper.getMainLooper()).idle()
        // Focus starts on the other field, so only the tap can give the password its focus.
        other.requestFocus()
        // Each tap is a down event followed by an up event, at the given x and at half the view's
        // height.
        fun tap(x: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { password.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, password.height / 2f, 0)) }
        tap(10f)
        assertTrue(password.isFocused)
        // The eye sits 5 px from the right edge.
        tap(password.width - 5f)
        // Only the variation bits are compared, with the class bits masked off.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.inputType and InputType.TYPE_MASK_VARIATION)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aWideSquareProgressAnimatesToItsColourAroundItsSquareOnly() {
        // At 300 by 100 px the square takes the smaller side, 100 px.
        val square = SquareProgressIndicator(activity, attributes()).apply { layout(0, 0, 300, 100) }
        animateProgress(square, 0f, 100f)
        // Two seconds of looper time let the animation to 100 run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val frame = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).also { square.draw(Canvas(it)) }
        // The whole outline of the 100 px square in the colour of 100 %, from its top centre; nothing to its right.
        assertEquals(listOf(Color.parseColor("#1A854B"), 0), listOf(frame.getPixel(50, 10), frame.getPixel(130, 10)))
    }
}
