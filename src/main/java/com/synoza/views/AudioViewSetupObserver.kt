package com.synoza.views

import androidx.lifecycle.DefaultLifecycleObserver as e_2
import androidx.lifecycle.LifecycleOwner as x_2

class AudioViewSetupObserver(val audioView: AudioView): e_2 {

  /**
   * Forwards this lifecycle callback of the owner to audioView.initialized.
   */
  override fun onCreate(owner: x_2) {
    audioView.initialized.complete(Unit)
  }

  override fun onDestroy(owner: x_2) {
    if(audioView.playbackState != AudioView.PlaybackState.NONE) {
    }
  }

}
