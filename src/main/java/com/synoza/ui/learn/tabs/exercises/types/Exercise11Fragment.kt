/*
 * Renders one multiple-choice or typed-answer exercise whose layout depends on the answer type:
 * text, image or audio choices, or a free-text field. The answer items are built in onViewCreated
 * and stored in answerViews, and each toggles its own selection. getSubmittedState grades the
 * selection against the exercise data, and navigateToNextExercise sends the result to the view
 * model. After a wrong answer it either retries or, once the attempt limit is reached, calls
 * onLastExercise to show the correct answer before submitting. applyTextSize rescales the title
 * and text-bearing views.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.valueIterator
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.doAfterTextChanged
import com.google.android.flexbox.FlexboxLayout
import com.synoza.App
import com.synoza.databinding.FragmentExercise11Binding
import com.synoza.databinding.ItemExercise11SelectAudioBinding
import com.synoza.databinding.ItemExercise11SelectImageBinding
import com.synoza.databinding.ItemExercise11SelectTextBinding
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.BaseExercisePatchData
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise11Data
import com.synoza.models.learn.exercises.Exercise11Data.Answer.AnswerType
import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment
import com.studyless.R
import delegates.viewBinding
import commonutils.normalizeAnswer
import app.exercise.CorrectAnswerPopup
import exercise.ui.BottomMarginUpdater
import exercise.ui.ExerciseTitles.exerciseTitle
import utils.dpToPx
import utils.fontResource
import app.data2.AppPrefs
import viewutils.ClickAdapter
import app.ui.util.applyFontResource
import app.ui.util.getColorCompat
import app.ui.util.trimmedText
import app.ui.util.hideKeyboard
import viewutils.setupKeyboardInsets
import kotlinx.serialization.Serializable

class Exercise11Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise11) {

    companion object {
        const val NO_POSITION = 0

        /** Toggles an answer item and keeps the submit button in sync. */
        fun Exercise11Fragment.updateSubmitButton(clickedItemIndex: Int) {
            answerViews[clickedItemIndex]?.toggle()
            val submitButton = binding.layoutAnswerButtons.buttonAnswerEnd
            // Scans every stored item rather than tracking a counter, so deselecting the last
            // selected item disables the button again.
            submitButton.isEnabled = answerViews.valueIterator().asSequence().any { it.isSelected }
        }
    }

    /**
     * Decoded from the "ARG_DATA" argument string by the lazy data property below; the exercise
     * carries the answer type and the answer lists that every other method indexes into.
     */
    @Serializable
    data class Data(val exercise: Exercise<Exercise11Data>, val learnDeck: LearnDeck)

    val binding by viewBinding(FragmentExercise11Binding::bind)

    val data by lazy {
        App.ServiceLocator.json().decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    /**
     * Selection state lives here and only subclasses' toggle may change it, so isSelected always
     * reflects the number of toggles; the visual feedback differs per subclass.
     */
    abstract class AnswerItem {
        abstract fun toggle()

        class TextAnswerItem(
            val binding: ItemExercise11SelectTextBinding,
            val text: String,
        ) : AnswerItem() {

            override fun toggle() {
                isSelected = !isSelected
                val color = binding.root.context.getColorCompat(R.color.md_grey_500)
                val alpha = if (isSelected) 255 else 0
                require(alpha in 0..255)
                ValueAnimator.ofArgb(
                    binding.root.strokeColor.defaultColor,
                    (alpha shl 24) or (color and 0x00FFFFFF)
                ).apply {
                    duration = 300
                    addUpdateListener { binding.root.strokeColor = ColorStateList.valueOf(it.animatedValue as Int) }
                }.start()
            }
        }

        class ImageAnswerItem(
            val binding: ItemExercise11SelectImageBinding,
            val imageUrl: String,
        ) : AnswerItem() {

            object ImageItemFactory {
                fun create(
                    inflater: LayoutInflater,
                    container: FlexboxLayout,
                    answer: Exercise11Data.Answer.ImageAnswer,
                    sideLength: Int,
                    onItemClick: () -> Unit,
                ): ImageAnswerItem {
                    val itemBinding = ItemExercise11SelectImageBinding.inflate(inflater, container, false)
                    container.addView(itemBinding.root)

                    val viewBg = itemBinding.viewStroke
                    // The stroke starts invisible so that the first toggle animates it from 0 up
                    // to 255.
                    viewBg.background.alpha = 0
                    // Forces a square item; the side comes from the container width measured in
                    // onViewCreated.
                    itemBinding.root.updateLayoutParams<ViewGroup.LayoutParams> {
                        width = sideLength
                        height = sideLength
                    }

                    itemBinding.root.setOnClickListener(ClickAdapter(onItemClick))
                    itemBinding.image.load(answer.file.url, null)

                    return ImageAnswerItem(itemBinding, answer.file.url)
                }
            }

            override fun toggle() {
                isSelected = !isSelected
                val alpha = if (isSelected) 255 else 0
                // Starts from the current alpha, so toggling again mid-animation reverses from
                // where the stroke is rather than jumping.
                ValueAnimator.ofInt(binding.viewStroke.background.alpha, alpha).apply {
                    duration = 300
                    addUpdateListener { binding.viewStroke.background.alpha = it.animatedValue as Int }
                }.start()
            }
        }

        class AudioAnswerItem(
            val binding: ItemExercise11SelectAudioBinding,
            val audioUrl: String,
        ) : AnswerItem() {

            override fun toggle() {
                isSelected = !isSelected
                // The checkbox mirrors isSelected on every toggle, so its checked state matches
                // the stored selection after each click.
                binding.checkBox.isChecked = isSelected
            }
        }

        var isSelected = false
            protected set
    }

    /**
     * Keyed by the answer's index in the list for the current type, so keyAt can be used to look
     * up the matching answer data; it only ever holds items of one type.
     */
    val answerViews = SparseArray<AnswerItem>()

    /** Shows the correct answer, then submits the given answer as wrong. */
    override fun onLastExercise() {
        val answer = data.exercise.data.answer
        val answerText = buildAnswerText()
        val patchData = BaseExercisePatchData(answerText)
        // Passed as the popup's onDismiss, so the answer is sent as incorrect only after the user
        // closes the correct-answer popup.
        val submit = { viewModel.sendAnswer(false, false, patchData) }
        when (answer.type) {
            AnswerType.SELECT_TEXT -> getLearnScreen().showPopup(
                CorrectAnswerPopup(answerText = answer.textAnswers.filter { it.isCorrect }.joinToString("\n") { it.text }, onDismiss = submit)
            )
            AnswerType.SELECT_IMAGE -> getLearnScreen().showPopup(
                CorrectAnswerPopup(imageUrls = answer.imageAnswers.filter { it.isCorrect }.map { it.file }, onDismiss = submit)
            )
            AnswerType.SELECT_AUDIO -> getLearnScreen().showPopup(
                CorrectAnswerPopup(audioUrls = answer.audioAnswers.filter { it.isCorrect }.map { it.file }, onDismiss = submit)
            )
            AnswerType.KEYBOARD -> getLearnScreen().showPopup(CorrectAnswerPopup(answerText = answer.correctAnswer, onDismiss = submit))
            else -> {}
        }
    }

    /**
     * SparseArray iterates in ascending key order, so the selected values are joined in the order
     * the answers are listed, not the order they were clicked; unknown types produce a single
     * space.
     */
    fun buildAnswerText(): String = with(binding) {
        when (data.exercise.data.answer.type) {
            AnswerType.KEYBOARD -> editKeyboardAnswer.text.toString()
            AnswerType.SELECT_TEXT -> joinAnswer(answerViews.valueIterator().asSequence().filter { it.isSelected }.map { (it as AnswerItem.TextAnswerItem).text }.toList())
            AnswerType.SELECT_IMAGE -> joinAnswer(answerViews.valueIterator().asSequence().filter { it.isSelected }.map { (it as AnswerItem.ImageAnswerItem).imageUrl }.toList())
            AnswerType.SELECT_AUDIO -> joinAnswer(answerViews.valueIterator().asSequence().filter { it.isSelected }.map { (it as AnswerItem.AudioAnswerItem).audioUrl }.toList())
            else -> " "
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with startPostponedEnterTransition at the end of onViewCreated, so the enter
        // transition waits until the views for the answer type are set up.
        postponeEnter()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(binding) {
        super.onViewCreated(view, savedInstanceState)

        setupAnswerButtons(layoutAnswerButtons, viewExamInterceptor, data.exercise, data.learnDeck)

        // Only the typed-answer layout reacts to the soft keyboard, moving the answer buttons out
        // of its way.
        if (data.exercise.data.answer.type == AnswerType.KEYBOARD) {
            layoutAnswerButtons.root.setupKeyboardInsets(
                BottomMarginUpdater(this@Exercise11Fragment)
            )
        }

        textTitle.text = exerciseTitle(requireContext(), data.exercise)
        getDeckProgressFragment().setData(data.learnDeck, data.exercise.passed, data.exercise.learned)
        getDeckProgressFragment().onPreviousClick = { viewModel.previousExercise() }
        getDeckProgressFragment().onNextClick = { viewModel.nextExercise() }
        getExerciseQuestionFragment().setQuestion(data.exercise.data.question, data.exercise.data.hint)
        layoutAnswerButtons.buttonAnswerEnd.applyFontResource(fontResource(AppPrefs.companyFont, 0))
        // Stays disabled until a choice is selected or text is entered; updateSubmitButton and the
        // text watcher below re-enable it.
        layoutAnswerButtons.buttonAnswerEnd.isEnabled = false

        when (data.exercise.data.answer.type) {
            AnswerType.SELECT_TEXT -> {
                layoutSelectText.isVisible = true
                data.exercise.data.answer.textAnswers.forEachIndexed { index, answer ->
                    val itemBinding = ItemExercise11SelectTextBinding.inflate(layoutInflater, layoutSelectText, false)
                    layoutSelectText.addView(itemBinding.root)
                    itemBinding.root.applyFontResource(fontResource(AppPrefs.companyFont, 0))
                    itemBinding.root.setBackgroundColor(itemBinding.root.context.resources.getColor(R.color.exo_white))
                    itemBinding.root.text = answer.text
                    // The click captures the answer's list index, which is also its key in
                    // answerViews, so updateSubmitButton toggles the matching item.
                    itemBinding.root.setOnClickListener(ClickAdapter { updateSubmitButton(index) })
                    answerViews.put(index, AnswerItem.TextAnswerItem(itemBinding, answer.text))
                }
            }

            AnswerType.SELECT_IMAGE -> {
                layoutSelectImage.isVisible = true
                // Item size depends on the container width, so wait for the layout pass.
                layoutSelectImage.doOnLayout {
                    // Two items per row: for example, a 1080 px wide container minus a 180 px
                    // value from dpToPx(60) gives 450 px per side.
                    val sideLength = (layoutSelectImage.width - dpToPx(60, this@Exercise11Fragment)) / 2
                    // These items are added after the layout pass, so they do not exist yet when
                    // applyTextSize and startPostponedEnterTransition run below.
                    data.exercise.data.answer.imageAnswers.forEachIndexed { index, answer ->
                        answerViews.put(
                            index,
                            AnswerItem.ImageAnswerItem.ImageItemFactory
                                .create(layoutInflater, layoutSelectImage, answer, sideLength) { updateSubmitButton(index) }
                        )
                    }
                }
            }

            AnswerType.SELECT_AUDIO -> {
                layoutSelectAudio.isVisible = true
                data.exercise.data.answer.audioAnswers.forEachIndexed { index, answer ->
                    val viewLifecycle = viewLifecycleOwner.lifecycle
                    val itemBinding = ItemExercise11SelectAudioBinding.inflate(layoutInflater, layoutSelectAudio, false)
                    layoutSelectAudio.addView(itemBinding.root)
                    // Only the checkbox selects the answer, so the audio view in the same item can
                    // take its own touches.
                    itemBinding.checkBox.setOnClickListener(ClickAdapter { updateSubmitButton(index) })
                    itemBinding.audioView.setup(viewLifecycle, answer.file)
                    answerViews.put(index, AnswerItem.AudioAnswerItem(itemBinding, answer.file.url))
                }
            }

            AnswerType.KEYBOARD -> {
                editKeyboardAnswer.isVisible = true
                // Any non-empty text enables submitting, even whitespace, although grading later
                // trims the text.
                editKeyboardAnswer.doAfterTextChanged { editable ->
                    layoutAnswerButtons.buttonAnswerEnd.isEnabled = !editable.isNullOrEmpty()
                }
            }

            else -> {}
        }

        // Runs after the text items are created so that they get the current scale too.
        applyTextSize(BaseExerciseTypeFragment.fontScale)
        startPostponedEnterTransition()
    }

    /**
     * Returns null for answer types it cannot grade, which makes navigateToNextExercise do
     * nothing; it also closes question popups and the keyboard first.
     */
    override fun getSubmittedState(): Boolean? {
        getExerciseQuestionFragment().hidePopups()
        val isStrict = data.exercise.data.answer.strict
        return when (data.exercise.data.answer.type) {
            AnswerType.KEYBOARD -> {
                hideKeyboard()
                // Both sides go through normalizeAnswer, so the comparison is not an exact string
                // match of the raw input.
                normalizeAnswer(binding.editKeyboardAnswer.trimmedText) == normalizeAnswer(
                    data.exercise.data.answer.correctAnswer
                )
            }
            AnswerType.SELECT_TEXT -> {
                var selected = 0
                var correct = 0
                for (index in 0 until answerViews.size()) {
                    val itemIndex = answerViews.keyAt(index)
                    val itemView = answerViews.valueAt(index)
                    val itemData = data.exercise.data.answer.textAnswers[itemIndex]
                    // Any selected wrong answer fails at once, whatever is strict or selected.
                    if (itemView.isSelected && !itemData.isCorrect) return false
                    if (itemData.isCorrect) correct++
                    if (itemView.isSelected && itemData.isCorrect) selected++
                }

                // Parsed as (!isStrict && selected > 0) || correct == selected: with three correct
                // answers and one of them chosen, a non-strict exercise passes but a strict one
                // fails; with no correct answers and nothing selected, it passes.
                !isStrict && selected > 0 || correct == selected
            }

            AnswerType.SELECT_IMAGE -> {
                var selected = 0
                var correct = 0
                for (index in 0 until answerViews.size()) {
                    val itemIndex = answerViews.keyAt(index)
                    val itemView = answerViews.valueAt(index)
                    val itemData = data.exercise.data.answer.imageAnswers[itemIndex]
                    if (itemView.isSelected && !itemData.isCorrect) return false
                    if (itemData.isCorrect) correct++
                    if (itemView.isSelected && itemData.isCorrect) selected++
                }

                !isStrict && selected > 0 || correct == selected
            }

            AnswerType.SELECT_AUDIO -> {
                var selected = 0
                var correct = 0
                for (index in 0 until answerViews.size()) {
                    // Stops playback on every audio item before grading, so sound does not keep
                    // playing into the feedback or the next exercise.
                    answerViews.valueAt(index).let { it as? AnswerItem.AudioAnswerItem }?.binding?.audioView?.stop()
                }
                for (index in 0 until answerViews.size()) {
                    val itemIndex = answerViews.keyAt(index)
                    val itemView = answerViews.valueAt(index)
                    val itemData = data.exercise.data.answer.audioAnswers[itemIndex]
                    if (itemView.isSelected && !itemData.isCorrect) return false
                    if (itemData.isCorrect) correct++
                    if (itemView.isSelected && itemData.isCorrect) selected++
                }
                !isStrict && selected > 0 || correct == selected
            }

            else -> null
        }
    }

    override fun navigateToNextExercise() {
        // Nothing is sent when the answer type cannot be graded.
        val isCorrect = getSubmittedState() ?: return
        val answer = data.exercise.data.answer
        val answerText = buildAnswerText()
        val patchData = BaseExercisePatchData(answerText)
        if (isCorrect) {
            // Only correct text answers with non-blank descriptions contribute; ifEmpty turns an
            // empty join into null so that no dialog is shown and the answer is sent right away.
            val message = answer.textAnswers
                .filter { !it.description.isNullOrBlank() && it.isCorrect }
                .joinToString(" \n --- \n ") { it.description.orEmpty() }.ifEmpty { null }
            if (message != null) {
                showMessageDialog(message) { viewModel.sendAnswer(true, false, patchData) }
            } else {
                viewModel.sendAnswer(true, false, patchData)
            }
        } else {
            // In an exam deck a wrong answer is sent at once, with no retries and no description
            // dialog.
            if (viewModel.data.value?.response?.deck?.exam != null) {
                viewModel.sendAnswer(false, false, patchData)
            } else {
                val exercise = viewModel.data.value?.response?.exercise
                if (exercise != null) {
                    val wrongAttempts = viewModel.attemptCount
                    val attemptsLimit = exercise.exercisesAttempts
                    // A limit of 0 allows unlimited retries; otherwise, once the wrong-attempt
                    // count equals the limit, the correct answer is shown instead of retrying. For
                    // example, with a limit of 3, counts 0 to 2 are incremented and the exercise
                    // is fetched again, and at 3 onLastExercise runs.
                    if (attemptsLimit != 0 && wrongAttempts.value == attemptsLimit) {
                        onLastExercise()
                    } else {
                        wrongAttempts.value = wrongAttempts.value!! + 1
                        viewModel.fetchExercise()
                    }

                    var message = ""
                    // Builds feedback from the descriptions of the text answers the user selected,
                    // separated like the correct-answer message; unselected items add nothing,
                    // because takeIf drops their text.
                    if (answer.textAnswers.isNotEmpty()) {
                        for (index in 0 until answerViews.size()) {
                            val itemIndex = answerViews.keyAt(index)
                            val itemView = answerViews.valueAt(index)
                            val description = answer.textAnswers[itemIndex].description
                            if (description.isNullOrBlank()) continue
                            message +=
                                if (message.isBlank()) {
                                    answer.textAnswers[itemIndex].description
                                } else {
                                    " \n --- \n ${answer.textAnswers[itemIndex].description}"
                                }.takeIf { itemView.isSelected }.orEmpty()
                        }
                    }

                    // The dialog's callback is empty because the retry or submission was already
                    // started above.
                    if (message.isNotBlank()) {
                        showMessageDialog(message) {}
                    }
                }
            }
        }
    }

    /**
     * Sizes are set in pixels: for example, a 48 px title at a fontScale of 1.25 becomes 60 px;
     * only text items and the typed-answer field are scaled.
     */
    override fun applyTextSize(fontScale: Float) = with(binding) {
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * fontScale)

        when (data.exercise.data.answer.type) {
            AnswerType.SELECT_TEXT -> {
                for (index in 0 until answerViews.size()) {
                    val itemView = answerViews.valueAt(index)
                    if (itemView is AnswerItem.TextAnswerItem) {
                        itemView.binding.root.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            answerTextSize * fontScale
                        )
                    }
                }
            }

            AnswerType.KEYBOARD ->
                editKeyboardAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * fontScale)
            else -> Unit
        }
    }
}
