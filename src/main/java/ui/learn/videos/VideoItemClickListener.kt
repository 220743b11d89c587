/*
 * Forwards a row click to the adapter's video callback, resolving the video from the holder's
 * position at click time, not at creation.
 */
package ui.learn.videos

import android.view.View

class VideoItemClickListener(private val adapter: VideoRecyclerAdapter,
                             private val holder: VideoRecyclerAdapter.VideoViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val video = adapter.getItem(holder.adapterPosition)
        adapter.onVideoClick(video)
    }
}
