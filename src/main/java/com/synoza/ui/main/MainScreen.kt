/*
 * Loads the user info through its ViewModel, which also stores it in preferences and caches the
 * homework badge count, then hands each new value to UserInfoCollector. The bottom tabs switch
 * pages by hiding and showing child fragments tagged with the tab's name, so each page keeps its
 * state. Badge counts flow from SessionStore into the tab items for as long as the view is
 * started.
 */
package com.synoza.ui.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.data.DataViewModel
import app.data2.AppPrefs
import app.navigation.mainscreen.MainScreenArgs
import app.ui.base.ApiRequestScope
import com.studyless.R
import com.synoza.api.callApi
import com.synoza.models.UserInfo
import com.synoza.ui.MainActivity
import com.synoza.ui.main.views.MainBottomTabItemView
import data.SessionStore
import delegates.viewBinding
import kotlinx.coroutines.launch

/**
 * The signed-in home: the page of the chosen bottom tab above the tab bar. The user info from the
 * backend decides which tabs show and whether they are enabled.
 */
class MainScreen : ApiRequestScope<UserInfo>(R.layout.screen_main) {

    /** The bottom tabs: the tab item's view id and the class of its page. */
    enum class MainTab(val viewId: Int, val fragmentClassName: String) {
        HOME(R.id.tabItemHome, "com.synoza.ui.main.tabs.home.HomeTabFragment"),
        HOMEWORK(R.id.tabItemHomework, "com.synoza.ui.main.tabs.homework.HomeworkTabFragment"),
        EVENTS(R.id.tabItemEvents, "com.synoza.ui.main.tabs.events.EventsTabFragment"),
        DICTIONARY(R.id.tabItemDictionary, "com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment"),
        MISSIONS(R.id.tabItemMissions, "com.synoza.ui.main.tabs.missions.MissionsTabFragment"),
    }

    class ViewModel : DataViewModel<UserInfo>() {
        override suspend fun loadData(): UserInfo {
            val userInfo = callApi { component.getUserInfo() }
            AppPrefs.userInfoStore.setValue(userInfo)
            // The homework badge is seeded here from the counts request, so it appears with the
            // first load.
            SessionStore.badgeHomeworkCache.value = callApi { component.getCounts() }.unwatchedHomeworks
            return userInfo
        }
    }

    override val screenName: String = "MainScreen"

    val binding by viewBinding(MainScreenBinder)

    override val dataViewModel: ViewModel by viewModels()

    var currentTab: MainTab? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).applyCompanyStyle()
        MainTab.values().forEach {
            val tabView = binding.root.findViewById<MainBottomTabItemView>(it.viewId)!!
            tabView.setOnClickListener(TabClickListener(tabView, this))
        }
        bindViewModel(dataViewModel)
        // Loading starts only when no data is held yet, so a view rebuilt on the same ViewModel
        // reuses its data.
        if (dataViewModel.dataFlow.value == null) dataViewModel.start()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and starts again on return, with new collectors each
            // time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { SessionStore.badgeHomeworkCache.collect(HomeworkBadgeCollector(this@MainScreen)) }
                launch { SessionStore.badgeEventsCache.collect(EventsBadgeCollector(this@MainScreen)) }
            }
        }

        // After recreation the child pages already exist; the one not hidden is the shown tab, so
        // only the tab bar is updated and no page is added.
        val shown = MainTab.values().firstOrNull { childFragmentManager.findFragmentByTag(it.name)?.isHidden == false }
        if (shown != null) {
            selectTabView(shown)
        } else {
            val args = arguments?.let { MainScreenArgs.fromBundle(it) }
            // Missing arguments, or a fragmentName that matches no MainTab, open HOME.
            val tab = args?.fragmentName?.let { name -> MainTab.values().firstOrNull { it.name == name } } ?: MainTab.HOME
            openTab(tab, args?.fragmentArgs)
        }
    }

    override suspend fun drawData(oldData: UserInfo?, newData: UserInfo) {
        super.drawData(oldData, newData)
        UserInfoCollector(this).emit(newData)
    }

    /** Animations only once the screen shows its data. */
    fun shouldAnimate(): Boolean = isDataReady

    /**
     * Shows the page of tab, made on first opening with args as its arguments; the pages of the
     * other tabs are kept hidden. A page whose class is not in the app shows an empty container.
     */
    fun openTab(tab: MainTab, args: Bundle?) {
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        MainTab.values().filter { it != tab }.forEach { other ->
            fm.findFragmentByTag(other.name)?.let { transaction.hide(it) }
        }
        val page = fm.findFragmentByTag(tab.name)
        if (page == null) {
            val fragment = runCatching {
                fm.fragmentFactory.instantiate(requireContext().classLoader, tab.fragmentClassName)
            }.getOrElse { Fragment() }
            // args reach only a newly made page; reopening a tab shows its page with the arguments
            // it was first given.
            fragment.arguments = args
            transaction.add(R.id.fragmentTab, fragment, tab.name)
        } else {
            transaction.show(page)
        }
        transaction.commit()
        selectTabView(tab)
    }

    private fun selectTabView(tab: MainTab) {
        currentTab = tab
        MainTab.values().forEach {
            // Exactly one tab item is active, the one for the chosen tab.
            binding.root.findViewById<MainBottomTabItemView>(it.viewId)!!.active = it == tab
        }
    }
}
