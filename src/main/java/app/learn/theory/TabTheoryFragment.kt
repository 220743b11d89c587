/*
 * A fragment for a theory tab that draws its view model's data (a string paired with a
 * PdfRenderer) as pages in a RecyclerView. The enter transition is postponed when the view is
 * created and started on the first draw. Every drawData builds a fresh TabTheoryAdapter bound to
 * the view lifecycle scope. On pause and resume, the fragment sends audio commands to a web view,
 * but only if the holder at DEFAULT_INDEX is an AudioViewHolder. Swiping to refresh navigates up,
 * and the full-screen button opens the URL saved under "ARG_PDF_URL" in a PdfDialog.
 */
package app.learn.theory

import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.lifecycle.lifecycleScope
import delegates.viewBinding
import app.dialog.PdfDialog
import com.synoza.databinding.FragmentTabTheoryBinding
import com.studyless.R
import ui.learn.deck.BaseLearnFragment

class TabTheoryFragment :
    BaseLearnFragment<Pair<String, PdfRenderer>>(
        R.layout.fragment_tab_theory
    ) {
    val viewModel: TabTheoryViewModel by viewModels()
    override fun screenName(): String = "LearnTheoryTab"
    val binding: FragmentTabTheoryBinding by viewBinding(
        FragmentTabTheoryBinding::bind
    )


    /**
     * If no adapter exists yet, or the holder at DEFAULT_INDEX is not an AudioViewHolder, the
     * safe-call chain yields null and nothing is sent.
     */
    override fun onPause() {
        super.onPause()
        val webView = (adapter?.recyclerView?.findViewHolderForAdapterPosition(
            DEFAULT_INDEX,
        ) as? TabTheoryAdapter.AudioViewHolder)?.binding?.webView
        // The null callback means the script's result is ignored.
        webView?.evaluateJavascript(
            "pauseCurrentAudio()",
            null
        )

    }

    /**
     * Mirrors onPause with the resume command, under the same conditions for reaching the web
     * view.
     */
    override fun onResume() {
        super.onResume()
        val webView = (adapter?.recyclerView?.findViewHolderForAdapterPosition(
            DEFAULT_INDEX,
        ) as? TabTheoryAdapter.AudioViewHolder)?.binding?.webView
        webView?.evaluateJavascript(
            "resumeCurrentAudio()",
            null
        )
    }

    /**
     * Stays null until the first drawData, so pause and resume before that do nothing.
     */
    private var adapter: TabTheoryAdapter? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        bindViewModel(
            viewModel = viewModel
        )
        // The refresh gesture does not reload anything. It leaves the screen.
        binding.layoutContent.setOnRefreshListener {
            findNavController().navigateUp()
        }
        binding.fullScreenButton.setOnClickListener {
            // If the saved state holds no URL under this key, the click is ignored.
            val url: String =
                viewModel.savedStateHandle.get<String>("ARG_PDF_URL") ?: return@setOnClickListener
            PdfDialog(
                requireActivity(),
                viewLifecycleOwner.lifecycle,
                url
            )
        }

    }

    override suspend fun drawData(
        oldData: Pair<String, PdfRenderer>?,
        newData: Pair<String, PdfRenderer>
    ) {
        super.drawData(
            oldData,
            newData
        )
        // A new adapter on each draw starts again from page 0. Its render coroutines run in the
        // view lifecycle scope, so they are cancelled when the view is destroyed.
        adapter = TabTheoryAdapter(
            scope = viewLifecycleOwner.lifecycleScope,

            viewModel = viewModel
        )
        binding.recycler.adapter = adapter
        // The transition starts only when drawCount is 0. This pairs with the postponement in
        // onCreateView.
        if (drawCount == 0)
            startPostponedEnterTransition()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The enter transition waits for data; drawData starts it.
        postponeEnterWithDelay()
        return super.onCreateView(inflater,container,savedInstanceState)
    }

    companion object {
        /**
         * The adapter position checked for the audio holder.
         */
        const val DEFAULT_INDEX = 0
    }
}
