/*
 * Packs two learn screen calls as objects of type suspend () -> Unit, so callers can hand them on
 * as plain values and invoke them later. Each stores its arguments and forwards them unchanged
 * when invoked.
 */
package app.learn.screens

import android.app.Dialog
import com.synoza.models.NextLevelReward
import com.synoza.ui.learn.LearnScreen

/** Shares a reward dialog as a screenshot of the screen. */
typealias TakeScreenshotFunction = suspend (Dialog) -> Unit

/** Shows the next level's reward dialog; onDone runs when it closes (or at once when it can't show). */
class ShowRewardsCoroutine(
    private val screen: LearnScreen,
    private val reward: NextLevelReward,
    private val onDone: () -> Unit,
) : suspend () -> Unit {
    /**
     * Forwards the stored reward and onDone; the call's result must be Unit for invoke to fit the
     * suspend () -> Unit signature.
     */
    override suspend fun invoke() = screen.showNextLevelRewards(reward, onDone)
}

/** Sends the user's rating of a branch; onDone runs after it, sent or not. */
class SendBranchRatingCoroutine(
    private val screen: LearnScreen,
    private val branchId: Int,
    private val rating: Int,
    private val onDone: () -> Unit,
) : suspend () -> Unit {
    /**
     * Forwards the branch id, the rating and onDone unchanged.
     */
    override suspend fun invoke() = screen.sendBranchRating(branchId, rating, onDone)
}
