/*
 * Shows one of two paged homework lists in a single RecyclerView, switched by two tab labels.
 * onViewCreated builds both adapters on the view's lifecycle scope, hooks each one's errors and
 * insertions to showEmpty, and shows the pending list first. show swaps the RecyclerView's
 * adapter, then either loads the first page or reloads what is held. The adapters live only as
 * long as the view and are dropped in onDestroyView.
 */
package com.synoza.ui.main.tabs.homework

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.homeworklist.HomeworkListAdapter
import app.homeworklist.HomeworkListDataSource
import app.navigation.mainscreen.ActionMainScreenToHomeworkScreen
import app.paging.PagingAdapter
import app.ui.base.BaseFragment
import com.studyless.R
import com.synoza.api.ApiException
import com.synoza.databinding.FragmentHomeworkTabBinding
import homework.pending.HomeworkListPendingDataSource
import homework.pending.HomeworkPendingAdapter
import delegates.viewBinding
import kotlinx.coroutines.launch

/**
 * The homework tab: the homeworks still to do, or all of them, each list paging in from the
 * backend as it scrolls. A homework opens in the homework screen.
 */
class HomeworkTabFragment : BaseFragment(R.layout.fragment_homework_tab) {

    override fun screenName(): String = "HomeworkTab"

    val binding by viewBinding(FragmentHomeworkTabBinding::bind)

    /**
     * Non-null only between onViewCreated and onDestroyView. The tab click listeners and show rely
     * on that.
     */
    private var pendingAdapter: HomeworkPendingAdapter? = null
    private var allAdapter: HomeworkListAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scope = viewLifecycleOwner.lifecycleScope
        // The data sources get the view's lifecycle scope rather than the fragment's, which
        // matches the adapters' lifetime.
        pendingAdapter = HomeworkPendingAdapter(HomeworkListPendingDataSource(scope)) { open(it.id) }
        allAdapter = HomeworkListAdapter(HomeworkListDataSource(scope)) { open(it.id) }
        // Both adapters get the same hooks: an error or newly inserted rows re-check the empty
        // message. showEmpty acts only for the adapter currently on screen.
        listOf(pendingAdapter!!, allAdapter!!).forEach { adapter ->
            adapter.dataSource.onError = { showEmpty(adapter) }
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = showEmpty(adapter)
            })
        }
        binding.recyclerHomeworkList.layoutManager = LinearLayoutManager(requireContext())
        binding.textTabPending.setOnClickListener { show(pendingAdapter!!) }
        binding.textTabAll.setOnClickListener { show(allAdapter!!) }
        show(pendingAdapter!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pendingAdapter = null
        allAdapter = null
    }

    private fun open(homeworkId: Int) = getNavController().navigate(ActionMainScreenToHomeworkScreen(homeworkId))

    /** Shows the list of adapter, loading its first page, or again what it holds. */
    private fun show(adapter: PagingAdapter<*>) {
        // The label of the list shown is marked selected. Comparison is by identity with the two
        // adapter fields.
        binding.textTabPending.isSelected = adapter === pendingAdapter
        binding.textTabAll.isSelected = adapter === allAdapter
        binding.recyclerHomeworkList.adapter = adapter
        // Reflects the list's current contents at once, before any load answers.
        showEmpty(adapter)
        // An empty adapter has nothing loaded, or its first page failed, so paging starts from the
        // beginning. Otherwise the held rows stay on screen while reload refreshes them, and a
        // failed reload is ignored.
        if (adapter.itemCount == 0) adapter.dataSource.loadMore()
        else viewLifecycleOwner.lifecycleScope.launch {
            // A homework sent since shows its new status.
            try { adapter.reload() } catch (e: ApiException) { }
        }
    }

    /** No homework: the list has ended empty, or its first page failed. */
    private fun showEmpty(adapter: PagingAdapter<*>) {
        // Data source callbacks can arrive after the view is gone, or while the other list is
        // shown. Those calls change nothing.
        if (view != null && binding.recyclerHomeworkList.adapter === adapter) {
            // The message stays hidden while a page loads, so it appears only once the list is
            // known to be empty.
            binding.noHomework.isVisible = adapter.itemCount == 0 && !adapter.dataSource.isLoading
        }
    }
}
