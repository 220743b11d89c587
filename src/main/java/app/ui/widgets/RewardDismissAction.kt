/*
 * An action that resets the small reward view through ViewUtils.
 */
package app.ui.widgets

import app.ui.util.ViewUtils

internal class RewardDismissAction(private val rewardView: SmallRewardView) : () -> Unit {
    override fun invoke() {
        ViewUtils.reset(rewardView)
    }
}
