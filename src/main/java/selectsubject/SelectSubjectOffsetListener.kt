/*
 * Ties the opacity of the logo and the toolbar title to how far the app bar has scrolled.
 */
package selectsubject

import com.google.android.material.appbar.AppBarLayout
import com.synoza.databinding.ScreenSelectSubjectBinding
import kotlin.math.abs

/** Fades the big logo out and the toolbar title in as the app bar collapses. */
class SelectSubjectOffsetListener(
    private val binding: ScreenSelectSubjectBinding
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        // The offset runs from 0 down to minus the scroll range. For example, -150 of 300 gives
        // 0.5, which leaves both views half transparent. A zero range is handled separately to
        // avoid dividing by zero.
        val collapsed = if (range == 0) 0f else abs(verticalOffset).toFloat() / range
        binding.imageLogo.alpha = 1f - collapsed
        binding.textToolbarTitle.alpha = collapsed
    }
}
