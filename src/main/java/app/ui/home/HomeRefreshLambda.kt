/*
 * No-argument callback that sends the fragment to its launch screen.
 */
package app.ui.home

import com.synoza.ui.main.tabs.home.HomeFragment

class HomeRefreshLambda(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.navigateToLaunchScreen()
    }
}
