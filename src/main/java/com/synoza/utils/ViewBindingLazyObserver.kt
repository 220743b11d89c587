package com.synoza.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.common.ViewBindingProperty
import androidx.viewbinding.ViewBinding

class ViewBindingLazyObserver(
    val bindingProperty: ViewBindingProperty<ViewBinding>
): DefaultLifecycleObserver {

  val mainHandler = Handler(Looper.getMainLooper())

  override fun onDestroy(owner: LifecycleOwner) {
    owner.lifecycle.removeObserver(this)
    // Posted to the main looper, so dropBinding runs after this callback returns.
    mainHandler.post(bindingProperty::dropBinding)
  }

}
