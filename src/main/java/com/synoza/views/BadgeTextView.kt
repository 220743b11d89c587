/*
 * A text badge styled through a theme wrapper around its context, hidden at runtime until shown,
 * and scaled by a property animator. animateScale drives scaleX and scaleY together from their
 * current values through the given values, and it keeps a single animator, so each new call
 * cancels the one before.
 */
package com.synoza.views

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.BaseInterpolator
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import com.studyless.R
import app.ui.widgets.FadeCancelableEndListener

class BadgeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(
    ContextThemeWrapper(context, R.style.AppTheme_TextBadge2),
    attrs,
    0
) {

  var count = 0

  var scaleAnimator: ObjectAnimator? = null

  init{
    // Edit mode is skipped so the layout editor still previews the badge.
    if (!this.isInEditMode) visibility = View.GONE
  }

  fun animateScale(
    interpolator: BaseInterpolator,
    duration: Long,
    values: FloatArray,
    endAction: (() -> Unit)? = null
  ){
    val scaleXPropertyValuesHolder = PropertyValuesHolder.ofFloat(
      View.SCALE_X,
      this.scaleX,
      *values
    )
    val scaleYPropertyValuesHolder = PropertyValuesHolder.ofFloat(
      View.SCALE_Y,
      this.scaleY,
      *values
    )

    // Cancelled before being replaced, so two animators never drive the same scale properties.
    scaleAnimator?.cancel()
    scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
      this,
      scaleXPropertyValuesHolder,
      scaleYPropertyValuesHolder
    )
    scaleAnimator!!.apply {
      this.duration = duration
      this.interpolator = interpolator
      if(endAction != null) addListener(FadeCancelableEndListener(endAction))
      start()
    }
  }

}
