package ui.learn.videos

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.app.ui.util.findHostFragment
import com.synoza.models.learn.Video
import com.synoza.ui.learn.tabs.videos.TabMediaFragment
import kotlinx.coroutines.launch

private suspend fun TabMediaFragment.fetchVideoData(video: Video) =
    callApi {
        findHostFragment().api.sendVideoResource(video.id, subjectId, ResourceSendRequest(true))
    }

internal suspend fun TabMediaFragment.sendVideo(video: Video) {
    try {
        val data = findHostFragment().execute { fetchVideoData(video) }
        // whenResumed holds the UI update until the fragment is resumed, so deck and rewards are
        // applied only while its views are in the foreground.
        whenResumed {
            deckProgressFragment().setData(data.deck, false, false)
            data.rewards?.let { rewardsHost().showRewards(it) }
        }
    }
    catch (e: ApiException) {
        // The retry relaunches the whole send in lifecycleScope, so a retry still pending is
        // cancelled with the fragment.
        findHostFragment().handleError(e) {
            lifecycleScope.launch { sendVideo(video) }
        }
    }
}
