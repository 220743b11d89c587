/*
 * Base fragment that routes back presses to handleBack and logs a screen_view event on each resume
 * when screenName returns a name. When shouldApplyInsets is true, it keeps the layoutContent view
 * below the status bar. It also tracks a postponed enter transition, so that the parent
 * BaseFragment hears onChildReady once before the transition starts.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import androidx.lifecycle.ViewModelProvider
import app.data2.SessionHelper
import app.ui.util.doOnApplyWindowInsets
import app.ui.util.launchWithLifecycle
import com.synoza.App
import com.studyless.R
import kotlinx.coroutines.delay

abstract class BaseFragment(@LayoutRes layout: Int) : LogLifecycleFragment(layout) {

    /**
     * Being lateinit, reading this before it is assigned throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    protected var postponed = false

    /**
     * The JVM name keeps the generated getter from clashing with getNavController() below.
     */
    @get:JvmName("lazyNavController")
    private val navController: NavController by lazy {
        findNavController()
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // With this fragment as the lifecycle owner, the callback only runs while the fragment is
        // started, and it is removed on destroy.
        requireActivity().onBackPressedDispatcher.addCallback(this, true) {
            handleBack()
        }
    }

    override fun onResume() {
        super.onResume()
        screenName()?.let {
            App.ServiceLocator.analytics().logEvent(
                "screen_view",
                bundleOf("screen_name" to it, "screen_class" to it)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (shouldApplyInsets()) {
            view.findViewById<View>(R.id.layoutContent)?.let {
                it.doOnApplyWindowInsets(TopInsetsApplier)
            }
        }
    }

    open fun screenName(): String? = null

    final override fun startPostponedEnterTransition() {
        // The flag makes repeated calls, such as the delayed one and a direct one, start the
        // transition and notify the parent at most once per postponement.
        if (!postponed) return

        (parentFragment as? BaseFragment)?.onChildReady(this)

        postponed = false

        super.startPostponedEnterTransition()
    }

    open fun shouldApplyInsets(): Boolean {
        return false
    }

    fun getNavController() = navController

    fun navigateToLaunchScreen() {
        SessionHelper.start()
        getNavController().navigate(R.id.action_global_launchScreen, null)
    }

    open fun handleBack() {
        // It walks the back stack from the top and skips the current entry. If only NavGraph
        // entries remain below it, the activity finishes instead of popping. For example, with
        // [graph, home], home is skipped and graph is a NavGraph, so the result is null and the
        // activity finishes.
        val entries = getNavController().currentBackStack.value.reversed().iterator()
        // skip the current entry
        if (entries.hasNext()) {
            entries.next()
        }
        val previousEntry = entries.asSequence().firstOrNull { it.destination !is NavGraph }

        if (previousEntry == null) {
            requireActivity().finish()
        } else {
            getNavController().popBackStack()
        }
    }

    open fun onChildReady(fragment: BaseFragment) {}

    fun postponeEnter() {
        postponed = true
        postponeEnterTransition()
    }

    fun postponeEnterWithDelay() {
        // The view lifecycle owner exists once onCreateView has returned, so a later call throws.
        if (viewLifecycleOwnerLiveData.value != null) error("This fun should be called in onCreateView before super.onCreateView()")
        postponed = true
        // This is a fallback that starts the transition after 500 ms if nothing has started it by
        // then.
        launchWithLifecycle {
            delay(500L)
            startPostponedEnterTransition()
        }
        postponeEnter()
    }
}
