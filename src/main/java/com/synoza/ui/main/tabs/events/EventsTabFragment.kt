/*
 * Shows the events tab as one month at a time, with previous and next arrows, tag and leader
 * filters from a child filter fragment, and a switch between all events and only interested ones.
 * drawData rebuilds the ascending months list from each new view-model data set and picks which
 * month to show. showEventsAt then narrows the events to that month and to the active filters,
 * feeds the adapter, and sets the arrows and title. The months, selectedIndex and selectedMonth
 * fields are shared by drawData, the arrow listeners and refreshFilterIndicator, and showEventsAt
 * keeps the last two in step. onViewCreated sets monthFormat before bindViewModel, and
 * formatMonthTitle depends on it.
 */
package com.synoza.ui.main.tabs.events

import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.base.DataFragment
import delegates.viewBinding
import com.google.android.gms.internal.play_billing.DateNumberHelpers
import com.synoza.models.CourseType
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.Tag
import com.studyless.R
import app.events.ui.ButtonTintListener
import app.events.ui.EventsAdapter
import app.events.ui.EventsFilterFragment
import events.EventsToShowCheckedListener
import kotlinx.coroutines.launch
import app.events.ui.HideVisibleOnTouch
import app.events.ui.observeLeaderFilterJob
import app.events.ui.observeRegisteredOnlyJob
import app.events.ui.observeTagFilterJob
import app.events.ui.ToggleTintListener
import app.events.ui.ToggleVisibilityOnClick
import app.events.ui.TouchListenerAdapter
import app.data2.AppPrefs
import text.Strings
import ui.hide
import java.text.SimpleDateFormat
import java.util.Calendar

class EventsTabFragment : DataFragment<EventsFragmentViewModel.Data>(R.layout.fragment_events_tab) {

    /**
     * Built from the fragment root by EventsTabBinder, so a layout missing a required view fails
     * with that view's resource name.
     */
    val binding by viewBinding(EventsTabBinder)

    override fun screenName() = "EventsTab"
    override fun shouldApplyInsets() = true
    override fun isEditProfile() = true
    val viewModel: EventsFragmentViewModel by viewModels()

    /**
     * Assigned inside the child-fragment transaction in onViewCreated.
     */
    private var filterFragment: EventsFilterFragment? = null

    /**
     * Lazy, so the adapter and its EventClickHandler bound to this fragment are created on first
     * use through value.
     */
    private val adapterDelegate = lazy { EventsAdapter(EventClickHandler(this)) }

    /**
     * Holds calendars for day 1 of each month that has events, built the same way as currentMonth
     * in drawData so that timeInMillis comparisons match. Every drawData call rebuilds it.
     */
    private val months = mutableListOf<Calendar>()
    /**
     * drawData uses this to stay on the same month across data updates, matching by timeInMillis.
     */
    private var selectedMonth: Calendar? = null
    private lateinit var monthFormat: SimpleDateFormat
    /**
     * Position in months of the month shown, or -1 when months is empty. The arrow listeners step
     * one either way from it.
     */
    private var selectedIndex: Int = -1

