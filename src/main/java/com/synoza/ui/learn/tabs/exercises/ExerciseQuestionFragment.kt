/*
 * Shows an exercise's question, which can have HTML text, an image, audio, video and an
 * extra-theory button. setQuestion shows only the parts that are present. It stores the text in
 * pendingQuestionText and posts setQuestionWebView, which cuts the text at a "///" marker and
 * loads the first part into the web view. onViewCreated sets up that web view. releaseMedia and
 * hidePopups act only on players whose views are visible.
 */
package com.synoza.ui.learn.tabs.exercises

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseFragment
import callbacks.ExtraTheoryClickListener
import app.learn.listeners.QuestionClickListener
import app.learn.listeners.ShowMoreClickListener
import callbacks.ScrollHeightCallback
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.ui.VideoPlayerNewFragment
import com.studyless.R
import app.ui.util.awaitLiveDataValue
import delegates.viewBinding
import utils.dimenFloat
import app.ui.util.launchWithLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import app.data2.AppPrefs

class ExerciseQuestionFragment : BaseFragment(R.layout.fragment_exercise_question) {
    /**
     * QuestionBinder throws if any of the layout's required views is missing.
     */
    val binding by viewBinding(QuestionBinder)

    /** The whole question text, "///" marking where the part behind "show more" begins. */
    lateinit var questionTextShown: String

    /**
     * Holds the text between setQuestion and the posted setQuestionWebView call; it is null until
     * setQuestion receives non-blank text.
     */
    private var pendingQuestionText: String? = null

    private val initialSize by lazy {
        dimenFloat(R.dimen.exercises_question_text_size, this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // JavaScript is enabled here because onScaleChanged needs evaluateJavascript to return the
        // page height.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            binding.questionWebView.settings.javaScriptEnabled = true
            binding.questionWebView.webViewClient = object : WebViewClient() {
                // After each zoom change the page's scrollHeight is read and passed to
                // ScrollHeightCallback for the web view.
                override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                    super.onScaleChanged(view, oldScale, newScale)
                    binding.questionWebView.evaluateJavascript(
                        "(function() { return document.body.scrollHeight; })();",
                        ScrollHeightCallback(binding.questionWebView),
                    )
                }

                // http and https links open through an ACTION_VIEW intent, and returning true
                // keeps the web view from loading them. Any other scheme, or a null URL, returns
                // false, so the web view loads it itself.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest,
                ): Boolean {
                    val uri = request.url
                    if (uri != null) {
                        val scheme = uri.scheme
                        if (scheme == "http" || scheme == "https") {
                            view.context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                            return true
                        }
                    }
                    return false
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.showHideText.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.grey3)
            )
            // Only non-null scale values are collected, and collectLatest cancels the previous
            // block each time a new value arrives.
            AppPrefs.textScale.flow
                .filterNotNull()
                .collectLatest {
                    // Text scale changes are not applied here.
                }
        }
    }

    fun releaseMedia() {
        if (binding.audioView.isVisible) binding.audioView.release()
        // The cast is non-nullable, so a visible container with no VideoPlayerNewFragment in it
        // throws.
        if (binding.videoPlayerNewFragment.isVisible) {
            (childFragmentManager.findFragmentById(
                R.id.videoPlayerNewFragment,
            ) as VideoPlayerNewFragment).release()
        }
    }

    /** Pauses the question's audio while an answer is checked. */
    fun hidePopups() {
        if (binding.audioView.isVisible) binding.audioView.onClickPause()
    }

    /**
     * Each part is handled only after awaitLiveDataValue() returns. Parts with no data are left as
     * they are, except the extra-theory button, which is set in both cases.
     */
    fun setQuestion(question: ExerciseDataQuestion, appendix: Appendix) {
        launchWithLifecycle {
            awaitLiveDataValue()
            if (question.text.isNotBlank()) {
                pendingQuestionText = question.text
                binding.questionWebView.isVisible = true
                // Posting runs setQuestionWebView later on the web view's message queue, so it
                // reads the text stored on the line before.
                binding.questionWebView.post(::setQuestionWebView)
            }
            question.image?.let { img ->
                binding.image.isVisible = true
                binding.image.load(img.url, null)
                binding.image.setOnClickListener(QuestionClickListener(this@ExerciseQuestionFragment,question))
            }
            val audioFile = question.audio
            if (audioFile != null) {
                binding.audioView.isVisible = true
                binding.audioView.setup(viewLifecycleOwner.lifecycle, audioFile)
            }
            if (question.video.isNotBlank()) {
                binding.videoPlayerNewFragment.isVisible = true
                // commit is asynchronous, so the new VideoPlayerNewFragment is not attached when
                // this block ends.
                val transaction = childFragmentManager.beginTransaction()
                val videoFragment = VideoPlayerNewFragment()
                videoFragment.setVideo(question.video, null)
                transaction.replace(
                    R.id.videoPlayerNewFragment,
                    videoFragment,
                    null,
                )
                //noinspection CommitTransaction
                transaction.commit()
            }
            if (appendix.pdf != null) {
                binding.extraTheoryButton.setOnClickListener(
                    ExtraTheoryClickListener(appendix,this@ExerciseQuestionFragment),
                )
                binding.extraTheoryButton.isVisible = true
            } else {
                binding.extraTheoryButton.isVisible = false
            }

        }
    }

    // Shows the stored question text in the web view.
    fun setQuestionWebView() {
        // If setQuestion never stored any text, this returns and questionTextShown stays
        // uninitialised.
        var text = pendingQuestionText ?: return
        questionTextShown = text
        // Text after a "///" marker shows only once "show more" is tapped.
        if (text.contains("///")) {
            text = text.substring(0, text.indexOf("///"))
            binding.showHideText.visibility = View.VISIBLE
            binding.showHideText.text = getString(R.string.common_show_more)
            binding.showHideText.setOnClickListener(ShowMoreClickListener(this))
        }
        // With a null base URL, relative links in the question HTML have no base to resolve
        // against.
        binding.questionWebView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null)
    }
}
