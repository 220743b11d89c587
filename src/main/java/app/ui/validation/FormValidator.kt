/*
 * Collects EditText fields, each with an ordered list of validator functions, and checks them on
 * demand. addField wraps each EditText in a ValidatedField, which looks for its TextInputLayout
 * and shows the first failing validator's message there. isValid and getErrorAt both rerun
 * validate on every field, so calling either one also updates the displayed errors.
 */
package app.ui.validation

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.ui.util.trimmedText
import com.google.android.material.textfield.TextInputLayout

class FormValidator(private val context: Context) {

    // Validates every field, then returns the error of the field at the given position
    fun getErrorAt(position: Int): String? {
        // The list order matches the order of addField calls, so position 0 is the first field
        // added.
        val errors = fields.map { if (it.validate()) null else it.error }
        // A position at or past the end yields null instead of throwing.
        return if (position < errors.size) errors[position] else null
    }

    /**
     * count visits every field instead of stopping at the first failure, so all invalid fields
     * show their errors at once.
     */
    fun isValid() = fields.count { it.validate() } == fields.size

    private val fields = arrayListOf<ValidatedField>()

    fun addField(editText: EditText, vararg validators: (context: Context, value: String) -> Pair<Boolean, String?>) {
        fields.add(ValidatedField(editText, validators))
    }

    inner class ValidatedField(internal val editText: EditText, private val validators: Array<out (context: Context, value: String) -> Pair<Boolean, String?>>) {
        /**
         * Expects the EditText to sit inside a child of the TextInputLayout; with any other
         * nesting this is null and errors are never displayed.
         */
        private val layout by lazy {
            (editText.parent as ViewGroup?)?.parent as? TextInputLayout
        }
        var error: String? = null
            set(value) {
                field = value
                layout?.isErrorEnabled = value != null
                layout?.error = value
            }

        /**
         * The listener is added only when a layout exists, and any edit clears the shown error
         * until the next validate.
         */
        init {
            layout?.let {
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                    override fun afterTextChanged(s: Editable?) {
                        error = null
                    }
                })
            }
        }

        fun validate(): Boolean {
            // A field hidden by its own visibility or its layout's visibility counts as valid and
            // keeps whatever error it already had.
            if ((layout == null || layout!!.visibility == View.VISIBLE) && editText.visibility == View.VISIBLE) {
                val value = editText.trimmedText
                for (validator in validators) {
                    val validationResult = validator(context, value)
                    // The first validator that returns a message ends the check with false; for
                    // example, an empty email fails on the empty rule before the pattern is tried.
                    validationResult.second?.let { error ->
                        if (validationResult.first) {
                            this.error = error
                        }
                        return false
                    }
                }
                // Clears the error only after every validator has returned null.
                error = null
            }
            return true
        }
    }

}
