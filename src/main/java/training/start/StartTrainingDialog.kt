/*
 * Shows a dialog that loads training branches from the API, lists them in a RecyclerView and
 * passes the selected branch ids to onStart. Setup wires the list, the select-all checkbox and the
 * start button, then starts the load and keeps its Job in loadJob so dismissal can cancel it. When
 * the load finishes it either fills the list and enables the controls or shows an error view with
 * a retry. Each of those view changes waits for the screen to be started and is animated.
 */
package training.start

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.dialog.BaseDialog
import com.google.android.material.checkbox.MaterialCheckBox
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.models.trainings.TrainingsBranch
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.my_space.MySpaceScreen
import com.synoza.views.ExceptionLoadingView
import com.studyless.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import app.data.ActionViewModel
import app.ui.util.launchWithLifecycle

class StartTrainingDialog(
    context: Context,
    private val screen: MySpaceScreen,
    private val onStart: (List<Int>) -> Unit
) : BaseDialog(
    context,
    screen.viewLifecycleOwner.lifecycle,
    R.layout.dialog_training_start,
    true
) {

    /**
     * Created on first use, which happens in init when the RecyclerView is given its adapter.
     */
    private val adapter by lazy(AdapterFactory(this))
    /**
     * Assigned only when the load succeeds, and reading it earlier throws. The checkbox and start
     * button that lead to reading it are switched on only after that assignment.
     */
    lateinit var branches: List<TrainingsBranch>
    var isLoaded = false
    var selectedIds: List<Int> = emptyList()

    var loadJob: Job? = null

    override fun getContentLayout(): View {

        return findViewById(R.id.layoutContent)

    }

    init {

        findViewById<RecyclerView>(R.id.recyclerBranches).apply {

            adapter = this@StartTrainingDialog.adapter

            itemAnimator?.let {

                it.addDuration = 200L
                it.removeDuration = 200L
                it.changeDuration = 300L
                it.moveDuration = 300L

            }

        }

        // Any toggle, whether by the user or by start(), animates and sends the full branch list
        // to the adapter again. The checked state itself is not passed.
        findViewById<MaterialCheckBox>(R.id.checkAllBranches).setOnCheckedChangeListener { _, _ ->

            animateLayout()

            this@StartTrainingDialog.adapter.updateItemsDeprecated(
                branches,
                screen.viewLifecycleOwner.lifecycleScope,
                null
            )

        }

        findViewById<View>(R.id.buttonStart).setOnClickListener { start() }

        loadJob = loadBranches()

    }

    /**
     * Cancelling stops a load that is still running, so it cannot touch this dialog's views after
     * dismissal.
     */
    override fun onDismissFinished() {

        loadJob?.cancel()

    }

    fun animateLayout() {

        val transition = AutoTransition().apply {

            setDuration(200L)
            addTarget(findViewById<View>(R.id.recyclerBranches))

        }

        val root =
            findViewById<ConstraintLayout>(R.id.layoutContent).parent as ViewGroup

        // beginDelayedTransition records the current state, so this must run before the views
        // change. Only the RecyclerView is targeted, so other visibility changes are not animated.
        TransitionManager.beginDelayedTransition(root, transition)

    }


    fun start() {

        if (selectedIds.isNotEmpty()) {

            // onStart is handed to dismiss as its callback rather than called here directly.
            dismiss { onStart(selectedIds) }

        } else {

            // Nothing selected yet: select all branches and try again shortly.
            findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked =
                true

            // Runs on the screen's lifecycle rather than the dialog's. If selectedIds is still
            // empty after the 800 ms delay, this same branch runs again.
            screen.launchWithLifecycle {
                delay(800L)

                start()
            }


        }

    }

    /**
     * Returns the Job so the caller can store it and cancel it later.
     */
    fun loadBranches(): Job = screen.launchWithLifecycle {

        try {

            branches = screen.requestWithProgress(
                duration = animationDuration,
                setVisible = {
                    findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
                },
                setGone = {
                    findViewById<View>(R.id.progressBar).visibility = View.GONE
                }
            ) {

                callApi { ActionViewModel.component.getTrainingsBranches() }

            }

            // whenStarted suspends until the screen is at least STARTED, so the views are not
            // updated while the screen is in the background.
            screen.whenStarted {

                animateLayout()

                findViewById<MaterialCheckBox>(R.id.checkAllBranches).isEnabled =
                    true

                findViewById<CompanyColorMaterialButton>(R.id.buttonStart).isEnabled =
                    true

                adapter.updateItemsDeprecated(
                    branches,
                    screen.viewLifecycleOwner.lifecycleScope,
                    null
                )

            }

        }

        catch (e: ApiException) {

            // Only ApiException is caught here. Any other failure, including cancellation, ends
            // the coroutine without showing the error view.
            screen.handleApiException(null, e)

            screen.whenStarted {

                animateLayout()

                findViewById<View>(R.id.exceptionView).visibility = View.VISIBLE

                // The retry hides the error view and stores its new Job in loadJob, so
                // onDismissFinished always cancels the latest load.
                findViewById<ExceptionLoadingView>(R.id.exceptionView).displayError(
                    e.copy(retry = ReloadAction(this@StartTrainingDialog)),
                    screen.getString(R.string.error_exception),
                    true
                )

            }

        }

    }

}
