/*
 * Base for cancelable dialogs that can launch a confetti stream from a KonfettiView. startConfetti
 * builds one particle system that mixes plain squares and circles, a logo, a cup and six particle
 * drawables, colours them from a fixed list and streams them endlessly from the given rectangle.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import app.ui.util.getDrawableCompat
import com.studyless.R
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.emitters.StreamEmitter
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

abstract class ConfettiDialog(
    context: Context,
    lifecycle: Lifecycle,
    @LayoutRes layoutRes: Int
) : BaseDialog(context, lifecycle, layoutRes, true) {

    fun startConfetti(konfettiView: KonfettiView, rect: RectF) {
        val cupDrawable = context.getDrawableCompat(R.drawable.ic_cup)
        val logoDrawable = context.getDrawableCompat(R.drawable.ic_synoza)

        val particleDrawables = listOf(
            R.drawable.ic_konfetti_particle1,
            R.drawable.ic_konfetti_particle2,
            R.drawable.ic_konfetti_particle3,
            R.drawable.ic_konfetti_particle4,
            R.drawable.ic_konfetti_particle5,
            R.drawable.ic_konfetti_particle6
        )

        // Each resource is loaded once here and wrapped as a drawable shape, then spread into
        // addShapes below.
        val shapes = particleDrawables.map {
            val drawable = context.getDrawableCompat(it)
            Shape.DrawableShape(drawable)
        }.toTypedArray()

        val colors = listOf(
            Color.parseColor("#FFD740"),
            Color.parseColor("#448AFF"),
            Color.parseColor("#18FFFF"),
            Color.parseColor("#FFAB40"),
            Color.parseColor("#7C4DFF"),
            Color.parseColor("#69F0AE"),
            Color.parseColor("#536DFE"),
            Color.parseColor("#40C4FF"),
            Color.parseColor("#B2FF59"),
            Color.parseColor("#EEFF41"),
            Color.parseColor("#FFAB40"),
            Color.parseColor("#FF4081"),
            Color.parseColor("#E040FB"),
            Color.parseColor("#FF5252"),
            Color.parseColor("#64FFDA"),
            Color.parseColor("#FFFF00")
        )

        // Each call creates a new particle system for the view, so calling startConfetti again
        // adds a second stream rather than replacing the first.
        val particleSystem = konfettiView.build()
        particleSystem.addColors(colors)

        // Direction 0..359 degrees, speed 1..5
        particleSystem.setDirection(0.0, 359.0)
        particleSystem.setSpeed(1f, 5f)

        // Fade out, time to live 1000 ms
        particleSystem.setFadeOutEnabled(true)
        particleSystem.setTimeToLive(1000L)

        // Ten shapes in all: the two built-in ones, the logo, the cup and the six mapped
        // drawables.
        particleSystem.addShapes(
            Shape.Square,
            Shape.Circle,
            Shape.DrawableShape(logoDrawable),
            Shape.DrawableShape(cupDrawable),
            *shapes
        )
        // There is only one size, so every particle is drawn at 12.
        particleSystem.addSizes(Size(12))

        // The arguments are min x, max x, min y and max y; a rect with equal top and bottom, as
        // BranchRatingDialog passes, emits along a horizontal line.
        particleSystem.setPosition(rect.left, rect.right, rect.top, rect.bottom)

        // 1.0f / 50 a millisecond: 50 particles a second, with no end time (0) and no maximum (-1).
        // Starting the emitter adds the system to the view, which redraws to show it.
        particleSystem.emitter(StreamEmitter().build(50, 0L, -1))
    }
}
