package com.synoza.ui.learn

/**
 * Passes each selected tab straight on to LearnScreen.onClickTab.
 */
class TabClickHandler(
    private val screen: LearnScreen
) : Function1<LearnScreen.FragmentName, Unit> {
    override fun invoke(p1: LearnScreen.FragmentName) {
        screen.onClickTab(p1)
    }
}
