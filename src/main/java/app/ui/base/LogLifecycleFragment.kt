/*
 * Writes a log entry for construction and for most fragment lifecycle callbacks, all under the tag
 * LogLifecycleFragment. Each message joins the callback name with the runtime subclass name, so
 * the order of attach, view creation, start, pause and teardown can be followed per screen.
 * onCreate and onCreateView only delegate to the superclass and log nothing.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.log.AppLog

abstract class LogLifecycleFragment(layoutId: Int) : Fragment(layoutId) {

    /**
     * this::class here is the runtime subclass, so the entry names the concrete screen rather than
     * this base class.
     */
    init {
        AppLog.logWithTag(
            message = "init.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppLog.logWithTag(
            message = "onAttach.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    /**
     * Only delegates, so no entry appears between onAttach and onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * A subclass that calls super first logs this entry before doing its own view setup.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        AppLog.logWithTag(
            message = "onViewCreated.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    /**
     * Follows onViewCreated, so together the two entries bracket the restoring of saved view
     * state.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        AppLog.logWithTag(
            message = "onViewStateRestored.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    override fun onStart() {
        super.onStart()
        AppLog.logWithTag(
            message = "onStart.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    override fun onResume() {
        super.onResume()
        AppLog.logWithTag(
            message = "onResume.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    override fun onPause() {
        super.onPause()
        AppLog.logWithTag(
            message = "onPause.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    override fun onStop() {
        super.onStop()
        AppLog.logWithTag(
            message = "onStop.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    /**
     * This entry can appear after the onStop entry, since the framework may save state after
     * stopping.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        AppLog.logWithTag(
            message = "onSaveInstanceState.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    /**
     * A later onViewCreated on the same instance, with no onAttach in between, shows that only the
     * view was recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.logWithTag(
            message = "onDestroyView.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.logWithTag(
            message = "onDestroy.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }

    /**
     * The last entry for an instance; a later onAttach with the same class name comes from a new
     * attach.
     */
    override fun onDetach() {
        super.onDetach()
        AppLog.logWithTag(
            message = "onDetach.${this::class.simpleName}",
            tag = "LogLifecycleFragment"
        )
    }
}
