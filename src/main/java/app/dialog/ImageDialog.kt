/*
 * Cancelable dialog that shows one image loaded from imageUrl through GlideImageView, with a close
 * button that dismisses it the same way a background tap does. Its content layout is the view that
 * scales in on open.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.Lifecycle
import com.synoza.views.GlideImageView
import com.studyless.R

class ImageDialog(
    context: Context,
    lifecycle: Lifecycle,
    imageUrl: String
) : BaseDialog(context, lifecycle, R.layout.dialog_image_view, true) {

    override fun getContentLayout(): View = findViewById(R.id.layoutContent)

    init {
        findViewById<ImageButton>(R.id.close_button).setOnClickListener(
            ImageDialogCloseClickListener(
                this
            )
        )

        val imageView = findViewById<GlideImageView>(R.id.image)
        imageView.load(imageUrl, null)
    }
}
