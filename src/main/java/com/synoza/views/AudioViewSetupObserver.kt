/*
 * Completes the audio view's initialized handle with Unit when the observed lifecycle is created.
 */
package com.synoza.views

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AudioViewSetupObserver(val audioView: AudioView): DefaultLifecycleObserver {

  override fun onCreate(owner: LifecycleOwner) {
    audioView.initialized.complete(Unit)
  }

  override fun onDestroy(owner: LifecycleOwner) {
    if(audioView.playbackState != AudioView.PlaybackState.NONE) {
    }
  }

}
