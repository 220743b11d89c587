/*
 * Shows the current company's subjects and lets the user pick one or log out. Each draw builds or
 * reuses the list adapter, filters subjects by language when the company asks for it, and resumes
 * the postponed enter transition after the first draw. A tap stores a follow-up action in
 * afterSubjectChange and asks the view model to change subject. When a token response arrives, the
 * session is saved, and only then does the stored action run.
 */
package com.synoza.ui.select_subject

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.setFragmentResultListener
import com.synoza.App
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.ui.base.ApiRequestScope
import com.synoza.databinding.ScreenSelectSubjectBinding
import com.synoza.models.subjects.SubjectTree
import com.studyless.R
import delegates.viewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.subject.select.SelectSubjectDrawCoroutine
import app.subject.select.SelectSubjectHomeAction
import app.subject.select.SelectSubjectHomeResultListener
import app.subject.select.SelectSubjectLogoutAction
import app.subject.select.SelectSubjectNoOpAction
import selectsubject.SelectSubjectOffsetListener
import app.subject.select.SelectSubjectOpenOffersAction
import app.data2.AppPrefs
import session.SessionStore
import util.getFragmentDrawable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.filterNotNull

class SelectSubjectScreen : ApiRequestScope<SelectSubjectScreenViewModel.Data>(
    R.layout.screen_select_subject
) {

    override val screenName: String = "SelectSubjectScreen"

    val viewModel: SelectSubjectScreenViewModel by viewModels()

    private val binding by viewBinding(ScreenSelectSubjectBinding::bind)

    /**
     * This stays a no-op until a subject is picked, so a token event that arrives first only saves
     * the session.
     */
    private var afterSubjectChange: () -> Unit = {}

    override suspend fun drawData(
        oldData: SelectSubjectScreenViewModel.Data?,
        newData: SelectSubjectScreenViewModel.Data
    ) {
        super.drawData(oldData, newData)

        val response = newData.companyResponse
        val company = response.company

        // Style and logo only matter when a new adapter is built, because a reused adapter keeps
        // the ones it was built with.
        val style = if (company.showSubjectsAsList) SubjectsAdapter.Style.SMALL else SubjectsAdapter.Style.LARGE
        // A later draw on the same view updates the adapter that is attached.
        val adapter = binding.recyclerSubjects.adapter as? SubjectsAdapter ?: SubjectsAdapter(onPick = ::onClickSubject, style, company.logo.url)

        // A drawCount of 0 marks the first draw, so the logo loads once.
        if (drawCount == 0) {
            binding.imageLogo.load(getFragmentDrawable(R.drawable.logo, this), null)
        }

        // A filterMode of 1 keeps only subjects whose lang equals the app language tag: with the
        // tag "en", a subject tagged "de" is dropped. Any other mode shows every subject.
        val subjects = if (response.company.filterMode == 1) {
            response.subjects.filter {
                it.lang == AppPrefs.language.languageTag
            }
        } else {
            response.subjects
        }

        if (binding.recyclerSubjects.adapter == null) {
            binding.recyclerSubjects.adapter = adapter
        }
        // An empty list on either side is submitted directly. Otherwise SelectSubjectDrawCoroutine
        // runs in the coroutine context drawData was called in.
        if (adapter.items.isEmpty() || subjects.isEmpty()) {
            adapter.submit(subjects)
        } else {
            CoroutineScope(coroutineContext).launch(block = SelectSubjectDrawCoroutine(adapter, subjects))
        }
        // This resumes the transition postponed in onCreateView, once the first list has been
        // handed to the adapter.
        if (drawCount == 0) {
            startPostponedEnterTransition()
        }
    }

    private fun onClickSubject(subject: SubjectTree) {
        val price = subject.price
        // A paid subject is ignored only when purchased is exactly false. At price 4.99, false
        // returns here, while true or null goes on, and a price of 0 always goes on.
        if (price != null && price > .0f) {
            if (subject.purchased == false) {
                return
            }
        }

        afterSubjectChange = if (subject.offers.isNullOrEmpty()) {
            SelectSubjectHomeAction(this)
        } else {
            SelectSubjectOpenOffersAction(
                this,
                subject
            )
        }
        // The request runs in viewModelScope, not the view's scope. Its result comes back through
        // tokenResponses.
        viewModel.viewModelScope.launch { viewModel.onChange(subject.id) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Postponing before the view is built makes the transition wait for the first drawData.
        postponeEnter()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This removes the listener registered under the same key in onViewCreated.
        parentFragmentManager.clearFragmentResultListener("REQUEST_KEY_CALLBACK")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) { // setupToolbar
            buttonBack.setOnClickListener { navigateBack() }

            appBarLayout.addOnOffsetChangedListener(SelectSubjectOffsetListener(this))

            buttonExit.setOnClickListener {
                showDialog(
                    getString(R.string.profile_log_out_question),
                    negativeText = getString(R.string.common_cancel),
                    onNegative = SelectSubjectNoOpAction,
                    positiveText = getString(R.string.common_yes),
                    onPositive = SelectSubjectLogoutAction(this@SelectSubjectScreen)
                )
            }
        }

        // The observer is registered before collect because collect suspends while the flow is
        // collected, so any line after it would not run until collection ends. Color.parseColor
        // throws on a string it cannot parse.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.mainColor.observe(viewLifecycleOwner) { AppPrefs.companyColor = Color.parseColor(it) }
            // For each event, the session is saved before the pending action runs, and the event
            // is consumed last.
            viewModel.tokenResponses.filterNotNull().collect { event ->
                SessionStore.save(event.data)

                afterSubjectChange()

                event.consume()
            }
        }

        bindViewModel(viewModel)

        setFragmentResultListener("REQUEST_KEY_CALLBACK", SelectSubjectHomeResultListener(this))
    }

    /** Ends the session and starts over at the launch screen, which leads to check email. */
    fun logout() {
        // The token is blanked as well as the stored session, so nothing in memory still holds the
        // old token before navigating.
        AppPrefs.clearSession()
        App.ServiceLocator.appInstance().token = ""
        navigateToLaunchScreen()
    }

    private fun showDialog(
        message: String,
        negativeText: String,
        onNegative: () -> Unit,
        positiveText: String,
        onPositive: () -> Unit
    ) {
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setNegativeButton(negativeText) { _, _ -> onNegative() }
            .setPositiveButton(positiveText) { _, _ -> onPositive() }
            .show()
    }

}
