/*
 * Password field with an eye icon at its end that switches the text between hidden and visible. A
 * touch listener checks whether a press lands in the icon area; if so it flips passwordVisible,
 * swaps the icon and input type, and consumes the event, and otherwise it lets the field handle
 * the touch as usual.
 */
package com.synoza.views

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.studyless.R

class PasswordEdit: AppCompatEditText {
    private var passwordVisible = false
    /**
     * Captured before the constructor body changes the input type, so it can be put back after
     * each change.
     */
    private val defaultTypeface: Typeface? = typeface

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        setImeOptions(EditorInfo.IME_ACTION_DONE)
        setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye_modern, 0)
        // Setting a password input type can replace the typeface, so the saved one is restored
        // after every input type change.
        typeface = defaultTypeface

        setOnTouchListener { view, event ->
            val rightDrawableBounds = (getCompoundDrawables()[2]?.bounds?.width() ?: 0) + paddingEnd
            when (event.action) {
                MotionEvent.ACTION_CANCEL -> {
                    performClick()
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_DOWN -> if (event.x >= width - rightDrawableBounds) {
                    performClick()
                    passwordVisible = !passwordVisible
                    val drawable = if (passwordVisible) R.drawable.ic_eye_modern_active else R.drawable.ic_eye_modern
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
                    setInputType(if (passwordVisible) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    typeface = defaultTypeface
                    return@setOnTouchListener true
                }
                // The release over the icon is consumed too, so the field doesn't act on the
                // second half of the toggle tap.
                MotionEvent.ACTION_UP -> if (event.x >= width - rightDrawableBounds) {
                    return@setOnTouchListener true
                }
            }
            // Every other touch falls through to normal text editing.
            false
        }
    }

}
