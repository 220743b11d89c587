/*
 * A function object that, when invoked, records which video the tab fragment is playing.
 */
package ui.learn.videos

import com.synoza.models.learn.Video
import com.synoza.ui.learn.tabs.videos.TabMediaFragment

/** Runs when the player has started video: it becomes the tab's current video until it ends. */
class VideoCallback(private val fragment: TabMediaFragment, private val video: Video) : () -> Unit {
    override fun invoke() {
        fragment.currentVideo = video
    }
}
