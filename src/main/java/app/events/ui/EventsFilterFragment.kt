/*
 * Builds a check box for each tag and each leader that the shared events view model exposes, and
 * writes every check into that filter's set flow. The view model belongs to the parent fragment,
 * so the tab sees each change as soon as it is made. Each new list from the view model rebuilds
 * its boxes, which take their checked state from the current filter.
 */
package app.events.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.studyless.R
import com.synoza.databinding.FragmentEventsFilterBinding
import com.synoza.ui.main.tabs.events.EventsFragmentViewModel
import delegates.viewBinding
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The filter panel of the events tab: the tags and the leaders of the events, each a check box.
 * Checked ones go to the tab's eventFilter (tags) and leaderFilter (leaders); with none checked,
 * nothing is filtered.
 */
class EventsFilterFragment : Fragment(R.layout.fragment_events_filter) {

    private val binding by viewBinding(FragmentEventsFilterBinding::bind)

    /**
     * Scoped to the parent fragment, so this panel and the events tab share one view model
     * instance.
     */
    private val viewModel: EventsFragmentViewModel by viewModels({ requireParentFragment() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new tag list rebuilds all the tag boxes, sorted by name.
        viewModel.tags.observe(viewLifecycleOwner) { tags ->
            fill(binding.layoutFilterTags, tags.sortedBy { it.name }, { it.name }, viewModel.eventFilterFlow)
        }
        viewModel.leaders.observe(viewLifecycleOwner) { leaders ->
            fill(binding.layoutFilterLeaders, leaders.sortedBy { it.name }, { it.name.orEmpty() }, viewModel.leaderFilterFlow)
        }
    }

    /**
     * Generic, so tags and leaders share one builder; the item type's equality decides which boxes
     * start checked.
     */
    private fun <T> fill(layout: ViewGroup, items: List<T>, name: (T) -> String, filter: MutableStateFlow<Set<T>>) {
        // The old boxes are dropped first, so a new list never doubles the rows.
        layout.removeAllViews()
        items.forEach { item ->
            layout.addView(CheckBox(requireContext()).apply {
                text = name(item)
                // Set before the listener is attached, so restoring the state does not write back
                // to the filter.
                isChecked = item in filter.value
                // Each change stores a new set, so the flow emits; adding an item that is already
                // present leaves the set equal and emits nothing.
                setOnCheckedChangeListener { _, checked ->
                    filter.value = if (checked) filter.value + item else filter.value - item
                }
            })
        }
    }
}
