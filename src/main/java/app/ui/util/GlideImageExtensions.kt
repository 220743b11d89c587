/*
 * Loads any Glide source into this ImageView, center-cropped, then with rounded corners of the
 * given radius.
 */
package app.ui.util

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

fun ImageView.loadImage(
	loadSource: Any,
	contextView: View,
	radius: Int
) {
	// The request is tied to contextView's lifecycle; cropping runs before rounding, so the
	// corners fit the cropped frame.
	Glide.with(contextView)
		.load(loadSource)
		.transform(MultiTransformation(
			CenterCrop(),
			RoundedCorners(radius)))
		.into(this)
}
