/*
 * A centered vertical reward badge, inflated from its own layout and drawn on an oval background
 * tinted with the primary color through ViewUtils.
 */
package app.ui.widgets

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.util.ViewUtils
import com.studyless.R

class SmallRewardView(
    context: Context,
) : LinearLayout(context, null) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_small_reward, this)

        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.oval_shape)

        ViewUtils.setBackgroundTint(this, ViewUtils.getColorStateList(this, R.color.colorPrimary))

        // The badge starts fully transparent, so it stays invisible until something raises its
        // alpha.
        alpha = 0f
    }
}
