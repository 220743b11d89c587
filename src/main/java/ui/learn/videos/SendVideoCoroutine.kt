package ui.learn.videos

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.ResourceSendRequest
import app.ui.util.findHostFragment
import app.data.ActionViewModel.Companion.component
import com.studyless.R
import com.synoza.models.learn.Video
import com.synoza.ui.learn.tabs.videos.TabMediaFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun TabMediaFragment.fetchVideoData(video: Video) =
    callApi {
        component.sendVideoResource(video.id, deckId, ResourceSendRequest(true))
    }

internal suspend fun TabMediaFragment.sendVideo(video: Video) {
    try {
        val data = fetchVideoData(video)
        // whenResumed holds the UI update until the fragment is resumed, so deck and rewards are
        // applied only while its views are in the foreground. The reply's deck and videos are
        // drawn, the watched one marked.
        whenResumed {
            viewModel.dataFlow.value?.let { viewModel.applyResult(it.copy(videosResponse = data)) }
            data.rewards?.let { rewardsHost().showRewards(it) }
        }
    }
    catch (e: ApiException) {
        // The retry relaunches the whole send in lifecycleScope, so a retry still pending is
        // cancelled with the fragment.
        findHostFragment().showDialog(e.message ?: getString(R.string.error_exception), getString(R.string.common_cancel), getString(R.string.common_retry)) {
            lifecycleScope.launch { sendVideo(video) }
        }
    }
}

/** Reports the video watched (PUT videos) and shows the deck progress and rewards it brings. */
class SendVideoCoroutine(private val fragment: TabMediaFragment, private val video: Video) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.sendVideo(video)
}
