package app.events

import android.view.View
import app.ui.layouts.LessonPlayerBinding
import w1.b_2
import w1.r_2

class ExpandDescriptionClickListener(
    private val binding: LessonPlayerBinding
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Animates the description growing to its full length.
        r_2.a(
            binding.bottomLayout,
            b_2().apply {
                y = 200L
            }
        )
        // Dropping the ellipsis and lifting the line cap shows the whole text, so the more button
        // is hidden.
        binding.label6.ellipsize = null
        binding.label6.maxLines = Integer.MAX_VALUE
        binding.buttonMore.visibility = View.GONE
    }
}
