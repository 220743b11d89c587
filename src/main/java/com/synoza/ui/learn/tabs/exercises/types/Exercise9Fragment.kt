/*
 * Builds a fill-the-gaps sentence in flexboxText from the exercise's parts. Given parts become
 * plain text views. Each missing part becomes either a gap holding a word card (SELECT) or an
 * EditText (KEYBOARD). In SELECT mode the words to choose are Slots too. bindChoices points every
 * choice's click at the first empty gap, and tryMatch moves a fresh card across layoutAbsolute
 * through Exercise9MoveCardRunnable and animateMove. getSubmittedState compares gapWords with the
 * missing parts index by index and marks the wrong gaps.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.exercise.CorrectAnswerPopup
import app.exercise.callbacks.Exercise9AnswerWatcher
import app.exercise.callbacks.Exercise9ClickListener
import app.exercise.callbacks.Exercise9ExitCallback
import app.exercise.callbacks.Exercise9NextCallback
import app.exercise.callbacks.Exercise9ResetClickListener
import app.exercise.callbacks.Exercise9MoveCardRunnable
import app.ui.util.getColorCompat
import app.ui.util.hideKeyboard
import com.synoza.App
import com.synoza.databinding.WordItemBinding
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.BaseExercisePatchData
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise9Data
import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment
import com.studyless.R
import commonutils.normalizeAnswer
import delegates.viewBinding
import exercise.ui.ExerciseTitles.exerciseTitle
import kotlinx.serialization.Serializable
import ui.learn.deck.DeckProgressFragment

/**
 * Missing words of a sentence: chosen from the words below it (SELECT), a chosen word's card
 * moving into the first empty gap and back out when tapped, or typed into the gaps (KEYBOARD).
 */
class Exercise9Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise9) {

