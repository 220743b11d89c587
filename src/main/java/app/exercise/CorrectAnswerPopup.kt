/*
 * Shows a popup with an exercise's correct answer, which can hold text, audio players and images.
 * Each section is made visible and filled only when its constructor argument is non-null. The
 * positive button closes the popup and then runs `onDismiss`. Image sizes depend on the images
 * container's width. If that container is already laid out, the images are added at once;
 * otherwise `ImageWidthLayoutListener` adds them after layout, reading this popup's public
 * `binding`.
 */
package app.exercise

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import app.popups.base.PopupFragment
import com.synoza.databinding.ItemCorrectAnswerImageBinding
import delegates.viewBinding
import utils.dpToPx
import com.synoza.models.ApiFileUrl
import com.synoza.views.AudioView
import com.studyless.R
import app.data2.AppPrefs
import kotlin.math.roundToInt

class CorrectAnswerPopup(
    private val answerText: String? = null,
    private val answerGravity: Int = Gravity.TOP or Gravity.START,
    private val imageUrls: List<ApiFileUrl>? = null,
    private val audioUrls: List<ApiFileUrl>? = null,
    private val onDismiss: (() -> Unit)? = null,
) : PopupFragment<Unit>(R.layout.popup_exercise_correct_answer, false, false) {

    /**
     * This is public because `ImageWidthLayoutListener` reads `layoutImages` and `layoutInflater`
     * through the popup.
     */
    val binding by viewBinding(CorrectAnswerBinder)

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // `onDismiss` is passed to `close`, so it runs from the positive button and not from other
        // ways the popup may be closed.
        binding.buttonPositive.setOnClickListener {
            close { onDismiss?.invoke() }
        }
        // Shrink the scroll view to its content when the content is shorter
        binding.scrollViewChild.doOnPreDraw {
            if (binding.scrollViewChild.height < binding.scrollView.height) {
                binding.scrollView.layoutParams = binding.scrollView.layoutParams.apply {
                    height = binding.scrollViewChild.height
                }
                binding.layoutContent.layoutParams = binding.layoutContent.layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
        if (answerText != null) {
            binding.textCorrectAnswer.visibility = View.VISIBLE
            binding.textCorrectAnswer.text = answerText
            binding.textCorrectAnswer.gravity = answerGravity
            // Size in pixels is the dimension times the user text scale, with 1 when no scale is
            // stored; e.g. 16px × 1.25 = 20px.
            binding.textCorrectAnswer.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.exercises_answer_text_size) * (AppPrefs.textScale.value ?: 1f)
            )
        }
        if (audioUrls != null) {
            binding.layoutAudios.visibility = View.VISIBLE
            // Each item is inflated against `layoutAudios` for its layout params but not attached,
            // then added by hand. The cast assumes the item layout's root is an `AudioView`, set
            // up with the view lifecycle.
            audioUrls.forEach { audioUrl ->
                (layoutInflater.inflate(R.layout.item_correct_answer_audio, binding.layoutAudios, false)
                    .also { binding.layoutAudios.addView(it) } as AudioView)
                    .setup(viewLifecycleOwner.lifecycle, audioUrl)
            }
        }
        if (imageUrls != null) {
            binding.layoutImages.visibility = View.VISIBLE
            // A width can be read only after layout has finished with no pending request;
            // otherwise the work is deferred to a layout listener.
            if (binding.layoutImages.isLaidOut && !binding.layoutImages.isLayoutRequested) {
                val width: Int
                if (imageUrls.size == 1) {
                    width = binding.layoutImages.width
                } else {
                    // With two or more images, each takes half the width minus 10dp. For example,
                    // with 1000px and `dpToPx` giving 20, width is 480 and height is 480 × 9 / 16
                    // = 270.
                    width = (binding.layoutImages.width / 2) - dpToPx(10, this)
                }
                // 16:9 aspect ratio
                val height = (width / (16f / 9f)).roundToInt()
                imageUrls.forEach { image ->
                    val img = ItemCorrectAnswerImageBinding.inflate(layoutInflater, binding.layoutImages, true).root
                    val layoutParams = img.layoutParams
                    layoutParams.width = width
                    layoutParams.height = height
                    img.layoutParams = layoutParams
                    img.load(image.url, null)
                }
            } else {
                // The listener is registered on `layoutImages`, so it receives that view as `v`.
                binding.layoutImages.addOnLayoutChangeListener(ImageWidthLayoutListener(imageUrls, this))
            }
        }
    }
}
