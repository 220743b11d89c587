/*
 * Badge counts are state flows that screens collect and that updates set directly. The events
 * count starts from the stored preference; the others start at zero until set.
 */
package data

import app.data2.AppPrefs
import com.synoza.models.News
import kotlinx.coroutines.flow.MutableStateFlow

/** The counts of unseen items that the tab and header badges show, for the running app. */
object SessionStore {
    val badgeNewsCache = MutableStateFlow(0)
    val badgeEventsCache = MutableStateFlow(AppPrefs.badgeEvents.count)
    val badgeProfileCache = MutableStateFlow(0)
    val badgeHomeworkCache = MutableStateFlow(0)
    val newsCountCache = MutableStateFlow(0)

    /** The news badge of the home tab counts the news the backend holds. */
    fun updateNews(news: List<News>) {
        newsCountCache.value = news.size
    }
}
