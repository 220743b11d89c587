/*
 * Text helpers for views with custom fonts: measuring how tall some text would be in this view,
 * and applying a font resource.
 */
package app.ui.util

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import android.util.TypedValue

fun CompanyFontTextView.measureTextHeight(text: String, textSize: Float): Int {
	val textView = TextView(getContext())
	textView.setText(text)
	textView.setTypeface(typeface)
	// textSize is taken in pixels, not sp.
	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
	textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
	// A throwaway TextView is measured at this view's exact width with unlimited height, so its
	// lines wrap as they would here. Before layout, getWidth is 0.
	textView.measure(
		View.MeasureSpec.makeMeasureSpec(
			this@measureTextHeight.getWidth(),
			View.MeasureSpec.EXACTLY),
		View.MeasureSpec.makeMeasureSpec(
			0, View.MeasureSpec.UNSPECIFIED))
	return textView.getMeasuredHeight()
}

fun TextView.applyFontResource(fontResId: Int) {
	typeface = ResourcesCompat.getFont(context, fontResId)
}
