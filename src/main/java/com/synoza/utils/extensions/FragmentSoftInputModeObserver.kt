package com.synoza.utils.extensions

import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.e_2
import androidx.lifecycle.x_2

class FragmentSoftInputModeObserver(val fragment: Fragment): e_2 {

  val softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
  var savedSoftInputMode = 0

  override fun a(owner: x_2) {
    // Saves the window's current mode before forcing resize, so the paired callback can restore
    // it.
    savedSoftInputMode = fragment.V().window.attributes.softInputMode
    fragment.V().window.setSoftInputMode(softInputMode)
  }

  override fun d(owner: x_2) {
    fragment.V().window.setSoftInputMode(savedSoftInputMode)
  }

}
