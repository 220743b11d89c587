/*
 * Shows one word card of a deck (source text, image, transcription, translation, audio) next to a
 * deck progress child fragment, with two answer buttons. drawData renders each SendAnswerResult:
 * the first fills the views at once and releases the postponed enter transition, and later ones
 * swap the card during a fade. The answer buttons and the child's previous and next callbacks go
 * through the ViewModel. They are skipped while SEND_ANSWER is loading or no data is held. An
 * expert switch, stored under is_expert, hides transcription and translation on language courses.
 * The audio player lives from onViewCreated to onDestroyView and is stopped on pause and before
 * each answer or navigation.
 */
package learn.tabs.words

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.exoplayer2.Player
import com.google.android.material.button.MaterialButton
import com.synoza.App
import com.synoza.databinding.FragmentTabWordsBinding
import com.synoza.models.CourseType
import com.synoza.models.learn.Word
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.learn.tabs.words.DeckProgressWordFragment
import learn.tabs.words.TabWordsFragmentViewModel.Request
import learn.tabs.words.TabWordsFragmentViewModel.SendAnswerResult
import com.studyless.R
import ui.learn.deck.CircularRevealFragment
import app.common.AudioPlayer
import app.dialog.ImageDialog
import app.ui.util.applyFontResource
import extensions.doOnFadeIn
import app.ui.util.getFragmentColor
import helpers.updateAudioIndicator
import delegates.viewBinding
import app.data2.AppPrefs
import utils.dimenFloat
import app.util.dimenPx
import utils.fontResource
import util.isLoading
import utils.launchInViewScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.Transition

