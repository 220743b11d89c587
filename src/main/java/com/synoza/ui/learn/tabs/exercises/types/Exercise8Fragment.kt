/*
 * Builds a word-matching exercise in code. Two columns of inflated word views are stacked in a
 * ConstraintLayout on either side of a vertical line, with the right column shuffled. Taps go
 * through onWordClick, which keeps at most one selected word plus the matched map from left view
 * to right view. tint colours each state, animating with a ValueAnimator. matched is also what
 * gets saved across recreation, as text pairs restored by Exercise8PairRestorer after layout. It
 * is checked against the exercise's pairs in getSubmittedState and sent as the answer.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.exercise.CorrectAnswerPopup
import app.exercise.callbacks.Exercise8ExitCallback
import app.exercise.callbacks.Exercise8NextCallback
import app.exercise.callbacks.Exercise8PairRestorer
import app.ui.util.getColorCompat
import com.synoza.App
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.BaseExercisePatchData
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise8Data
import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment
import com.studyless.R
import delegates.viewBinding
import exercise.ui.ExerciseTitles.exerciseTitle
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import ui.learn.deck.DeckProgressFragment

/**
 * Matching words: each word on the left is paired with one on the right, tapping one of each. A
 * paired word tapped again comes loose. Check compares the pairs made with the exercise's pairs.
 */
class Exercise8Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise8) {

