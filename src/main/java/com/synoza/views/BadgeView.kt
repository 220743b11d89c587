package com.synoza.views

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.BaseInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import com.studyless.R
import app.ui.widgets.ScaleCancelableEndListener

class BadgeView(context: Context, attrs: AttributeSet?) : View(
    context,
    attrs,
    0,
    R.style.AppTheme_Badge2
){

  var scaleAnimator: ObjectAnimator? = null

  init{
    if (!this.isInEditMode) visibility = GONE
  }

  /**
   * Shows the badge for a positive count and hides it otherwise. Only a change of visibility
   * animates, so repeating the same state does nothing; a show while a hide still shrinks the
   * badge is a change.
   */
  fun setBadgeVisibility(count: Int, animate: Boolean) {
    if(count > 0) {
      if(visibility != VISIBLE || scaleAnimator?.isRunning == true) {
        visibility = VISIBLE
        if(animate) {
          // After an animated hide the scale stays at 0, so this grow-in starts from zero.
          animateScale(
              OvershootInterpolator(3f),
              1f
          )
        } else {
          // A running shrink stops, and the scale an animated hide left goes back to full size.
          scaleAnimator?.cancel()
          scaleX = 1f
          scaleY = 1f
        }
      }
    }else{
      if(visibility == VISIBLE) {
        if(animate) {
          animateScale(
              LinearInterpolator(),
              0f,
          ) {
            // GONE is set only when the shrink ends, so the shrink stays visible.
            visibility = GONE
          }
        } else {
          visibility = GONE
        }
      }
    }
  }

  fun animateScale(
      interpolator: BaseInterpolator,
      vararg values: Float,
      endAction: (() -> Unit)? = null
  ){
    val scaleXPropertyValuesHolder = PropertyValuesHolder.ofFloat(
        SCALE_X,
        this.scaleX,
        *values
    )
    val scaleYPropertyValuesHolder = PropertyValuesHolder.ofFloat(
        SCALE_Y,
        this.scaleY,
        *values
    )

    scaleAnimator?.cancel()
    scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        scaleXPropertyValuesHolder,
        scaleYPropertyValuesHolder
    )
    scaleAnimator!!.apply {
      duration = 300L
      this.interpolator = interpolator
      if(endAction != null) addListener(ScaleCancelableEndListener(endAction))
      start()
    }
  }

}
