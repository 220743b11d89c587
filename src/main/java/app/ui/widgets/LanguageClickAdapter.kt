package app.ui.widgets

import com.synoza.ui.settings.LanguageAdapter
import com.synoza.views.LanguagesView

/**
 * Passes each tapped item to the view's language handler.
 */
internal class LanguageClickAdapter(private val view: LanguagesView) : (LanguageAdapter.Item) -> Unit {
    override fun invoke(item: LanguageAdapter.Item) {
        view.onClickLanguage(item)
    }
}
