/*
 * A function object that hands each chosen language item to the languages view's change handler.
 */
package app.ui.widgets

import languages.LanguageAdapter
import com.synoza.views.LanguagesView

internal class LanguageClickAdapter(private val view: LanguagesView) : (LanguageAdapter.LanguageItem) -> Unit {
    override fun invoke(item: LanguageAdapter.LanguageItem) {
        view.onLanguageChanged(item)
    }
}
