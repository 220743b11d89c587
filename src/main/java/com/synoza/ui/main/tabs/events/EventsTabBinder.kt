/*
 * Checks that the events-tab root view holds every required child view with the expected type,
 * then hands the root to the generated FragmentEventsTabBinding.bind. Each lookup calls
 * ViewBindings.findChildViewById and then casts to a nullable type. A null result goes through
 * missing, which throws a NullPointerException naming the view's resource, so the first absent
 * view in this order stops binding. The object is itself a (View) -> FragmentEventsTabBinding
 * function, so it can be passed directly wherever such a binder function is expected.
 */
package com.synoza.ui.main.tabs.events

import android.view.View
import androidx.viewbinding.ViewBindings
import com.synoza.databinding.FragmentEventsTabBinding

/**
 * Stateless singleton; each invoke call works only on the view it is given.
 */
object EventsTabBinder : (View) -> FragmentEventsTabBinding {
    override fun invoke(view: View): FragmentEventsTabBinding {
        // Only an absent view gives null here. A view that exists but has another type makes the
        // nullable cast throw ClassCastException, so it never reaches missing.
        val allEventsButton =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.all_events_button) as android.widget.RadioButton?
                ?: missing(view, com.studyless.R.id.all_events_button)
        val buttonFilter =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.buttonFilter) as android.widget.ImageView?
                ?: missing(view, com.studyless.R.id.buttonFilter)
        val buttonMonthNext =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.buttonMonthNext) as android.widget.ImageButton?
                ?: missing(view, com.studyless.R.id.buttonMonthNext)
        val buttonMonthPrev =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.buttonMonthPrev) as android.widget.ImageButton?
                ?: missing(view, com.studyless.R.id.buttonMonthPrev)
        val eventsToShowRg =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.events_to_show_rg) as android.widget.RadioGroup?
                ?: missing(view, com.studyless.R.id.events_to_show_rg)
        val fragmentContainerFilter =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.fragmentContainerFilter) as androidx.fragment.app.FragmentContainerView?
                ?: missing(view, com.studyless.R.id.fragmentContainerFilter)
        val imageFilterActiveMark =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.imageFilterActiveMark) as android.widget.ImageView?
                ?: missing(view, com.studyless.R.id.imageFilterActiveMark)
        // Required by the layout, but not kept in the binding
        ViewBindings.findChildViewById<View>(view, com.studyless.R.id.layoutContent) as androidx.constraintlayout.widget.ConstraintLayout?
            ?: missing(view, com.studyless.R.id.layoutContent)
        ViewBindings.findChildViewById<View>(view, com.studyless.R.id.layoutTop) as androidx.constraintlayout.widget.ConstraintLayout?
            ?: missing(view, com.studyless.R.id.layoutTop)
        val noEvents =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.noEvents) as com.synoza.views.NoContentView?
                ?: missing(view, com.studyless.R.id.noEvents)
        val onlySelectedEventsButton =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.only_selected_events_button) as android.widget.RadioButton?
                ?: missing(view, com.studyless.R.id.only_selected_events_button)
        val recyclerEvents =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.recyclerEvents) as androidx.recyclerview.widget.RecyclerView?
                ?: missing(view, com.studyless.R.id.recyclerEvents)
        val textMonth =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.textMonth) as com.synoza.ui.company_custom_elements.CompanyFontTextView?
                ?: missing(view, com.studyless.R.id.textMonth)
        val textViewTimezoneInfo =
            ViewBindings.findChildViewById<View>(view, com.studyless.R.id.textViewTimezoneInfo) as com.synoza.ui.company_custom_elements.CompanyFontTextView?
                ?: missing(view, com.studyless.R.id.textViewTimezoneInfo)
        // The returned binding comes from bind, not from the locals above. The root must be a
        // FrameLayout, or this cast throws.
        return FragmentEventsTabBinding.bind(view as android.widget.FrameLayout)
    }

    // Reports the first required view that is absent from the layout
    private fun missing(view: View, id: Int): Nothing {
        // getResourceName throws Resources.NotFoundException when the ID has no resource entry,
        // and that exception would then surface instead.
        val resourceName = view.resources.getResourceName(id)
        // Returning Nothing lets missing sit on the right of each elvis operator, so every local
        // above has a non-null type.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
