package com.synoza.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.e_2
import androidx.lifecycle.x_2
import app.common.ViewBindingProperty
import z1.a_2

class ViewBindingLazyObserver(
    val continuation: ViewBindingProperty<a_2>
): e_2 {

  val mainHandler = Handler(Looper.getMainLooper())

  override fun b(owner: x_2) {
    owner.w0().c(this)
    // Posted to the main looper, so wakeUpIfNeeded runs after this callback returns.
    mainHandler.post(continuation::wakeUpIfNeeded)
  }

}
