/*
 * Binds video rows for a list: each row shows the title, a watched marker and a thumbnail, tinted
 * with the company color when selected and made unclickable when unavailable. Vimeo thumbnails are
 * fetched in coroutines on the given lifecycle scope, with each job kept by video id so recycling
 * a row can cancel an unfinished fetch. Row clicks go through one VideoItemClickListener per
 * holder to onVideoClick, and list updates are diffed by video id and then by equality.
 */
package ui.learn.videos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.ui.util.ViewUtils
import app.ui.util.loadImage
import app.video.vimeo.VimeoLoader
import com.synoza.models.learn.Video
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.ui.learn.tabs.videos.VideoClickReference
import app.data2.AppPrefs
import com.studyless.R
import android.graphics.Color
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoRecyclerAdapter(private val scope: LifecycleCoroutineScope,
                           private val thumbnailLoader: VimeoLoader,
                           val onVideoClick: VideoClickReference) : DiffRecyclerAdapter<Video>(emptyList()) {

    /**
     * Maps video id to its thumbnail fetch; a rebind of the same id replaces the entry.
     */
    private val thumbnailJobs = mutableMapOf<Int, Job>()

    inner class VideoViewHolder(view: View) : DiffViewHolder<Video>(view) {

        override fun bind(item: Video, fields: ValueWithFields<Video>?) {
            val layoutItem = itemView.findViewById<ConstraintLayout>(R.id.layoutItem)!!
            val layoutThumb = itemView.findViewById<CardView>(R.id.layoutThumb)!!
            val imageThumb = itemView.findViewById<ImageView>(R.id.imageThumb)!!
            val textView = itemView.findViewById<CompanyFontTextView>(R.id.textView)!!

            if (item.selected) {
                val color = AppPrefs.companyColor.let {
                    var r = Color.red(it)
                    var g = Color.green(it)
                    var b = Color.blue(it)
                    // Each channel moves 80% of the way to 255, giving a light tint: a red channel
                    // of 100 becomes 100 + (155 * 0.8) = 224.
                    r += ((255 - r) * 0.8f).toInt()
                    g += ((255 - g) * 0.8f).toInt()
                    b += ((255 - b) * 0.8f).toInt()
                    Color.rgb(r, g, b)
                }
                layoutItem.setBackgroundColor(color)
                layoutThumb.setBackgroundResource(R.drawable.rounded_layout_thumb_selected_background)
                textView.setTextColor(AppPrefs.companyColor)
            }
            else {
                layoutItem.setBackgroundColor(
                    ViewUtils.getColor(itemView, R.color.colorBackground)
                )
                itemView.setBackgroundColor(
                    ViewUtils.getColor(
                        itemView,
                        R.color.md_white_1000
                    )
                )
                layoutThumb.setBackgroundResource(R.color.transparent)
                textView.setTextColor(ViewUtils.getColor(itemView, R.color.md_black_1000))
            }

            textView.text = item.title
            if (!item.available) {
                itemView.findViewById<View>(R.id.imageStatusWatched)!!.visibility = View.GONE
                imageThumb.loadImage(R.layout.activity_fade, itemView, 15)
                itemView.isClickable = false
            }
            else {
                // A recycled view may have been made unclickable for an unavailable video
                itemView.isClickable = true
                val imageStatus = itemView.findViewById<View>(R.id.imageStatusWatched)!!
                // Available videos must carry a non-null watched flag, or the !! throws.
                imageStatus.visibility = if (item.watched!!) View.VISIBLE else View.GONE

                // Up to three loads into imageThumb can be started here: the Vimeo one from a
                // coroutine, then the media HLS source, then thumbUrl.
                val id = item.sources().vimeoId
                if (id != null) {
                    thumbnailJobs[item.id] = scope.launch {
                        val video = thumbnailLoader.getVimeoVideo(id)
                        // A null video or missing thumb still calls loadImage, with an empty url.
                        val url = video?.thumb ?: ""
                        imageThumb.loadImage(url, itemView, 15)
                    }
                }
                item.sources().media?.let {
                    imageThumb.loadImage(it.hls, itemView, 15)
                }
                item.thumbUrl?.let {
                    imageThumb.loadImage(it, itemView, 15)
                }
            }
        }
    }

    /**
     * The click listener is attached once per inflated view; it resolves the item at click time,
     * so rebinding needs no new listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<Video> {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_video_recycler, parent, false)
        val holder = VideoViewHolder(itemView)
        itemView.setOnClickListener(VideoItemClickListener(this, holder))
        return holder
    }

    override fun onViewRecycled(holder: DiffViewHolder<Video>) {
        // The thumbnail job is found through the item now at the holder's position, and cancelled
        // only if still running.
        val video = getItem(holder.adapterPosition)
        thumbnailJobs[video.id]?.let {
            if (!it.isCompleted)
                it.cancel()
        }
    }

    /**
     * Rows are matched by id, so an edited video keeps its row and rebinds when the full equality
     * in areContentsTheSame fails.
     */
    override fun areItemsTheSame(old: Video, new: Video): Boolean  {
        return old.id == new.id
    }

    override fun areContentsTheSame(old: Video, new: Video): Boolean {
        return old == new
    }
}
