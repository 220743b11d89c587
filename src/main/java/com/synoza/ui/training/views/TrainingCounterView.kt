/*
 * A plain text view for one training counter; setString replaces its text with a value the caller
 * has already formatted.
 */
package com.synoza.ui.training.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One counter of a training (words, phrases, time): its icon beside its value. */
class TrainingCounterView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setString(value: String) {
        text = value
    }
}
