/*
 * Suspending block that applies a hideLocks flag to the fragment's levels adapter, then redraws
 * every row.
 */
package app.ui.home

import com.synoza.ui.main.tabs.home.HomeFragment
import kotlinx.coroutines.CoroutineScope

class DrawLevelsUpdateCoroutine(private val fragment: HomeFragment, private val hideLocks: Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Set before notifying so the rebind sees the new value.
        fragment.levelsAdapter.hideLocks = hideLocks
        fragment.levelsAdapter.notifyDataSetChanged()
    }
}