    override suspend fun drawData(oldData: EventsFragmentViewModel.Data?, newData: EventsFragmentViewModel.Data) {
        super.drawData(oldData, newData)

        // Nothing is drawn until the user and the subject are known
        val subject = AppPrefs.userInfoStore.value?.subject ?: return
        // Only chooses which no-content text showEventsAt shows when there are no months.
        val isGeneral = subject.subjectType == CourseType.GENERAL

        months.clear()

        // One entry per month that has events, in ascending order
        newData.events.forEach {
            val eventDate = Calendar.getInstance().apply {
                timeInMillis = it.date
            }

            val monthStart = DateNumberHelpers.startOfDay(
                Calendar.getInstance().apply {
                    timeInMillis = eventDate.timeInMillis
                    set(
                        Calendar.DAY_OF_MONTH,
                        eventDate.getActualMinimum(Calendar.DAY_OF_MONTH),
                    )
                },
            )
            // A month is added only when it is later than the last entry, so events must arrive
            // sorted by date. For example, March 3, March 20 and April 2 give [March 1, April 1],
            // but April before March would leave only April.
            if (months.isEmpty() || monthStart.timeInMillis > months.last().timeInMillis) {
                months.add(monthStart)
            }
        }
        // Keeps the previous month only if the rebuilt list still has it, replacing it with the
        // list's own instance. Otherwise it becomes null, and a month is picked below.
        selectedMonth = selectedMonth?.let { previous ->
            months.find { it.timeInMillis == previous.timeInMillis }
        }
        if (selectedMonth == null) {
            val currentMonth =
                DateNumberHelpers.startOfDay(
                    Calendar.getInstance().apply {
                        set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
                    },
                )

            // Prefer the current month, then the nearest later one, then the latest earlier one
            var pos =
                months.indexOfFirst {
                    it.timeInMillis == currentMonth.timeInMillis
                }

            if (pos == -1) {
                pos =
                    months.indexOfFirst {
                        it.timeInMillis > currentMonth.timeInMillis
                    }
            }
            if (pos == -1) {
                pos =
                    months.indexOfLast {
                        it.timeInMillis < currentMonth.timeInMillis
                    }
            }
            // Reached only when months is empty. showEventsAt then takes its empty branch, after
            // index 0 has disabled both arrows.
            if (pos == -1) pos = 0

            showEventsAt(pos, newData.events, isGeneral)
        } else {
            // selectedMonth is an element of months here, so indexOf finds it.
            showEventsAt(months.indexOf(selectedMonth), newData.events, isGeneral)
        }
    }

    /**
     * The day range comes from the current Monday–Sunday week, not from month; only the month
     * name comes from month. For a week from the 29th to the 4th, the title starts with "29-4".
     */
    private fun formatMonthTitle(month: Calendar): String {
        val week =
            Calendar.getInstance().apply {
                firstDayOfWeek = Calendar.MONDAY
                set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
            }

        // Calendar.getInstance() is the current time, so this day is in the current week whatever
        // month is passed in.
        val weekStart = week.get(Calendar.DAY_OF_MONTH)
        week.firstDayOfWeek = Calendar.MONDAY
        week.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)

        val weekEnd = week.get(Calendar.DAY_OF_MONTH)

        var formattedDate = monthFormat.format(month.time)
        // The LLLL pattern gives the standalone month name, which some locales write in lower
        // case. Only the first character is upper-cased, so "marzo" becomes "Marzo".
        if (formattedDate.isNotEmpty()) {
            formattedDate = formattedDate[0].uppercaseChar() + formattedDate.substring(1)
        }

