package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleRegistry
import app.ui.util.getDrawableCompat
import com.studyless.R
import nl.dionsegijn.konfetti.KonfettiView

/**
 * Always cancelable; startConfetti emits particles from inside the given rectangle.
 */
abstract class ConfettiDialog(
    context: Context,
    lifecycle: LifecycleRegistry,
    @LayoutRes layoutRes: Int
) : BaseDialog(context, lifecycle, layoutRes, true) {

    fun startConfetti(konfettiView: KonfettiView, rect: RectF) {
        val bubbleDrawable = context.getDrawableCompat(R.drawable.ic_cup)
        val synoZaDrawable = context.getDrawableCompat(R.drawable.ic_synoza)

        // Six particle drawables, each loaded again on every call.
        val resources = listOf(
            R.drawable.ic_konfetti_particle1,
            R.drawable.ic_konfetti_particle2,
            R.drawable.ic_konfetti_particle3,
            R.drawable.ic_konfetti_particle4,
            R.drawable.ic_konfetti_particle5,
            R.drawable.ic_konfetti_particle6
        )

        val shapes = resources.map {
            val drawable = context.getDrawableCompat(it)
            wf.b_2.b_3(drawable)
        }.toTypedArray()

        // Sixteen entries; #FFAB40 appears twice in the list.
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

        val particleSystem = tf.b_2(konfettiView)
        particleSystem.c = colors.toIntArray()

        // Direction 0..359 degrees, speed 1..5
        val velocity = particleSystem.b
        velocity.a = Math.toRadians(0.0)
        velocity.b = Math.toRadians(359.0)
        velocity.c = 1f
        velocity.d = 5f

        // Fade out, time to live 1000 ms
        val config = particleSystem.f
        config.a = true
        config.b = 1000L

        // Ten entries in total: two preset members, the cup and logo drawables, then the six
        // particle shapes.
        particleSystem.e = arrayOf<wf.b_2>(
            wf.b_2.c_2.a,
            wf.b_2.a_2.b,
            wf.b_2.b_3(synoZaDrawable),
            wf.b_2.b_3(bubbleDrawable),
            *shapes
        )
        particleSystem.d = arrayOf(wf.c_2(12))

        // If top equals bottom, as BranchRatingDialog passes, the area is a horizontal line from
        // left to right.
        val position = particleSystem.a
        position.a = rect.left
        position.b = rect.right
        position.c = rect.top
        position.d = rect.bottom

        val emitter = uf.d_2()
        emitter.b = -1
        emitter.d = 0L
        // 1.0f / 50 evaluates to 0.02.
        emitter.f = 1.0f / 50
        // Assembled only after every setting above has been assigned.
        particleSystem.g = uf.c_2(
            particleSystem.a,
            particleSystem.b,
            particleSystem.d,
            particleSystem.e,
            particleSystem.c,
            particleSystem.f,
            emitter
        )

        val view = particleSystem.h
        // invalidate asks for a redraw so the newly added system is drawn.
        view.w.add(particleSystem)
        view.invalidate()
    }
}
