/*
 * Shows the leaders list with a search box that filters it by name, using data from
 * LeadersScreenViewModel. One adapter, created lazily on the fragment, is shared by onViewCreated,
 * drawData and the search watcher. drawData hands it each new full list, while each search edit
 * rebuilds the matching subset from the view model's current data and sets it directly. Clicking a
 * row launches LeaderClickCoroutine, and the back and dashboard buttons leave the screen. The
 * adapter and all listeners are set up before bindViewModel is called at the end of onViewCreated.
 */
package com.synoza.ui.leaders

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.data.DataViewModel
import app.data2.AppPrefs
import app.ui.base.ApiRequestScope
import app.ui.util.applyFontResource
import com.synoza.databinding.ScreenLeadersBinding
import com.synoza.models.Leader
import com.synoza.utils.itemanimators.MySlideInOutTopAnimator
import com.studyless.R
import delegates.viewBinding
import utils.fontResourceId
import kotlinx.coroutines.launch
import leaders.LeaderClickCoroutine
import leaders.LeadersAdapter
import leaders.SearchTouchListener

class LeadersScreen : ApiRequestScope<LeadersScreenViewModel.Data>(R.layout.screen_leaders) {


    override val screenName: String = "LeadersScreen"
    val hasToolbarEnabled: Boolean = true
    val isFullScreen: Boolean = true


    private val binding: ScreenLeadersBinding by viewBinding(ScreenLeadersBinding::bind)
    private val viewModel: LeadersScreenViewModel by viewModels()


    fun getViewModel(): DataViewModel<LeadersScreenViewModel.Data> {
        return viewModel
    }

    /**
     * Held by the fragment rather than by its view, so the same adapter instance is reused if the
     * view is recreated.
     */
    private val adapterLazy = lazy {
        LeadersAdapter(::onLeaderClick)
    }

    private fun onLeaderClick(leader: Leader) {
        // Runs in the fragment's lifecycleScope, so the click work is cancelled when the fragment
        // is destroyed rather than when only its view is.
        lifecycleScope.launch(block =
            LeaderClickCoroutine(
                screen = this,
                leader = leader
            )
        )
    }


    override suspend fun drawData(
        oldData: LeadersScreenViewModel.Data?,
        newData: LeadersScreenViewModel.Data
    ) {
        super.drawData(oldData, newData)

        val adapter = adapterLazy.value
        val scope = viewLifecycleOwner.lifecycleScope
        // Uses the view's lifecycle scope, so any work the adapter starts while loading the items
        // stops together with the view.
        adapter.loadItems(
            newData.leaders,
            scope,
            null
        )
    }

    @Suppress("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing null removes any insets listener on the toolbar layout, which then falls back to
        // its default inset handling.
        ViewCompat.setOnApplyWindowInsetsListener(binding.collapsingToolbarLayout, null)

        // Falls back to false when the screen was opened without arguments.
        val openUserInfoEnabled = arguments?.getBoolean("ARG_SUBJECT_OPEN_USER_INFO_ENABLED")
            ?: false // show user info when item clicked

        adapterLazy.value.apply {
            this.openUserInfoEnabled = openUserInfoEnabled
        }

        binding.recyclerLeaders.apply {
            adapter = adapterLazy.value

            // All four kinds of item animation last 300 ms.
            val animator = MySlideInOutTopAnimator(this)
            animator.addDuration = 300L
            animator.removeDuration = 300L
            animator.changeDuration = 300L
            animator.moveDuration = 300L
            itemAnimator = animator
        }

        binding.editTextSearchInList.applyFontResource(
            AppPrefs.companyFont.fontResourceId(0)
        )

        binding.buttonBack.apply {
            setOnClickListener {
                navigateBack()
            }
        }

        binding.buttonDashboard.apply {
            setOnClickListener {
                // With inclusive set to false, every destination above mainScreen is popped and
                // mainScreen itself stays on the stack.
                findNavController().popBackStack(R.id.mainScreen, false)
            }
        }

        binding.editTextSearchInList.apply {
            addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                // Case-insensitive substring match on each leader's name; an empty query
                // keeps every leader.
                override fun afterTextChanged(s: Editable?) {
                    // Filters the view model's full list rather than the adapter's current items,
                    // so widening the query brings back rows that an earlier, narrower query hid.
                    val data = viewModel.dataFlow.value

                    val listLeaders: List<Leader>

                    if (data != null) {
                        val matches = mutableListOf<Leader>()

                        for (leader in data.leaders){
                            // A null name becomes empty, so it matches only an empty query; for
                            // example, "an" matches both "Anna" and "Dan".
                            if (leader.name.orEmpty().contains(s.toString(), true)) {
                                matches.add(leader)
                            }
                        }
                        listLeaders = matches
                    }
                    else {
                        // If no data has loaded yet, typing clears the list.
                        listLeaders = emptyList()
                    }
                    adapterLazy.value.apply {
                        items = listLeaders
                        refresh()
                    }
                }
            })

            setOnTouchListener(SearchTouchListener(binding = binding))
        }

        bindViewModel(viewModel)
    }

}
