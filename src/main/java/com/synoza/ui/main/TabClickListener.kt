/*
 * When clicked, opens the main-screen tab whose viewId equals the bound tab view's id.
 */
package com.synoza.ui.main

import android.view.View
import com.synoza.ui.main.views.MainBottomTabItemView

class TabClickListener(
    private val tabView: MainBottomTabItemView,
    private val screen: MainScreen
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The clicked view argument is ignored, and if no tab matches, the click does nothing.
        MainScreen.MainTab.values().find { it.viewId == tabView.id }
            ?.let { screen.openTab(it, null) }
    }
}