        return "$weekStart-$weekEnd ${Strings.concat(formattedDate, " ")}"
    }

    private fun showEventsAt(
        index: Int,
        events: List<Event>?,
        isGeneral: Boolean,
    ) = with(binding) {
        // The arrow listeners pass data?.events, which is null before any data has arrived;
        // nothing changes then.
        if (events == null) {
            return@with
        }

        var eventsCount = 0
        var selectedCount = 0
        // Takes the largest registeredUserEvents and the largest userEventsLimit across all events
        // passed in, not only those of the shown month. For example, limits 2 and 5 publish 5.
        for (event in events) {
            if (eventsCount < event.registeredUserEvents) {
                eventsCount = event.registeredUserEvents
            }
            if (selectedCount < event.userEventsLimit) {
                selectedCount = event.userEventsLimit
            }
        }
        this@EventsTabFragment.viewModel.mutableEventCount.value = eventsCount
        this@EventsTabFragment.viewModel.mutableSelectedCount.value = selectedCount

        // Index 0 disables previous and enables next only when there are two or more months. The
        // last index disables next, and any other index enables both. With one month, index 0
        // matches first, so both arrows end disabled.
        when (index) {
            0 -> {
                buttonMonthPrev.isEnabled = false
                buttonMonthPrev.alpha = 0.5f
                if (months.size >= 2) {
                    buttonMonthNext.isEnabled = true
                    buttonMonthNext.alpha = 1f
                } else {
                    buttonMonthNext.isEnabled = false
                    buttonMonthNext.alpha = 0.5f
                }
            }

            months.lastIndex -> {
                buttonMonthPrev.isEnabled = true
                buttonMonthPrev.alpha = 1f
                buttonMonthNext.isEnabled = false
                buttonMonthNext.alpha = 0.5f
            }

            else -> {
                buttonMonthPrev.isEnabled = true
                buttonMonthPrev.alpha = 1f
                buttonMonthNext.isEnabled = true
                buttonMonthNext.alpha = 1f
            }
        }

        if (months.isNotEmpty()) {
            // index must be a valid position in months.
            val startDate = months[index]
            val startTimeInMillis = startDate.timeInMillis
            // Same instant moved to the month's last day, for example 30 for April or 29 for
            // February in a leap year.
            val endDateTimeInMillis =
                Calendar.getInstance().apply {
                    timeInMillis = startTimeInMillis
                    set(
                        Calendar.DAY_OF_MONTH,
                        startDate.getActualMaximum(Calendar.DAY_OF_MONTH),
                    )
                }.timeInMillis

            // Moves to the end of that last day, so the inclusive range below includes its evening
            // events.
            val endDate =
                Calendar.getInstance().apply {
                    timeInMillis = endDateTimeInMillis
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 59)
                }

            textMonth.text = formatMonthTitle(startDate)
            buttonMonthPrev.visibility = View.VISIBLE
            buttonMonthNext.visibility = View.VISIBLE

            // Filter options are collected from the month's events before filtering, so choosing a
            // filter does not remove the other options.
            val tags = mutableSetOf<Tag>()
            val leaders = mutableSetOf<Leader>()

            var filteredEvents: List<Event> = events.filter { it.date in startTimeInMillis..endDate.timeInMillis }
            for (event in filteredEvents) {
                // Events with null tags add nothing to the options.
                tags += event.tags?.toSet() ?: emptySet()
                event.leader?.let { leaders += it }
            }
            this@EventsTabFragment.viewModel.mutableTags.value = tags
            this@EventsTabFragment.viewModel.mutableLeaders.value = leaders

            // An event without tags is left out while a tag filter is active
            val tagFilter = this@EventsTabFragment.viewModel.eventFilter.value
            if (tagFilter.isNotEmpty()) {
                filteredEvents =
                    run {
                        filteredEvents.filter { event ->
                            event.tags?.any { t -> t in tagFilter } ?: false
                        }
                    }
            }

            val leaderFilter = this@EventsTabFragment.viewModel.leaderFilter.value
            // An event passes only when its leader equals one of the chosen leaders.
            if (leaderFilter.isNotEmpty()) {
                filteredEvents =
                    filteredEvents.filter { event ->
                        event.leader in leaderFilter
                    }
            }

            val onlyInterested = this@EventsTabFragment.viewModel.onlyInterested.value
            // Inside this branch onlyInterested is true, so only events with interested == true
            // remain. When it is false, interest is not filtered at all.
            if (onlyInterested) {
                filteredEvents =
                    filteredEvents.filter { event ->
                        event.interested == onlyInterested
                    }
            }

            adapterDelegate.value.updateItemsDeprecated(
                filteredEvents,
                viewLifecycleOwner.lifecycleScope,
                null,
            )

            // Recorded only after a month is drawn, so the arrows step from the month now shown.
            selectedIndex = index
            selectedMonth = months[index]
            noEvents.hide()
        } else {
            // With no months the title uses the current date, still showing this week's days.
            textMonth.text = formatMonthTitle(Calendar.getInstance())
            buttonMonthPrev.visibility = View.INVISIBLE
            buttonMonthNext.visibility = View.INVISIBLE
            adapterDelegate.value.updateItemsDeprecated(
                emptyList(),
                viewLifecycleOwner.lifecycleScope,
                null,
            )
            selectedIndex = -1
            selectedMonth = null
            // isGeneral from the caller picks the general or the language empty-state text.
            noEvents.setText(
                if (isGeneral) {
                    R.string.events_general_no_content
                } else {
                    R.string.events_language_no_content
                },
            )
            noEvents.loadGif()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the radio choice from the view model on each resume. RadioGroup.check can fire
        // the group listener set in onViewCreated.
        if (viewModel.onlyInterested.value) {
            binding.eventsToShowRg.check(binding.onlySelectedEventsButton.id)
        } else {
            binding.eventsToShowRg.check(binding.allEventsButton.id)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with startPostponedEnterTransition at the end of this method.
        postponeEnter()
        // Must be set before bindViewModel below, because drawData leads to formatMonthTitle,
        // which reads it.
        monthFormat = SimpleDateFormat("LLLL", AppPrefs.language.locale)
        SimpleDateFormat("yyyy", AppPrefs.language.locale)

        with(binding) {
            recyclerEvents.adapter = adapterDelegate.value
            // The durations apply only when the RecyclerView has an item animator.
            recyclerEvents.itemAnimator?.apply {
                addDuration = 300L
                removeDuration = 300L
                changeDuration = 300L
                moveDuration = 300L
            }

            val fragmentManager = this@EventsTabFragment.childFragmentManager
            // The commit block runs at once while the transaction is built, so filterFragment is
            // already non-null at replace.
            fragmentManager.commit {
                filterFragment = EventsFilterFragment()
                replace(
                    fragmentContainerFilter.id,
                    filterFragment!!,
                    null,
                )
            }

            buttonFilter.setOnClickListener(ToggleVisibilityOnClick(this))

            recyclerEvents.setOnTouchListener(TouchListenerAdapter(HideVisibleOnTouch(this)))

            // These use the fragment's own lifecycleScope, not viewLifecycleOwner's, so they
            // follow the fragment's lifecycle rather than the view's.
            lifecycleScope.launch { observeTagFilterJob(this@EventsTabFragment) }
            lifecycleScope.launch { observeLeaderFilterJob(this@EventsTabFragment) }
            lifecycleScope.launch { observeRegisteredOnlyJob(this@EventsTabFragment) }
            EventCountObserver(this@EventsTabFragment).invoke()

            allEventsButton.setOnCheckedChangeListener(ButtonTintListener())
            onlySelectedEventsButton.setOnCheckedChangeListener(ToggleTintListener())

            (allEventsButton.background.mutate() as StateListDrawable).current.setTintList(
                ColorStateList.valueOf(AppPrefs.companyColor),
            )

            eventsToShowRg.setOnCheckedChangeListener(EventsToShowCheckedListener(this@EventsTabFragment))

            // Hidden until a month is drawn; each arrow shows the month before or after it.
            buttonMonthPrev.visibility = View.GONE
            buttonMonthNext.visibility = View.GONE
            // The arrows always pass isGeneral as true. The index is not range-checked here; the
            // arrows that showEventsAt disables at either end keep it within months.
            buttonMonthPrev.setOnClickListener { showEventsAt(selectedIndex - 1, data?.events, true) }
            buttonMonthNext.setOnClickListener { showEventsAt(selectedIndex + 1, data?.events, true) }
            textViewTimezoneInfo.visibility = View.VISIBLE

            bindViewModel(viewModel)

            // Resume the postponed transition once the view has been laid out
            if (view.isLaidOut && !view.isLayoutRequested) {
                startPostponedEnterTransition()
            } else {
                view.addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {
                            // Removed first, so the transition starts only once, on the first
                            // layout change.
                            v.removeOnLayoutChangeListener(this)
                            startPostponedEnterTransition()
                        }
                    },
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun EventsTabFragment.refreshFilterIndicator() {
            // True when the tag filter or the leader filter has at least one entry; for example,
            // one tag and no leaders gives true.
            val anyFilterActive = !(
                viewModel.eventFilter.value.isEmpty() && viewModel.eventFilter.value.size <= 1 &&
                    viewModel.leaderFilter.value.isEmpty() && viewModel.leaderFilter.value.size <= 1
                )
            with(binding) {
                imageFilterActiveMark.visibility = if (!anyFilterActive) View.GONE else View.VISIBLE
            }
            // Redraws the shown month so the list reflects the changed filters.
            showEventsAt(selectedIndex, data?.events, true)
        }
    }
}
