package ui.learn.videos

import com.synoza.models.Rewards
import com.synoza.ui.learn.LearnScreen

/**
 * Where the rewards of a watched video go until the rewards job (issue 6, job 5) brings in
 * LearnScreen.showRewards: that member then takes over this extension, which shows nothing.
 */
internal fun LearnScreen.showRewards(rewards: Rewards) = Unit
