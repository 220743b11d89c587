/*
 * A player view built on ExoPlayer's StyledPlayerView that can switch its hosting activity between
 * a landscape lock and the unspecified orientation, and can show or hide its playback controls.
 */
package com.synoza.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.StyledPlayerView

class CustomPlayerView(context: Context, attrs: AttributeSet?): StyledPlayerView(context,attrs) {


  var autoRotate = true

  fun toggleOrientation(){
    // Throws ClassCastException unless the view was created with an Activity context.
    val activity = (context as Activity)
    if(autoRotate){
      activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
      autoRotate = false
    }else{
      activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
      autoRotate = true
    }
  }

  /** Shows the playback controls, or hides them when they show. */
  fun toggleControls() {
    if (isControllerFullyVisible) hideController() else showController()
  }

}
