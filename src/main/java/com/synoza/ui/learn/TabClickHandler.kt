/*
 * Forwards each tab click to the screen's onClickTab handler.
 */
package com.synoza.ui.learn

class TabClickHandler(
    private val screen: LearnScreen
) : Function1<LearnScreen.Tab, Unit> {
    override fun invoke(tab: LearnScreen.Tab) {
        screen.onClickTab(tab)
    }
}
