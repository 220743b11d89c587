/*
 * Hosts the home tab's child pages in the fragmentHomeTab container. On first creation it adds the
 * dashboard, then pushes the page named in the arguments over it if that page is not HOME.
 * navigate builds a page from its class name through the fragment factory, and handleBack pops it
 * so the dashboard returns.
 */
package com.synoza.ui.main.tabs.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.studyless.R

/**
 * The home tab's page: the dashboard (HomeFragment) and, stacked over it, the branches tree. The
 * main screen may open it on one of them (ARG_FRAGMENT_NAME, ARG_FRAGMENT_ARGS).
 */
class HomeTabFragment : Fragment(R.layout.fragment_home_tab) {

    /**
     * Each entry's name is both its fragment tag and its back stack name. Its class name is what
     * the fragment factory instantiates.
     */
    enum class TabArgs(val fragmentClassName: String) {
        HOME("com.synoza.ui.main.tabs.home.HomeFragment"),
        BRANCHES_TREE("com.synoza.ui.branches.BranchesTreeFragment"),
    }

    val model: HomeViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a restore, or when the container already holds a page, the child manager has
        // rebuilt the pages already. Adding again would stack a second dashboard.
        if (savedInstanceState != null || childFragmentManager.findFragmentById(R.id.fragmentHomeTab) != null) return
        childFragmentManager.beginTransaction()
            .add(R.id.fragmentHomeTab, HomeFragment(), TabArgs.HOME.name)
            .commitNow()
        val args = arguments
        val name = args?.getString("ARG_FRAGMENT_NAME")
        // HOME is skipped because the dashboard is already shown. A name that matches no TabArgs
        // entry makes valueOf throw.
        if (name != null && name != TabArgs.HOME.name) {
            navigate(TabArgs.valueOf(name), args.getBundle("ARG_FRAGMENT_ARGS"))
        }
    }

    /** Back from a page over the dashboard. */
    fun handleBack() = childFragmentManager.popBackStack()

    /** Opens the page over the dashboard; back returns to it. */
    fun navigate(tab: TabArgs, args: Bundle?) {
        val fragment = childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, tab.fragmentClassName)
        fragment.arguments = args
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentHomeTab, fragment, tab.name)
            .addToBackStack(tab.name)
            .commit()
    }
}