class TabWordsFragment :
    CircularRevealFragment<SendAnswerResult>(R.layout.fragment_tab_words) {

    override fun screenName(): String = "LearnWordsTab"

    /**
     * Scoped to the fragment rather than its view, so it outlives view recreation; dataFlow and
     * statuses, read below, come from it.
     */
    val viewModel: TabWordsFragmentViewModel by viewModels()

    /**
     * Created in onViewCreated, then released and cleared in onDestroyView, so it is null whenever
     * no view exists; every use goes through a safe call.
     */
    internal var audioPlayer: AudioPlayer? = null

    internal val binding by viewBinding(FragmentTabWordsBinding::bind)

    /**
     * Resolved on first access and then cached for the fragment's lifetime, like the other lazy
     * values below.
     */
    private val audioIconColor by lazy { getFragmentColor(R.color.audio_icon, this) }

    internal val audioIconPlayingColor by lazy { getFragmentColor(R.color.audio_icon_playing, this) }

    /**
     * Base top margin of the source text; drawWord resets the margin to it before adding any
     * free-space offset.
     */
    private val sourceMarginTop by lazy { dimenPx(R.dimen.words_source_margin_top, this) }

    /**
     * Base text sizes in pixels; the text-scale collector in onViewCreated multiplies them, so a
     * 24px size at scale 1.25 becomes 30px.
     */
    private val sourceTextSize by lazy { dimenFloat(R.dimen.words_source_text_size, this) }

    private val transcriptionTextSize by lazy { dimenFloat(R.dimen.words_transcription_text_size, this) }

    private val translationTextSize by lazy { dimenFloat(R.dimen.words_translation_text_size, this) }

    // True when the user's current subject is a general course.
    private val isGeneralDeck: Boolean =
        AppPrefs.userInfoStore.value?.subject?.subjectType == CourseType.GENERAL

    /**
     * Looked up in the child fragment manager on every access; the cast throws if no child with
     * that id is attached.
     */
    val deckProgressFragment: DeckProgressWordFragment
        get() = childFragmentManager.findFragmentById(R.id.deckProgressWordFragment)
                as DeckProgressWordFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Started again at the end of drawData, and only when drawCount is 0, so the enter
        // transition waits until the first deck progress and word are drawn.
        postponeEnter()

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the underlying player and drops the reference, so the next view works with the
        // new instance that onViewCreated creates.
        audioPlayer?.player?.release()
        audioPlayer = null
    }

    override fun onPause() {
        super.onPause()

        // Audio does not keep playing while the fragment is paused; stopAudio changes nothing if
        // nothing is playing.
        stopAudio()
    }

    override suspend fun drawData(
        previous: SendAnswerResult?,
        current: SendAnswerResult,
    ) {
        super.drawData(previous, current)
        App.ServiceLocator.crashlytics().log("TabWordsFragment.drawData: deckId=${viewModel.deckId}")

        // Version 0 is the first draw: content is set at once, and the expert switch and button
        // labels are configured only here. Later versions replace the content during a fade;
        // drawWord keeps a general course's transcription and translation hidden on every card.
        when (drawCount) {
            0 -> {
                // deck progress

                deckProgressFragment.setData(
                    current.response.deck,
                    false,
                    false,
                )

                // word

                drawWord(
                    word = current.response.word,
                )

                // General courses have no expert mode, transcription or translation.
                if (isGeneralDeck) {
                    binding.switchExpert.isVisible = false
                    binding.textExpert.isVisible = false
                    binding.textTranscription.isVisible = false
                    binding.textTranslation.isVisible = false
                    (binding.layoutAnswerButtons.buttonAnswerStart as CompanyColorMaterialButton)
                        .applyFontResource(fontResource(AppPrefs.companyFont, 0))
                    (binding.layoutAnswerButtons.buttonAnswerStart as CompanyColorMaterialButton)
                        .setText(R.string.learn_words_general_button_answer_start)
                    (binding.layoutAnswerButtons.buttonAnswerEnd as MaterialButton)
                        .setText(R.string.learn_words_general_button_answer_end)
                } else {
                    // Attached only here, after drawWord above has already applied the stored
                    // is_expert value, so that first application never takes the animated, saving
                    // path of applyExpertMode.
                    binding.switchExpert.setOnCheckedChangeListener { _, _ ->
                        applyExpertMode(binding.switchExpert.isChecked, animate = true)
                    }

                    (binding.layoutAnswerButtons.buttonAnswerStart as CompanyColorMaterialButton)
                        .applyFontResource(fontResource(AppPrefs.companyFont, 0))
                    (binding.layoutAnswerButtons.buttonAnswerStart as CompanyColorMaterialButton)
                        .setText(R.string.learn_words_language_button_answer_start)
                    (binding.layoutAnswerButtons.buttonAnswerEnd as MaterialButton)
                        .setText(R.string.learn_words_general_button_answer_end)
                }
            }

            else -> {
                // word

                binding.viewInterceptor.isVisible = true

                binding.root.doOnFadeIn(revealDurationMs, RedrawWordCallback(this, current))
            }
        }

        if (drawCount == 0) {
            // the enter transition was postponed in onCreateView
            startPostponedEnterTransition()
        }
    }

    /**
     * Called from drawData and again whenever the text scale changes. Each branch below therefore
     * sets both text and visibility, so nothing from a previous word is left behind. It ends by
     * scheduling the free-space margin adjustment and, on language courses, reapplying the stored
     * expert mode.
     */
    fun drawWord(
        word: Word,
    ) {
        App.ServiceLocator.crashlytics().log("TabWordsFragment.drawWord: wordId=${word.id}")

        // word

        run {
            val textView = binding.textSource

            with(textView.layoutParams as MarginLayoutParams) {
                // Reset to the base margin first, so adjustSourceMargin adds its offset to the
                // base and not to the previous word's adjusted margin; assigning layoutParams also
                // requests a new layout.
                topMargin = sourceMarginTop.toInt()

                textView.layoutParams = this
            }

            // word.source
            word.source.let { source ->
                if (source.isNotEmpty()) {
                    binding.textSource.text = source
                    binding.textSource.isVisible = true
                } else {
                    binding.textSource.text = ""
                    binding.textSource.isVisible = false
                }
            }

            // word.image
            word.image?.let { image ->
                binding.image.load(image.url, null)
                binding.image.isVisible = true

                // Each tap constructs an ImageDialog for this image's URL, tied to the view
                // lifecycle.
                binding.image.setOnClickListener {
                    ImageDialog(
                        requireContext(),
                        viewLifecycleOwner.lifecycle,
                        image.url,
                    )
                }
            } ?: run {
                binding.image.isVisible = false
                // The listener is cleared too, so a word without an image cannot open the previous
                // word's picture.
                binding.image.setOnClickListener(null)
            }

            // word.transcription (none on a general course's cards, as on the first)
            word.transcription.let { transcription ->
                if (transcription.isNotEmpty()) {
                    // The text is set even when the view stays hidden, because applyExpertMode
                    // decides visibility from whether this text is empty; a transcription t is
                    // shown as [t].
                    binding.textTranscription.text = "[$transcription]"
                    binding.textTranscription.isVisible = !isGeneralDeck
                } else {
                    binding.textTranscription.text = ""
                    binding.textTranscription.isVisible = false
                }
            }

            // word.translation
            word.translation.let { translation ->
                if (translation.isNotEmpty()) {
                    binding.textTranslation.text = translation
                    binding.textTranslation.isVisible = !isGeneralDeck
                } else {
                    binding.textTranslation.text = ""
                    binding.textTranslation.isVisible = false
                }
            }

            // A word counts as new only when it is not learned and has no progress. For example,
            // learned=false with progress=null hides the status, while a learned flag or any
            // progress shows it.
            val isNewWord = !word.learned && word.progress == null

            if (isGeneralDeck) {
                deckProgressFragment.setStatusVisible(!isNewWord)
            } else {
                deckProgressFragment.setStatusVisible(!isNewWord)
            }
        }

        // sound

        if (word.audio != null) {
            // The URL is captured now, so the listener plays this word's audio.
            val onlyUrl = word.audio.url

            binding.buttonAudio.setOnClickListener {
                // Playing means playWhenReady is set and the state is READY. A player that is
                // buffering, ended or absent counts as not playing, and a tap then starts
                // playback.
                val isPlaying = audioPlayer?.player?.let {
                    it.playWhenReady && it.playbackState == Player.STATE_READY
                } ?: false

                when (isPlaying) {
                    true -> {
                        stopAudio()
                    }

                    false -> {
                        // The indicator is switched on before playAudio is launched; stopAudio or
                        // the next drawWord switches it back with false.
                        updateAudioIndicator(
                            binding.indicatorAudio,
                            audioIconColor,
                            true,
                            0.2f,
                        )

                        launchInViewScope {
                            playAudio(onlyUrl)
                        }
                    }
                }
            }

            binding.buttonAudio.isVisible = true
            binding.indicatorAudio.isVisible = true

            updateAudioIndicator(
                binding.indicatorAudio,
                audioIconColor,
                false,
                0.2f,
            )
        } else {
            binding.buttonAudio.isVisible = false
            binding.indicatorAudio.isVisible = false
        }

        // moves the word down when the content is shorter than the scroll view

        val adjustSourceMargin = {
            val freeSpace = binding.scrollView.height - binding.scrollViewChild.height

            if (freeSpace > 0) {
                // An eighth of the free height is added to the base margin, using integer
                // division. For example, an 800px scroll view holding 640px of content leaves
                // 160px, giving base plus 20px, while 7px of free space adds nothing.
                val textView = binding.textSource

                with(textView.layoutParams as MarginLayoutParams) {
                    topMargin = freeSpace / 8 + sourceMarginTop.toInt()

                    textView.layoutParams = this
                }
            }
        }

        // Once resumed, doOnLayout waits for the layout that the margin reset above requested, so
        // heights are measured with the base margin. Before that, doOnPreDraw runs just before the
        // next frame, when the views have been measured.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            binding.scrollViewChild.doOnLayout {
                adjustSourceMargin()
            }
        } else {
            binding.scrollViewChild.doOnPreDraw {
                adjustSourceMargin()
            }
        }

        if (!isGeneralDeck) {
            // data

            val isExpert = if (AppPrefs.prefs.contains("is_expert")) {
                AppPrefs.prefs.getBoolean("is_expert", false)
            } else {
                null
            }

            // apply

            isExpert?.let {
                // Runs only when a choice has been stored; otherwise the switch and the
                // visibilities set above stay as they are. On later draws, setting isChecked to a
                // different value fires the listener attached in drawData, which applies the mode
                // with animation and saves it.
                binding.switchExpert.isChecked = it

                applyExpertMode(
                    // does not animate on first start
                    isExpert = it,
                    animate = false,
                )
            }
        }
    }

    /**
     * Stops audio first, then sends the answer for the data currently held. It returns early while
     * a SEND_ANSWER request is loading, so rapid taps do not send twice, and it does nothing when
     * no data is held.
     */
    fun sendAnswer(isCorrect: Boolean) {
        stopAudio()

        if (viewModel.statuses.value[Request.SEND_ANSWER].isLoading()) {
            return
        }

        val wordsData = viewModel.dataFlow.value

        if (wordsData == null) {
            return
        }

        // Launched in viewModelScope, so the request is not cancelled when the fragment's view is
        // destroyed.
        viewModel.viewModelScope.launch {
            viewModel.sendAnswer(
                wordsData,
                isCorrect,
            )
        }
    }

    /**
     * Only reached on language courses, because the switch listener and the call in drawWord both
     * sit behind the general-course check. The hiding of helper texts on general courses is
     * therefore never undone here.
     */
    fun applyExpertMode(
        isExpert: Boolean,
        animate: Boolean,
    ) {
        // transition

        if (animate) {
            val transition: Transition = AutoTransition()
            transition.setDuration(200L)
            // Only textExpert's style change is animated; the visibility changes below happen at
            // once, outside the transition.
            transition.addTarget(binding.textExpert)
            TransitionManager.beginDelayedTransition(binding.root, transition)
        }

        // view

        val context = requireContext()

        val font = AppPrefs.companyFont

        val typeface = ResourcesCompat.getFont(
            context,
            fontResource(font, 0),
        )

        if (isExpert) {
            binding.switchExpert.trackTintList = ColorStateList.valueOf(
                getFragmentColor(R.color.md_blue_700, this)
            )

            binding.switchExpert.thumbTintList = ColorStateList.valueOf(
                getFragmentColor(R.color.md_white_1000, this)
            )

            with(binding.textExpert) {
                setTypeface(typeface, Typeface.BOLD)

                setTextColor(
                    getFragmentColor(R.color.md_blue_800, this@TabWordsFragment)
                )
            }

            // Expert mode hides both helper texts whatever their content.
            binding.textTranscription.isVisible = false
            binding.textTranslation.isVisible = false
        } else {
            binding.switchExpert.trackTintList = ColorStateList.valueOf(
                getFragmentColor(R.color.md_grey_300, this)
            )

            binding.switchExpert.thumbTintList = ColorStateList.valueOf(
                getFragmentColor(R.color.md_grey_500, this)
            )

            with(binding.textExpert) {
                setTypeface(typeface, Typeface.NORMAL)

                setTextColor(
                    getFragmentColor(R.color.grey3, this@TabWordsFragment)
                )
            }

            // Non-expert mode shows each helper text only when drawWord gave it non-empty text.
            if (binding.textTranscription.text.isEmpty()) {
                binding.textTranscription.isVisible = false
            } else {
                binding.textTranscription.isVisible = true
            }

            if (binding.textTranslation.text.isEmpty()) {
                binding.textTranslation.isVisible = false
            } else {
                binding.textTranslation.isVisible = true
            }
        }

        // save

        if (animate) {
            // Saved only on animated calls, which come from the user's switch; drawWord's
            // unanimated call reapplies the stored value without rewriting it.
            with(AppPrefs.prefs.edit()) {
                putBoolean("is_expert", isExpert)

                apply()
            }
        }
    }

    /**
     * Releases the player only when it is playing, using the same test as the audio button. It
     * then resets the indicator; in any other state, buffering included, the player and indicator
     * are left as they are.
     */
    fun stopAudio() {
        val isPlaying = audioPlayer?.player?.let {
            it.playWhenReady && it.playbackState == Player.STATE_READY
        } ?: false

        when (isPlaying) {
            true -> {
                audioPlayer?.releasePlayer()

                updateAudioIndicator(
                    binding.indicatorAudio,
                    audioIconColor,
                    false,
                    0.2f,
                )
            }

            false -> { /* do nothing */
            }
        }
    }

    @Suppress("MagicNumber")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // views

        (binding.layoutAnswerButtons.buttonAnswerStart as CompanyColorMaterialButton).setBackgroundColor(
            getFragmentColor(R.color.startButton, this)
        )

        // text sizes follow the text scale setting
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // launchWhenStarted suspends collection while the view is below STARTED, and null
            // scales are skipped. Each value rescales the three text views from their base sizes,
            // then redraws the held word so the source margin is measured again with the new text
            // height.
            AppPrefs.textScale
                .flow
                .filterNotNull()
                .collectLatest { scale ->
                    binding.textSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, sourceTextSize * scale)
                    binding.textTranscription.setTextSize(TypedValue.COMPLEX_UNIT_PX, transcriptionTextSize * scale)
                    binding.textTranslation.setTextSize(TypedValue.COMPLEX_UNIT_PX, translationTextSize * scale)

                    viewModel.dataFlow.value?.response?.word?.let { word ->
                        drawWord(word)
                    }
                }
        }

        // data

        audioPlayer = AudioPlayer(
            requireContext(),
        )

        // bar

        with(binding.layoutAnswerButtons) {
            (buttonAnswerStart as CompanyColorMaterialButton).apply {
                applyFontResource(fontResource(AppPrefs.companyFont, 0))
                // The start button sends an incorrect answer and the end button a correct one.
                setOnClickListener {
                    sendAnswer(
                        isCorrect = false,
                    )
                }
            }

            (buttonAnswerEnd as MaterialButton).apply {
                applyFontResource(fontResource(AppPrefs.companyFont, 0))
                setOnClickListener {
                    sendAnswer(true)
                }
            }
        }

        // deck

        deckProgressFragment.onPreviousClick = {
            stopAudio()

            with(viewModel) answerStart@{
                // Navigation uses the same guards as sendAnswer: it is blocked while an answer is
                // being sent and when no data is held.
                if (statuses.value[Request.SEND_ANSWER].isLoading()) {
                    return@answerStart
                }

                val wordsData = dataFlow.value

                if (wordsData == null) {
                    return@answerStart
                }

                viewModel.viewModelScope.launch {
                    loadPreviousWord(
                        wordsData,
                    )
                }
            }
        }

        // Mirrors onPreviousClick, but asks the ViewModel for the next word.
        deckProgressFragment.onNextClick = {
            stopAudio()

            with(viewModel) answerEnd@{
                if (statuses.value[Request.SEND_ANSWER].isLoading()) {
                    return@answerEnd
                }

                val wordsData = dataFlow.value

                if (wordsData == null) {
                    return@answerEnd
                }

                viewModel.viewModelScope.launch {
                    loadNextWord(
                        wordsData,
                    )
                }
            }
        }

        // bind ViewModel

        bindViewModel(viewModel)
    }
}
