/*
 * An error panel that shows a message and a retry button for an exception, or hides itself when
 * the exception is null. displayError fills in the text and wires the button to the exception's
 * retry callback. displayErrorDefault takes a string resource instead, defaulting to
 * R.string.error_exception with animation on.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.synoza.api.ApiException
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import app.ui.util.fadeIn
import app.ui.util.fadeOut

class ExceptionLoadingView (context: Context, attr: AttributeSet?): LinearLayout(context, attr) {

  init {
    LayoutInflater.from(context).inflate(R.layout.view_exeption_loading, this)
    orientation = VERTICAL
    gravity = Gravity.CENTER
  }


  fun displayError(e: ApiException?, message: String, animate: Boolean){
    if(e != null){
      findViewById<CompanyFontTextView>(R.id.textError)!!.text = message
      findViewById<View>(R.id.textException)!!.visibility = View.GONE
      findViewById<View>(R.id.buttonTryAgain)!!.apply{
        // Each call replaces the previous listener, so the button retries the latest exception.
        setOnClickListener(RetryClickListener(e))
      }

      if(animate) this.fadeIn(200) else visibility = View.VISIBLE
    }else{
      // Skips hiding when already gone, so repeated null calls don't re-run the fade.
      if(visibility != View.GONE) {
        if(animate) this.fadeOut(200) else visibility = View.GONE
      }
    }
  }

  companion object {

    @JvmOverloads
    @JvmStatic
    fun ExceptionLoadingView.displayErrorDefault(
      e: ApiException?,
      message: Int = R.string.error_exception,
      animate: Boolean = true
    ) = displayError(e, context.getString(message), animate)

    const val DEFAULT_FLAGS = 0

  }

  class RetryClickListener(val e: ApiException): OnClickListener {
    override fun onClick(v: View?) {
      // Does nothing when the exception carries no retry callback.
      e.retry?.invoke()
    }
  }

}
