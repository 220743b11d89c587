package com.synoza.views

import androidx.lifecycle.e_2
import androidx.lifecycle.x_2

class AudioViewSetupObserver(val audioView: AudioView): e_2 {

  /**
   * Forwards this lifecycle callback of the owner to audioView.initialized.
   */
  override fun b(owner: x_2) {
    audioView.initialized.V()
  }

  override fun d(owner: x_2) {
    if(audioView.playbackState != AudioView.PlaybackState.NONE) {
    }
  }

}
