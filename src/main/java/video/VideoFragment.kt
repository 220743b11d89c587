/*
 * Stores an image address in the fragment's arguments and loads it with Glide into a plain
 * ImageView.
 */
package video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

/**
 * The video of an event: its preview image. The event's Video carries no stream address, so no
 * player is started here.
 */
class VideoFragment : Fragment() {

    /**
     * The values are kept as arguments, so they survive recreation and the image loads again after
     * a restore.
     */
    fun setVideo(url: String?, id: Int) {
        arguments = bundleOf("url" to url, "id" to id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(requireContext()).apply {
            adjustViewBounds = true
            // A null url leaves the image empty.
            requireArguments().getString("url")?.let { Glide.with(this@VideoFragment).load(it).into(this) }
        }
}
