/*
 * An action that resets the medium reward view through ViewUtils and then runs the given
 * completion callback.
 */
package app.ui.widgets

import app.ui.util.ViewUtils

internal class RewardAnimationEndAction(
    private val rewardView: MediumRewardView,
    private val onEnd: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        ViewUtils.reset(rewardView)

        onEnd()
    }
}
