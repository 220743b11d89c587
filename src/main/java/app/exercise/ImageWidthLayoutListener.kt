/*
 * Adds the answer images once the images container has been laid out and its width is known. It
 * repeats the popup's sizing rule: full width for one image, or half the width minus 10dp
 * otherwise, with a 16:9 height. It reads the container and the inflater through the popup's
 * `binding`.
 */
package app.exercise

import android.view.View
import com.synoza.models.ApiFileUrl
import com.synoza.databinding.ItemCorrectAnswerImageBinding
import utils.dpToPx
import kotlin.math.roundToInt

class ImageWidthLayoutListener(
        private val images: List<ApiFileUrl>,
        private val popup: CorrectAnswerPopup,
    ) : View.OnLayoutChangeListener {

        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // Removing itself first makes the listener run once; adding children causes another
            // layout, which would otherwise add the images again.
            v.removeOnLayoutChangeListener(this)
            val width: Int
            if (images.size == 1) {
                width = popup.binding.layoutImages.width
            } else {
                width = (popup.binding.layoutImages.width / 2) - dpToPx(10, popup)
            }
            // 16:9 aspect ratio
            val height = (width / (16f / 9f)).roundToInt()
            // Each image is inflated straight into the container, given the computed size, and
            // then loaded from its URL.
            images.forEach { image ->
                val img = ItemCorrectAnswerImageBinding.inflate(popup.layoutInflater, popup.binding.layoutImages, true).root
                val layoutParams = img.layoutParams
                layoutParams.width = width
                layoutParams.height = height
                img.layoutParams = layoutParams
                img.load(image.url, null)
            }
        }
    }