    /**
     * The colour states of an unpaired word; paired words are coloured by setMatched instead.
     */
    enum class CardState { NORMAL, SELECTED }

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise8Data>,
        val learnDeck: LearnDeck
    )

    private val binding by viewBinding(Exercise8Binder())
    private val data: Data by lazy {
        App.ServiceLocator.json().decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    /** The deck progress bar's arrows go to the exercises tab. */
    val progressListener: DeckProgressFragment.DeckProgressListener? get() = parent

    /**
     * Length in milliseconds of every tint animation.
     */
    val delayAnimationDuration = 300L

    /**
     * Filled by addColumn in display order. A word's index in leftViews also picks its pair's
     * colour.
     */
    val leftViews = ArrayList<TextView>()
    val rightViews = ArrayList<TextView>()

    /** The rows of words, left and right, as they show. */
    val wordPairs get() = leftViews.zip(rightViews)

    /** The pairs made, left word view to right word view. */
    private val matched = LinkedHashMap<TextView, TextView>()
    /**
     * The one tapped word waiting for a partner; null when none is.
     */
    private var selected: TextView? = null

    /**
     * These are colour resources, resolved with getColorCompat in tint. Pairs past the fourth
     * reuse them by index modulo 4.
     */
    private val pairColors = intArrayOf(R.color.exercise8_pair1, R.color.exercise8_pair2, R.color.exercise8_pair3, R.color.exercise8_pair4)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        postponeEnterWithDelay()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAnswerButtons(binding.layoutAnswerButtons, binding.viewExamInterceptor, data.exercise, data.learnDeck)
        binding.textTitle.text = exerciseTitle(requireContext(), data.exercise)
        getDeckProgressFragment().setData(data.learnDeck, data.exercise.passed, data.exercise.learned)
        getDeckProgressFragment().onPreviousClick = Exercise8ExitCallback(this)
        getDeckProgressFragment().onNextClick = Exercise8NextCallback(this)
        getExerciseQuestionFragment().setQuestion(data.exercise.data.question, Appendix())

        // The right column is shuffled, so its order tells nothing.
        val pairs = data.exercise.data.answer.pairs
        // Each pair's first element makes the left column, in the exercise's order, so every pair
        // needs two elements.
        addColumn(pairs.map { it[0] }, leftViews, ConstraintLayout.LayoutParams.PARENT_ID, binding.viewVerticalLine.id)
        // The left column spans from the parent's start to the line, the right one from the line
        // to the parent's end.
        addColumn(pairs.map { it[1] }.shuffled(), rightViews, binding.viewVerticalLine.id, ConstraintLayout.LayoutParams.PARENT_ID)
        // The barrier sits below the lowest word of either column, whichever column is longer.
        binding.barrierWordsBottom.referencedIds = (leftViews + rightViews).map { it.id }.toIntArray()

        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        (savedInstanceState?.getSerializable("pairs") as? ArrayList<Pair<String, String>>)?.let {
            // Restoring waits on a layout change, so it runs once the word views have been laid
            // out rather than at once.
            binding.layoutWords.addOnLayoutChangeListener(Exercise8PairRestorer(it, this))
        }
        // savedInstanceState == null tells the reveal whether this is a first show or a
        // recreation.
        viewLifecycleOwner.lifecycleScope.launch { RevealWordsCoroutine(savedInstanceState == null, this@Exercise8Fragment)() }
        applyTextSize(fontScale)
    }

    /** Adds the words one under another between the views start and end (ids, or the parent). */
    private fun addColumn(words: List<String>, views: ArrayList<TextView>, start: Int, end: Int) {
        // Each word's top is tied to the previous word's bottom, and the first word's top to the
        // parent's, so a column stacks in list order.
        words.forEach { word ->
            val textView = layoutInflater.inflate(R.layout.item_exercise8_word, binding.layoutWords, false) as TextView
            // A generated id is needed because the constraints and the barrier refer to views by
            // id.
            textView.id = View.generateViewId()
            textView.text = word
            textView.layoutParams = (textView.layoutParams as ConstraintLayout.LayoutParams).apply {
                // PARENT_ID means the parent's own edge, hence start-to-start. Any other id is a
                // sibling, hence start-to-end of it. The end side mirrors this.
                if (start == ConstraintLayout.LayoutParams.PARENT_ID) startToStart = start else startToEnd = start
                if (end == ConstraintLayout.LayoutParams.PARENT_ID) endToEnd = end else endToStart = end
                if (views.isEmpty()) topToTop = ConstraintLayout.LayoutParams.PARENT_ID else topToBottom = views.last().id
            }
            textView.setOnClickListener { onWordClick(textView) }
            binding.layoutWords.addView(textView)
            views.add(textView)
        }
    }

    private fun onWordClick(word: TextView) {
        // A paired word comes loose, with its partner.
        val left = if (word in leftViews) word else matched.entries.find { it.value == word }?.key
        // An unpaired left word fails this test and goes on to selection.
        if (left != null && left in matched) {
            setCardState(left, CardState.NORMAL, true)
            // remove returns the right partner, which is present because the key was just found.
            // An early return here leaves any selected word selected.
            setCardState(matched.remove(left)!!, CardState.NORMAL, true)
            return
        }
        // selected is cleared first. Only the branches where a word stays selected set it again.
        val other = selected
        selected = null
        when {
            other == null -> {
                selected = word
                setCardState(word, CardState.SELECTED, true)
            }
            // Tapping the selected word again unselects it.
            other == word -> setCardState(word, CardState.NORMAL, true)
            // Two words of one column: the new one is selected instead.
            (other in leftViews) == (word in leftViews) -> {
                setCardState(other, CardState.NORMAL, true)
                selected = word
                setCardState(word, CardState.SELECTED, true)
            }
            // With one word from each column, the pair is stored left-to-right whatever the tap
            // order, and the selection ends.
            word in leftViews -> setMatched(word, other, true)
            else -> setMatched(other, word, true)
        }
    }

    fun setCardState(view: TextView, state: CardState, animate: Boolean) {
        val color = when (state) {
            CardState.NORMAL -> null
            CardState.SELECTED -> R.color.exercise8_selected
        }
        tint(view, color, animate)
    }

    /** Pairs the two words; both take the colour of their pair. */
    fun setMatched(left: TextView, right: TextView, animate: Boolean) {
        matched[left] = right
        // The colour follows the left word's row, e.g. the left word at index 5 gets pairColors[5
        // % 4] = pairColors[1].
        val color = pairColors[leftViews.indexOf(left) % pairColors.size]
        tint(left, color, animate)
        tint(right, color, animate)
    }

    private fun tint(view: TextView, color: Int?, animate: Boolean) {
        // A null colour removes the tint at once, even when animate is true.
        if (color == null) {
            view.backgroundTintList = null
            return
        }
        val to = requireContext().getColorCompat(color)
        if (!animate) {
            view.backgroundTintList = ColorStateList.valueOf(to)
            return
        }
        // The animation starts from the current tint, or from white when there is none, so a
        // change between colours blends.
        ValueAnimator.ofArgb(view.backgroundTintList?.defaultColor ?: requireContext().getColorCompat(R.color.exo_white), to).apply {
            duration = delayAnimationDuration
            addUpdateListener { view.backgroundTintList = ColorStateList.valueOf(it.animatedValue as Int) }
        }.start()
    }

    /** The pairs made, in the order of the left column: "left - right". */
    private fun answerPairs() = leftViews.mapNotNull { left -> matched[left]?.let { "${left.text} - ${it.text}" } }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs are saved by word text, not by view. putSerializable gets an ArrayList of Kotlin
        // Pairs, which are Serializable.
        outState.putSerializable("pairs", ArrayList(matched.map { (l, r) -> l.text.toString() to r.text.toString() }))
    }

    override fun getSubmittedState(): Boolean? {
        getExerciseQuestionFragment().hidePopups()
        // Every left word must be paired before checking.
        if (matched.size < leftViews.size) {
            getLearnScreen().showSnackbar(getString(R.string.exercises_title_type3and5_choose_answer))
            return null
        }
        // Both sides become sets of two-element lists, so the order of pairs doesn't matter but
        // the order within a pair does. Duplicate pairs collapse into one.
        val made = matched.map { (l, r) -> listOf(l.text.toString(), r.text.toString()) }.toSet()
        return made == data.exercise.data.answer.pairs.toSet()
    }

    override fun navigateToNextExercise() {
        // A null state, an unfinished answer, stops here after the snackbar shown by
        // getSubmittedState.
        val isCorrect = getSubmittedState() ?: return
        sendOrTryAgain(isCorrect, BaseExercisePatchData(joinAnswer(answerPairs())))
    }

    override fun onLastExercise() {
        // Each correct pair is shown as "left - right", one per line.
        val answerText = data.exercise.data.answer.pairs.joinToString("\n") { it.joinToString(" - ") }
        val patch = BaseExercisePatchData(joinAnswer(answerPairs()))
        // The answer is sent, as not passed, only when the popup is dismissed.
        getLearnScreen().showPopup(CorrectAnswerPopup(answerText, onDismiss = { viewModel.sendAnswer(false, false, patch) }))
    }

    override fun applyTextSize(textSize: Float) {
        // The title is scaled from titleTextSize and every word view from answerTextSize, both by
        // the same factor.
        binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * textSize)
        (leftViews + rightViews).forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * textSize) }
    }
}
