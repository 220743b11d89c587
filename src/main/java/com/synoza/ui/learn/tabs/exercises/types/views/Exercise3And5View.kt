/*
 * Holds two word lists, answerWords and inputWords, and draws each as a row of tappable word
 * views; a tap moves a word from one list to the other and redraws both rows. update must be
 * called first to set the side, the row alignment, the hint and both lists, and setTextSize may
 * follow at any time. Every change rebuilds the rows from the lists, so the lists alone decide
 * what shows.
 */
package com.synoza.ui.learn.tabs.exercises.types.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.flexbox.JustifyContent
import com.studyless.R
import com.synoza.databinding.ViewExercise3And5Binding

/**
 * The word rows of exercise types 3 and 5: the words picked as the answer on top, the words still
 * to pick below. Tapping a word moves it to the other row.
 */
class Exercise3And5View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Where the answer is written from; RIGHT adds each picked word before the others. */
    enum class Side { LEFT, RIGHT, CENTER }

    private val binding = ViewExercise3And5Binding.inflate(LayoutInflater.from(context), this)

    private var side = Side.LEFT
    private var textSizePx = resources.getDimension(R.dimen.exercises_answer_text_size)

    /** The picked words, in the order the answer row holds them. */
    val answerWords = ArrayList<String>()

    /** The words still to pick. */
    val inputWords = ArrayList<String>()

    init {
        orientation = VERTICAL
    }

    fun update(
        exerciseSide: Side,
        exerciseIsSymmetric: Boolean,
        emptyRowHint: String,
        answer: List<String>,
        input: List<String>
    ) {
        side = exerciseSide
        // The answer row aligns to the side, while the input row follows it only for a symmetric
        // exercise and is centred otherwise.
        binding.layoutAnswer.justifyContent = when (exerciseSide) {
            Side.LEFT -> JustifyContent.FLEX_START
            Side.RIGHT -> JustifyContent.FLEX_END
            Side.CENTER -> JustifyContent.CENTER
        }
        binding.layoutInput.justifyContent =
            if (exerciseIsSymmetric) binding.layoutAnswer.justifyContent else JustifyContent.CENTER
        binding.textEmptyHint.text = emptyRowHint
        answerWords.clear()
        answerWords.addAll(answer)
        inputWords.clear()
        inputWords.addAll(input)
        redraw()
    }

    fun setTextSize(px: Float) {
        textSizePx = px
        redraw()
    }

    /**
     * Example: with answer [a, b] and side RIGHT, picking c gives [c, a, b]; with LEFT or CENTER
     * it gives [a, b, c].
     */
    private fun pick(index: Int) {
        val word = inputWords.removeAt(index)
        if (side == Side.RIGHT) answerWords.add(0, word) else answerWords.add(word)
        redraw()
    }

    /**
     * An unpicked word goes to the end of the input list, not back to where it was before.
     */
    private fun unpick(index: Int) {
        inputWords.add(answerWords.removeAt(index))
        redraw()
    }

    /**
     * Each click lambda keeps the index it was drawn with, which stays right only because every
     * change to the lists redraws at once.
     */
    private fun redraw() {
        binding.layoutAnswer.removeAllViews()
        answerWords.forEachIndexed { index, word ->
            binding.layoutAnswer.addView(wordView(word) { unpick(index) })
        }
        binding.textEmptyHint.isVisible = answerWords.isEmpty()
        binding.layoutInput.removeAllViews()
        inputWords.forEachIndexed { index, word ->
            binding.layoutInput.addView(wordView(word) { pick(index) })
        }
    }

    /**
     * Inflated with this as parent for its layout params but not attached; redraw adds it to the
     * row.
     */
    private fun wordView(word: String, onClick: () -> Unit) =
        (LayoutInflater.from(context).inflate(R.layout.item_exercise3and5_word, this, false) as TextView).apply {
            text = word
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
            setOnClickListener { onClick() }
        }
}
