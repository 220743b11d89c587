/*
 * Waits for the pending user counts, then opens the level rewards dialog with them. If the counts
 * are missing or failed to load, it calls onDone at once instead.
 */
package app.learn.screens

import app.dialog.LevelsRewardDialog
import com.synoza.models.NextLevelReward
import com.synoza.ui.learn.LearnScreen

suspend fun LearnScreen.showNextLevelRewards(reward: NextLevelReward, onDone: () -> Unit) {
    val userCounts = try {
        userCountsDeferred!!.await()
    } catch (e: Exception) {
        null
    } finally {
        // The deferred is cleared in every case, so a later call finds it null, the !! throws
        // inside the try, and the flow goes straight to onDone.
        userCountsDeferred = null
    }
    if (userCounts != null) {
        LevelsRewardDialog(
            requireContext(), viewLifecycleOwner.lifecycle, reward, userCounts.first, userCounts.second, onDone
        ) { takeLargeRewardScreenshot(it) }
    } else {
        onDone()
    }
}
