/*
 * Holds the learn screen's root and twelve child views as passed in, each a read-only property
 * with its concrete type, such as LearnTabsView, so callers need no casts. getRoot returns the
 * private rootView as a FrameLayout. layoutRoot is a separate FrameLayout property, and whether it
 * is the same view depends only on what the caller passed.
 */
package app.ui.layouts

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.ui.learn.views.LearnRecyclerDecksFrameLayout
import com.synoza.ui.learn.views.LearnTabsView
import com.synoza.views.NoContentView

/** The views of screen_learn, as LearnScreenBindingFactory finds them. */
class ScreenLearnBinding(
    private val rootView: FrameLayout,
    val buttonBack: ImageView,
    val buttonCommunication: ImageButton,
    val deckIsEmpty: NoContentView,
    val imageCurrentDeckArrow: ImageView,
    val layoutDecks: ConstraintLayout,
    val layoutRecyclerDecks: LearnRecyclerDecksFrameLayout,
    val layoutRoot: FrameLayout,
    val learnIndicatorLine: View,
    val learnTabsView: LearnTabsView,
    val recyclerDecks: RecyclerView,
    val textCurrentDeck: TextView,
    val textNotAvailable: CompanyFontTextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
