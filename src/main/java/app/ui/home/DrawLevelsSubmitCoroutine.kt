/*
 * Suspending block that passes the captured level list to the fragment's levels adapter through
 * updateItems.
 */
package app.ui.home

import com.synoza.models.Level
import com.synoza.ui.main.tabs.home.HomeFragment
import kotlinx.coroutines.CoroutineScope

class DrawLevelsSubmitCoroutine(private val fragment: HomeFragment, private val levels: List<Level>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.levelsAdapter.updateItems(levels)
    }
}
