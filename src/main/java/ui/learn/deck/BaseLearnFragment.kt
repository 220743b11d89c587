/*
 * Base for fragments shown inside the learn screen, giving access to their host and forwarding
 * back presses to the parent fragment.
 */
package ui.learn.deck

import androidx.annotation.LayoutRes
import app.ui.util.findHostFragment
import app.ui.base.BaseFragment
import app.ui.base.DataFragment
import com.synoza.ui.learn.LearnScreen

abstract class BaseLearnFragment<T>(@LayoutRes layout: Int) : DataFragment<T>(layout) {
    /**
     * The cast throws if the host fragment is not a LearnScreen.
     */
    val learnScreen get() = findHostFragment() as LearnScreen

    override fun handleBack() {
        (parentFragment as BaseFragment).handleBack()
    }
}
