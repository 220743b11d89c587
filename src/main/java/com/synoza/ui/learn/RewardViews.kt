/*
 * Puts reward views on top of the learn screen's root FrameLayout. The small reward fades in,
 * stays and fades out on its own timer. The medium reward plays a reveal animation and then a
 * hiding one, one after the other. Only the end of the hiding animation reaches onDone, through
 * RewardAnimationEndAction, so callers wait on the medium reward alone.
 */
package com.synoza.ui.learn

import android.animation.AnimatorSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.animation.doOnEnd
import app.ui.widgets.DismissAnimationEndListener
import app.ui.widgets.MediumRewardView
import app.ui.widgets.RewardAnimationEndAction
import app.ui.widgets.RewardDismissAction
import app.ui.widgets.SmallRewardView
import com.studyless.R
import com.synoza.models.Rewards

/**
 * Shows the small reward (points) and the medium one (a finished deck) over the screen, each taken
 * off again after a moment. onDone runs when the medium reward has gone, or at once without one.
 */
internal fun LearnScreen.showSmallAndMediumRewards(rewards: Rewards, onDone: () -> Unit) {
    // The cast assumes the screen's root view is a FrameLayout, since both reward views are
    // centred in it with FrameLayout.LayoutParams.
    val root = requireView() as FrameLayout
    rewards.small?.let { small ->
        val view = SmallRewardView(requireContext())
        view.findViewById<TextView>(R.id.textPoints)!!.text = getString(R.string.rewards_small_points, small.points)
        val size = resources.getDimensionPixelSize(R.dimen.rewards_small_size)
        root.addView(view, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        // The fade-out is chained in withEndAction so it starts only after the fade-in ends. The
        // 1000 ms start delay keeps the points up between the two fades, 300 + 1000 + 300 = 1.6 s
        // in all.
        view.animate().alpha(1f).setDuration(300L).withEndAction {
            view.animate().alpha(0f).setStartDelay(1000L).setDuration(300L)
                .setListener(DismissAnimationEndListener(RewardDismissAction(view)))
        }
    }
    // Without a medium reward, onDone runs at once and does not wait for the small reward's fade.
    val medium = rewards.medium ?: return onDone()
    val view = MediumRewardView(requireContext())
    view.findViewById<TextView>(R.id.textCount)!!.text = medium.count.toString()
    view.findViewById<TextView>(R.id.textTitle)!!.text = medium.title
    view.findViewById<TextView>(R.id.textSubtitle)!!.text = medium.subtitle
    root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    // The hiding animation is built first so doOnEnd can be attached to it before both go into the
    // sequence.
    val hide = view.buildRevealAnimation(false)
    hide.doOnEnd { RewardAnimationEndAction(view, onDone)() }
    AnimatorSet().apply { playSequentially(view.buildRevealAnimation(true), hide) }.start()
}
