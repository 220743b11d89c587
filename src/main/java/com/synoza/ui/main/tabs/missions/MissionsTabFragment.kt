/*
 * Draws the missions tree from MissionsTabViewModel through DataFragment's bindViewModel, which
 * hands each new Data to drawData. Two other view models feed the adapter: the user's homeworks
 * and the branches tree. drawData waits for the first non-null value of each before giving the
 * missions to the adapter and to the badges. The adapter lives only as long as the view.
 */
package com.synoza.ui.main.tabs.missions

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.DataFragment
import com.studyless.R
import com.synoza.databinding.FragmentMissionsTabBinding
import com.synoza.ui.branches.BranchesTreeViewModel
import delegates.viewBinding
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import ui.missions.tree.HomeworkListForMissionsViewModel
import ui.missions.tree.MissionTreeAdapter

/**
 * The missions tab: the medals of the completed tasks above the missions tree. A mission expands
 * to its tasks; a homework task opens the user's homework for it, or the homework to do; an
 * exercise task opens its exercise in its deck.
 */
class MissionsTabFragment : DataFragment<MissionsTabViewModel.Data>(R.layout.fragment_missions_tab) {

    override fun screenName(): String = "MissionsTab"

    override val dataViewModel: MissionsTabViewModel by viewModels()

    private val homeworksViewModel: HomeworkListForMissionsViewModel by viewModels()

    /** The branches tree, where an exercise task finds its exercise. */
    private val branchesViewModel: BranchesTreeViewModel by viewModels()

    val binding by viewBinding(FragmentMissionsTabBinding::bind)

    private var adapter: MissionTreeAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MissionTreeAdapter(findNavController())
        binding.recyclerMissions.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerMissions.adapter = adapter
        // Loads the branches tree only if it has no data yet. A tree already loaded is reused when
        // the view is recreated.
        if (branchesViewModel.dataFlow.value == null) branchesViewModel.start()
        // Bound after the adapter is created, because drawData returns early while the adapter is
        // null.
        bindViewModel(dataViewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    override suspend fun drawData(oldData: MissionsTabViewModel.Data?, newData: MissionsTabViewModel.Data) {
        super.drawData(oldData, newData)
        // A draw that arrives after the view is destroyed stops here.
        val adapter = adapter ?: return
        // Task rows read the homeworks and the branches when they are made, so they come first.
        adapter.homeworks = homeworksViewModel.dataFlow.filterNotNull().first()
        adapter.branchesData = branchesViewModel.dataFlow.filterNotNull().first()
        // Reached only once both flows have produced a value. Until then, the list on screen stays
        // as it was.
        adapter.missions = newData.missions
        // items2 is refilled whole and the whole list is redrawn, with no diff.
        adapter.items2.clear()
        adapter.items2.addAll(newData.missions)
        adapter.notifyDataSetChanged()
        binding.taskBadges.setMissions(newData.missions)
    }
}
