/*
 * Shows the supported app languages as a flag dropdown and switches the app language when the user
 * picks a different one. The constructor reads a compact flag and a preview index, installs
 * LangSpinnerAdapter and selects the saved language from AppPrefs. Outside the layout editor it
 * also attaches ItemSelectedListener, which hands a new choice to MainActivity.changeLanguage.
 * Compact mode narrows both the measured width and the collapsed item to a flag only.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import com.synoza.ui.MainActivity
import com.studyless.R
import app.config.AppLanguage
import app.config.StyleableAttrs
import app.data2.AppPrefs
import app.ui.util.getDrawableCompat
import utils.dpToPx

class LanguageSpinner(private val context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs, 0, 1) {
    /**
     * Read from attribute 0; it shrinks the spinner to 80 dp and hides the text in the collapsed
     * item.
     */
    val compact: Boolean

    init {
        // setup spinner by defining background (for every language spinner instance)
        background = getContext().getDrawableCompat(R.drawable.language_spinner_bg)

        // Passing NO_FLAGS as both default style arguments means no default style supplies values.
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.languageSpinner, NO_FLAGS, NO_FLAGS)
        compact = array.getBoolean(0, false)
        val editModeSelectedIdx = array.getInteger(1, 0)
        try {
            if (isInEditMode.not()) {
                // popup background
                setPopupBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.languages_dropdown_bg))
                // adapter
                val langs = AppLanguage.SUPPORTED_LANGUAGES
                adapter = LangSpinnerAdapter(context, langs, compact)
                // user selected language
                val idx = langs.map { it.languageTag }.indexOf(AppPrefs.language.languageTag)
                setSelection(if (idx > -1) idx else 0)
                // The listener is attached in a posted runnable rather than during construction.
                // It acts only when the choice differs from AppPrefs.language, so restoring the
                // saved selection does not change the language again.
                post { onItemSelectedListener = ItemSelectedListener(this@LanguageSpinner) }
            }
            else {
                // edit mode
                val langs = AppLanguage.SUPPORTED_LANGUAGES
                adapter = LangSpinnerAdapter(context, langs, compact)
                // The preview index is capped at the last index of langs.
                val idx = langs.lastIndex.let { if (it > editModeSelectedIdx) editModeSelectedIdx else it }
                setSelection(idx)
            }
        } finally {
            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is fixed whatever the width spec says, and the height takes the spec's size
        // whatever its mode; at density 2.0, compact gives 160 px and full gives 360 px.
        val width = (if (compact) 80f else 180f).dpToPx(context).toInt()
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }



    // Custom adapter for displaying flags in the Spinner
    class LangSpinnerAdapter(
        context: Context,
        val supportedLanguages: List<AppLanguage>,
        private val compactMode: Boolean
    ) : ArrayAdapter<AppLanguage>(context, R.layout.language_spinner_item, supportedLanguages) {

        /**
         * Inflates a new view on every call, ignoring convertView; isDropDown decides the check
         * mark and whether the compact layout applies.
         */
        private fun createItemView(position: Int, parent: ViewGroup, isDropDown: Boolean): View {
            val view = LayoutInflater.from(context).inflate(R.layout.language_spinner_item, parent, false)

            val text = view.findViewById<TextView>(R.id.languageText)!!
            val flag = view.findViewById<ImageView>(R.id.flagIcon)!!

            // For compact mode in selected view (top)
            if (compactMode && !isDropDown) {
                // In compact mode the collapsed item is 70 dp wide and shows only the flag.
                val params = view.layoutParams
                params.width = 70f.dpToPx(context).toInt() // Set desired width for spacing
                view.layoutParams = params
                text.visibility = View.GONE
            }

            // Set language name and flag
            text.text = context.resources.getString(supportedLanguages[position].nameRes)
            flag.setImageResource(supportedLanguages[position].flagRes)

            val checkIcon = view.findViewById<View>(R.id.checkIcon)
            val space = view.findViewById<TextView>(R.id.space)

            // Show check icon only in dropdown view
            if (!isDropDown) {
                checkIcon!!.visibility = View.GONE
                space!!.visibility = View.GONE
            } else {
                // Show check icon for selected item in dropdown view
                val selectedLang = AppPrefs.language
                // The check mark follows AppPrefs.language, compared by tag, at the moment the row
                // is built.
                checkIcon!!.visibility = if (selectedLang.languageTag == supportedLanguages[position].languageTag) View.VISIBLE else View.GONE
            }

            return view
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createItemView(position, parent, true)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createItemView(position, parent, false)
        }
    }

    class ItemSelectedListener(val spinner: LanguageSpinner) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The adapter's list supplies the language at position; nothing happens for the
            // current language, or when the spinner's context is not a MainActivity.
            val selectedLanguage = (parent as LanguageSpinner).adapter.let { (it as LangSpinnerAdapter).supportedLanguages[position] }
            if (selectedLanguage != AppPrefs.language) {
                val activity = spinner.context as? MainActivity
                activity?.changeLanguage(selectedLanguage)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }


    companion object {
        const val NO_FLAGS = 0
    }
}