    companion object {
        /**
         * Used in milliseconds both for a card's move and for the wrong tint's fade.
         */
        const val MOVE_DURATION = 300L
    }

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise9Data>,
        val learnDeck: LearnDeck
    )

    sealed class Item {
        /** A gap, or a word to choose, that shows whether it was answered wrong. */
        abstract class ChoiceItem : Item() {
            enum class State { NORMAL, WRONG }

            /**
             * Set only through setCardState; NORMAL goes with no tint.
             */
            var state = State.NORMAL
            abstract val view: View?
        }

        /** A gap the missing word is typed into (KEYBOARD). */
        class TextItem(override val view: EditText) : ChoiceItem() {
            /**
             * gapWords reads this field rather than the EditText, so it must follow the typed
             * text.
             */
            var text = ""
        }

        /**
         * A place a word card sits in: a gap of the sentence or a word to choose (SELECT). Its
         * card (binding) shows while a word is in it; a moving card lands on its view.
         */
        class Slot(override val view: View?, val binding: WordItemBinding, var word: String?) : ChoiceItem() {
            /** A gap's word came from this word to choose. */
            var source: Slot? = null
        }
    }

    private val binding by viewBinding(Exercise9Binder())
    private val data: Data by lazy {
        App.ServiceLocator.json().decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    /** The deck progress bar's arrows go to the exercises tab. */
    val progressListener: DeckProgressFragment.DeckProgressListener? get() = parent

    /** The sentence's gaps in order: Slots (SELECT) or TextItems (KEYBOARD). */
    private val gaps = ArrayList<Item.ChoiceItem>()
    /**
     * The words to choose, in inputWords order. Each keeps its place while its word sits in a gap.
     */
    private val choices = ArrayList<Item.Slot>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        postponeEnterWithDelay()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAnswerButtons(binding.layoutAnswerButtons, binding.viewExamInterceptor, data.exercise, data.learnDeck)
        binding.textTitle.text = exerciseTitle(requireContext(), data.exercise)
        getDeckProgressFragment().setData(data.learnDeck, data.exercise.passed, data.exercise.learned)
        getDeckProgressFragment().onPreviousClick = Exercise9ExitCallback(this)
        getDeckProgressFragment().onNextClick = Exercise9NextCallback(this)
        getExerciseQuestionFragment().setQuestion(data.exercise.data.question, Appendix())

        // The mode is read once, and every missing part of the sentence uses it.
        val select = data.exercise.data.settings.kind == Exercise9Data.Kind.SELECT
        data.exercise.data.answer.parts.forEach { part ->
            when {
                !part.missing -> {
                    val text = TextView(requireContext())
                    text.text = part.text
                    text.setTextColor(requireContext().getColorCompat(R.color.colorTextPrimary))
                    binding.flexboxText.addView(text)
                }
                select -> {
                    val gapView = layoutInflater.inflate(R.layout.item_exercise9_gap, binding.flexboxText, false) as FrameLayout
                    val card = WordItemBinding.inflate(layoutInflater, gapView, true)
                    // The gap's card stays hidden until a word moves into it.
                    card.root.isVisible = false
                    val gap = Item.Slot(gapView, card, null)
                    // Tapping a filled gap's card takes its word back out.
                    card.root.setOnClickListener(Exercise9ResetClickListener(this, gap))
                    binding.flexboxText.addView(gapView)
                    gaps.add(gap)
                }
                else -> {
                    val edit = layoutInflater.inflate(R.layout.item_exercise9_edit, binding.flexboxText, false) as EditText
                    val gap = Item.TextItem(edit)
                    // Typed gaps get a watcher instead of a card.
                    edit.addTextChangedListener(Exercise9AnswerWatcher(gap, this))
                    binding.flexboxText.addView(edit)
                    gaps.add(gap)
                }
            }
        }
        // The underline and the choices show only in SELECT mode.
        binding.viewUnderline.isVisible = select
        binding.flexboxSelect.isVisible = select
        if (select) {
            data.exercise.data.answer.inputWords.forEach { word ->
                val place = FrameLayout(requireContext())
                val card = WordItemBinding.inflate(layoutInflater, place, true)
                card.textWord.text = word
                // The remove icon shows only on a card moving out of a gap, set in tryMatch.
                card.imageRemove.isVisible = false
                binding.flexboxSelect.addView(place)
                choices.add(Item.Slot(place, card, word))
            }
            // Called after every gap exists, so the first empty gap is known.
            bindChoices()
        }
        applyTextSize(fontScale)
    }

    /** A word to choose goes into the first empty gap; with no gap empty it stays. */
    private fun bindChoices() {
        // The cast holds because this runs only in SELECT mode, where every gap is a Slot. With
        // all gaps full the listeners become null, so tapping a choice does nothing.
        val gap = gaps.firstOrNull { (it as Item.Slot).word == null } as Item.Slot?
        choices.forEach { choice ->
            choice.binding.root.setOnClickListener(gap?.let { Exercise9ClickListener(this, choice, it) })
        }
    }

    /**
     * Moves a word between a word to choose and a gap on a card over the exercise: into the gap,
     * or, when the two are matched already, back out to the word it came from.
     */
    fun tryMatch(choice: Item.Slot, gap: Item.Slot, matched: Boolean) {
        // Moving out starts at the gap, moving in starts at the choice. The moving card always
        // shows the choice's word.
        val from = if (matched) gap else choice
        // A new card is inflated into layoutAbsolute for each move and placed over the start view.
        val card = WordItemBinding.inflate(layoutInflater, binding.layoutAbsolute, true)
        card.textWord.text = choice.word
        card.imageRemove.isVisible = matched
        val at = positionOf(from.view!!)
        card.root.x = at[0]
        card.root.y = at[1]
        // Gap state changes before the card moves, so bindChoices below already sees the gap
        // filled or empty.
        if (matched) {
            gap.binding.root.isVisible = false
            gap.word = null
            gap.source = null
        } else {
            // INVISIBLE rather than GONE, so the choice keeps its place in flexboxSelect and a
            // card can return there.
            choice.binding.root.visibility = View.INVISIBLE
            gap.word = choice.word
            gap.source = choice
            gap.binding.textWord.text = choice.word
        }
        // Rebinds to the new first empty gap: with gaps [filled, empty, empty], choices now lead
        // to the second one.
        bindChoices()
        // post defers the move until the current work on the main thread is done, after the new
        // card has been added.
        binding.layoutAbsolute.post(Exercise9MoveCardRunnable(binding.root, matched, this, card, choice, gap))
    }

    /** Takes the word out of the gap, back to the words to choose. */
    fun resetSlot(slot: Item.Slot, animate: Boolean) {
        // Only a gap filled from a choice has a source, so an empty gap returns here.
        val choice = slot.source ?: return
        // The wrong mark is cleared before the word leaves the gap.
        setCardState(slot, Item.ChoiceItem.State.NORMAL, animate)
        tryMatch(choice, slot, true)
    }

    fun animateMove(card: WordItemBinding, target: View, action: Runnable) {
        // The target's position is read when the move starts.
        val to = positionOf(target)
        card.root.animate().x(to[0]).y(to[1]).setDuration(MOVE_DURATION).withEndAction(action)
    }

    /** Where the view is within layoutAbsolute, which the moving cards are laid over. */
    private fun positionOf(view: View): FloatArray {
        // Both positions are window coordinates, so their difference is the offset within
        // layoutAbsolute, e.g. x 240 and 100 give 140.
        val at = IntArray(2).also(view::getLocationInWindow)
        val origin = IntArray(2).also(binding.layoutAbsolute::getLocationInWindow)
        return floatArrayOf((at[0] - origin[0]).toFloat(), (at[1] - origin[1]).toFloat())
    }

    fun setCardState(item: Item.ChoiceItem, state: Item.ChoiceItem.State, animate: Boolean) {
        item.state = state
        // A Slot is tinted on its card, a TextItem on its own EditText.
        val view = (if (item is Item.Slot) item.binding.root else item.view) ?: return
        val to = if (state == Item.ChoiceItem.State.WRONG) requireContext().getColorCompat(R.color.exercise9_wrong) else null
        // NORMAL clears the tint at once; only WRONG can animate, and it fades in from white.
        if (!animate || to == null) {
            view.backgroundTintList = to?.let { ColorStateList.valueOf(it) }
            return
        }
        ValueAnimator.ofArgb(requireContext().getColorCompat(R.color.exo_white), to).apply {
            duration = MOVE_DURATION
            addUpdateListener { view.backgroundTintList = ColorStateList.valueOf(it.animatedValue as Int) }
        }.start()
    }

    /** The words in the gaps, in order; an empty gap gives null. */
    private fun gapWords() = gaps.map { gap ->
        when (gap) {
            is Item.TextItem -> gap.text.trim().takeIf { it.isNotEmpty() }
            is Item.Slot -> gap.word
            else -> null
        }
    }

    /**
     * Kept in sentence order, the same order gaps were added, so index i here matches index i of
     * gapWords.
     */
    private fun missingWords() = data.exercise.data.answer.parts.filter { it.missing }.map { it.text }

    override fun getSubmittedState(): Boolean? {
        getExerciseQuestionFragment().hidePopups()
        hideKeyboard()
        val words = gapWords()
        // Any empty gap, or a blank typed one, stops the check with a snackbar.
        if (words.any { it == null }) {
            getLearnScreen().showSnackbar(getString(R.string.exercises_title_type3and5_choose_answer))
            return null
        }
        // Typed words are compared without case and extra spaces; wrong gaps are marked.
        var right = true
        // The loop goes on past the first wrong gap, so every wrong gap gets its mark.
        missingWords().forEachIndexed { index, word ->
            if (normalizeAnswer(words[index]!!) != normalizeAnswer(word)) {
                setCardState(gaps[index], Item.ChoiceItem.State.WRONG, true)
                right = false
            }
        }
        return right
    }

    override fun navigateToNextExercise() {
        val isCorrect = getSubmittedState() ?: return
        // After a non-null check no gap is empty, so filterNotNull keeps every word.
        sendOrTryAgain(isCorrect, BaseExercisePatchData(joinAnswer(gapWords().filterNotNull())))
    }

    override fun onLastExercise() {
        // The correct sentence is the given and missing parts joined by spaces.
        val sentence = data.exercise.data.answer.parts.joinToString(" ") { it.text }
        // Sends what the gaps hold so far, with empty gaps left out.
        val patch = BaseExercisePatchData(joinAnswer(gapWords().filterNotNull()))
        getLearnScreen().showPopup(CorrectAnswerPopup(sentence, onDismiss = { viewModel.sendAnswer(false, false, patch) }))
    }

    override fun applyTextSize(textSize: Float) {
        binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * textSize)
        // EditText extends TextView, so the filter below also sizes the typed gaps, while SELECT
        // gaps are sized through their cards.
        val size = answerTextSize * textSize
        (0 until binding.flexboxText.childCount).map { binding.flexboxText.getChildAt(it) }.filterIsInstance<TextView>()
            .forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, size) }
        (gaps.filterIsInstance<Item.Slot>() + choices).forEach { it.binding.textWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, size) }
    }
}
