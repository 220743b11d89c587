/*
 * Switches the fragment's activity window to adjust-resize soft input when the observed lifecycle
 * is created, and puts back the mode it found there when that lifecycle is destroyed; onDestroy
 * without an earlier onCreate restores 0.
 */
package com.synoza.utils.extensions

import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class FragmentSoftInputModeObserver(val fragment: Fragment): DefaultLifecycleObserver {

  val softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
  var savedSoftInputMode = 0

  override fun onCreate(owner: LifecycleOwner) {
    savedSoftInputMode = fragment.requireActivity().window.attributes.softInputMode
    fragment.requireActivity().window.setSoftInputMode(softInputMode)
  }

  override fun onDestroy(owner: LifecycleOwner) {
    fragment.requireActivity().window.setSoftInputMode(savedSoftInputMode)
  }

}
