/*
 * Shows a popup that loads a list of news items through NewsPopupViewModel and displays them in a
 * snapping RecyclerView with the newsIndicator view. bindViewModel in onViewCreated connects the
 * view model to the PopupFragment base, which passes each loaded list to drawData and failures to
 * showError. The RecyclerView, snap helper and indicator are wired on the first drawData for a
 * view and reused by later updates. The read-more button closes the popup, then opens the current
 * item's link or its deck.
 */
package app.ui.news

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.common.CenterSnapHelper
import delegates.viewBinding
import app.config.ActionGlobalLearnScreen
import app.popups.base.PopupFragment
import app.ui.util.getFragmentColor
import app.util.ExternalLinkOpener
import com.synoza.api.ApiException
import com.synoza.views.ExceptionLoadingView.Companion.displayErrorDefault
import com.synoza.databinding.PopupNewsBinding
import com.synoza.models.News
import com.studyless.R

class NewsPopupFragment : PopupFragment<List<News>>(R.layout.popup_news, true, true) {

    val viewModel: NewsPopupViewModel by viewModels({ this })
    private val binding: PopupNewsBinding by viewBinding(PopupNewsBinding::bind)

    /**
     * Read lazily from the arguments that newInstance sets, and throws if the fragment has no
     * arguments.
     */
    private val scrollToNewsId: Int by lazy {
        val bundle = arguments
            ?: throw IllegalArgumentException("the argument SCROLL_TO_NEWS_ID is not present or has null value")
        bundle.getInt("SCROLL_TO_NEWS_ID")
    }

    private val snapHelper = CenterSnapHelper(CenterSnapHelper.Gravity.CENTER, true, 0, null)

    private val adapter: NewsAdapter by lazy { NewsAdapter() }

    override suspend fun showError(exception: ApiException?) {
        // The transition is started only when isDataReady is true, so a first error appears
        // without animation.
        if (isDataReady) {
            TransitionManager.beginDelayedTransition(binding.root, AutoTransition().setDuration(200L))
        }
        binding.dataExceptionLoadingView.displayErrorDefault(exception)
    }

    override suspend fun drawData(oldNews: List<News>?, news: List<News>) {
        super.drawData(oldNews, news)
        // A null adapter marks the first draw for this view, so the snap helper, indicator and
        // data observer are attached only once and the observer is not registered twice.
        if (binding.recyclerNews.adapter == null) {
            binding.recyclerNews.adapter = adapter
            binding.recyclerNews.itemAnimator = null
            snapHelper.attachToRecyclerView(binding.recyclerNews)
            binding.newsIndicator.attachToRecyclerView(binding.recyclerNews, snapHelper)
            adapter.registerAdapterDataObserver(binding.newsIndicator.adapterDataObserver)
        }
        adapter.updateItems(news)
        if (isDataReady) {
            TransitionManager.beginDelayedTransition(binding.root, AutoTransition().setDuration(200L))
        }
        // No news message
        if (news.isEmpty()) {
            binding.textNoNews.visibility = View.VISIBLE
            binding.recyclerNews.visibility = View.INVISIBLE
            binding.newsFrame.setCardBackgroundColor(getFragmentColor(R.color.colorBackground, this))
        } else {
            binding.textNoNews.visibility = View.GONE
            binding.recyclerNews.visibility = View.VISIBLE
        }
        // setup read more button
        binding.buttonGo.setOnClickListener {
            val layoutManager = binding.recyclerNews.layoutManager
            if (layoutManager != null) {
                // The last visible position is taken as the current item. NO_POSITION, as with an
                // empty list, leaves currentNews null, so the click only closes the popup.
                val position = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                val currentNews = if (position != RecyclerView.NO_POSITION) adapter.getItem(position) else null
                // The link or navigation step is passed as the callback to close instead of
                // running before it.
                close {
                    currentNews?.let {
                        // A non-empty url wins over a deck. With an empty url and a null deck,
                        // nothing opens.
                        when {
                            it.url.isNotEmpty() -> {
                                ExternalLinkOpener.open(requireContext(), it.url, false)
                            }
                            it.deck != null -> {
                                val action =
                                    ActionGlobalLearnScreen(it.deck.id, null, null)
                                findNavController().navigate(action)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonClose.setOnClickListener {
            close(null)
        }
        bindViewModel(viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The snap helper is a field that outlives the view, so it is detached here. drawData
        // attaches it again once a new view gets its adapter.
        snapHelper.attachToRecyclerView(null)
    }

    companion object {
        /**
         * Stores the id under the same key that scrollToNewsId reads.
         */
        fun newInstance(scrollToNewsId: Int): NewsPopupFragment = NewsPopupFragment().apply {
            arguments = bundleOf("SCROLL_TO_NEWS_ID" to scrollToNewsId)
        }
    }
}
