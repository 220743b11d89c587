/*
 * Builds the learn screen's view binding from an inflated root view. Each required child is looked
 * up by ID, and a missing one aborts with a NullPointerException naming the resource. A layout
 * that lacks any of these IDs therefore fails when the binding is built, not later when the view
 * is used. The views that are found are then passed by position to ScreenLearnBinding, with the
 * root FrameLayout given in two positions.
 */
package com.synoza.ui.learn

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import app.ui.layouts.ScreenLearnBinding
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.ui.learn.views.LearnRecyclerDecksFrameLayout
import com.synoza.ui.learn.views.LearnTabsView
import com.synoza.views.NoContentView
import com.studyless.R

object LearnScreenBindingFactory : (View) -> ScreenLearnBinding {
    override fun invoke(view: View): ScreenLearnBinding {
        // Reports a required view that is absent from the layout
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // The root must be a FrameLayout; any other view type makes this cast throw
        // ClassCastException.
        val rootView = view as FrameLayout
        // Every lookup runs before the binding is built, including the views that are not passed
        // to it, so each ID listed here must exist in the layout.
        val buttonBack = view.findViewById<ImageView>(R.id.buttonBack) ?: missing(R.id.buttonBack)
        val buttonCommunication = view.findViewById<ImageButton>(R.id.buttonCommunication) ?: missing(R.id.buttonCommunication)
        val deckIsEmpty = view.findViewById<NoContentView>(R.id.deckIsEmpty) ?: missing(R.id.deckIsEmpty)
        val fragments = view.findViewById<FragmentContainerView>(R.id.fragments) ?: missing(R.id.fragments)
        val imageCurrentDeckArrow = view.findViewById<ImageView>(R.id.imageCurrentDeckArrow) ?: missing(R.id.imageCurrentDeckArrow)
        val layoutContent = view.findViewById<ConstraintLayout>(R.id.layoutContent) ?: missing(R.id.layoutContent)
        val layoutDecks = view.findViewById<ConstraintLayout>(R.id.layoutDecks) ?: missing(R.id.layoutDecks)
        val layoutFragments = view.findViewById<FrameLayout>(R.id.layoutFragments) ?: missing(R.id.layoutFragments)
        val layoutHeader = view.findViewById<LinearLayout>(R.id.layoutHeader) ?: missing(R.id.layoutHeader)
        val layoutRecyclerDecks = view.findViewById<LearnRecyclerDecksFrameLayout>(R.id.layoutRecyclerDecks) ?: missing(R.id.layoutRecyclerDecks)
        val learnIndicatorLine = view.findViewById<View>(R.id.learnIndicatorLine) ?: missing(R.id.learnIndicatorLine)
        val learnTabsView = view.findViewById<LearnTabsView>(R.id.learnTabsView) ?: missing(R.id.learnTabsView)
        val recyclerDecks = view.findViewById<RecyclerView>(R.id.recyclerDecks) ?: missing(R.id.recyclerDecks)
        val textCurrentDeck = view.findViewById<TextView>(R.id.textCurrentDeck) ?: missing(R.id.textCurrentDeck)
        val textNotAvailable = view.findViewById<CompanyFontTextView>(R.id.textNotAvailable) ?: missing(R.id.textNotAvailable)
        // The arguments are positional, so their order decides which property each view fills;
        // swapping two views of the same type still compiles but wires the wrong view.
        return ScreenLearnBinding(
            rootView,
            buttonBack,
            buttonCommunication,
            deckIsEmpty,
            imageCurrentDeckArrow,
            layoutDecks,
            layoutRecyclerDecks,
            rootView,
            learnIndicatorLine,
            learnTabsView,
            recyclerDecks,
            textCurrentDeck,
            textNotAvailable
        )
    }
}
