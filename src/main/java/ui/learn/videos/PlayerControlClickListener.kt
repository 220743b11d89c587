/*
 * Each click toggles the player controls on the fragment's bound player view.
 */
package ui.learn.videos

import android.view.View
import com.synoza.ui.learn.tabs.videos.VideoPlayerFragment

class PlayerControlClickListener(private val fragment: VideoPlayerFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.playerBinding.playerView.toggleControls()
    }
}
