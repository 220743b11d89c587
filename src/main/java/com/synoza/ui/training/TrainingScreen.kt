/*
 * Runs a swipe-to-answer training screen: each word from the view model fades in and slowly drifts
 * down toward the KO label, and the user can drag it up to OK or down to KO instead. drawData
 * reacts to new data, the gesture listener moves the word while a finger is down, and snapToTarget
 * decides what happens on release or when a drift ends: glide onto a label centre, restart the
 * drift, or submit the answer. The label and background rectangles measured after layout, the
 * isDragging flag and the two animators are shared by all these paths. onPause and onResume stop
 * and restart the view model's stopwatch and pause or resume the animators, but only while the
 * state is RUNNING.
 */
package com.synoza.ui.training

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.RectF
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.base.ApiRequestScope
import com.synoza.databinding.ScreenTrainingBinding
import com.synoza.ui.training.TrainingScreenViewModel.Action.POP_BACK
import com.synoza.ui.training.TrainingScreenViewModel.Action.SHOW_POPUP
import com.synoza.ui.training.TrainingScreenViewModel.State.FINISHED
import com.synoza.ui.training.TrainingScreenViewModel.State.RUNNING
import com.studyless.R
import delegates.viewBinding
import extensions.launchOnViewLifecycle
import app.format.formatDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import app.training.finish.TrainingFinishPopup
import garbetor.SharedPrefsProvider.GarbeTorFlag
import utils.animateAlpha
import utils.bindViewLifecycleForAutoCancel
import utils.screenIsVisibleOnScreen
import utils.showHintAnimation
import utils.viewRect

class TrainingScreen : ApiRequestScope<TrainingScreenViewModel.Data>(R.layout.screen_training) {
    
    // ------------
    // ViewModel
    // ------------
    private val viewModel: TrainingScreenViewModel by viewModels()
    
    /**
     * Glide that carries a released word onto a label centre; onDown cancels it, and
     * startReturnAnimation won't begin while it runs.
     */
    private var wordAnimator: ValueAnimator? = null
    /**
     * Three-second accelerating drift toward the KO centre, started when a new word finishes
     * fading in, or when a word is let go between the two background areas.
     */
    private var returnAnimator: ValueAnimator? = null
    /**
     * The four rectangles are set once after layout, and touch and animation code reads them, so
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var imageOkBackgroundRect: RectF
    private lateinit var imageKoBackgroundRect: RectF
    private lateinit var textOkRect: RectF
    private lateinit var textKoRect: RectF
    /**
     * Span from a label's centre to the inner edge of its background; updateDragPosition divides
     * by it, so progress is 0 at the label centre and 1 at that edge.
     */
    private var okDistance: Float = 0f
    private var koDistance: Float = 0f
    private val minScale: Float = 0.5f
    private val maxScale: Float = 1.2f
    /**
     * Resting alpha of the OK and KO labels, restored for each new word.
     */
    private val minAlpha: Float = 0.5f
    /**
     * True from touch-down until snapToTarget runs; it keeps the drift from starting and stops a
     * cancelled glide from snapping.
     */
    private var isDragging = false
    
    
    // ------------
    // Binding
    // ------------
    private val binding: ScreenTrainingBinding by viewBinding(ScreenTrainingBinding::bind)
    
    
    // ------------
    // Screen
    // ------------
    override val screenName: String = "TrainingScreen"
    
    
    // ------------
    // Lifecycle
    // ------------
    override fun onPause() {
        super.onPause()
        
        // Only a running training has a live stopwatch and a moving word; onResume restarts both
        // under the same check.
        data?.run {
            if (state == RUNNING) {
                viewModel.stopwatchJob?.cancel()
                viewModel.stopwatchJob = null
                wordAnimator?.pause()
                returnAnimator?.pause()
            }
        }
    }
    
    override suspend fun drawData(prev: TrainingScreenViewModel.Data?, curr: TrainingScreenViewModel.Data) {
        super.drawData(prev, curr)
        
        
        val prevWord = prev?.word
        val currWord = curr.word
        val currState = curr.state
        
        if (currWord != null && prevWord != currWord) {
            if (currState != FINISHED)
                binding.textWord.text = currWord.text
            
            if (currState == RUNNING) {
                // A new word starts at its rest spot, full size and invisible, then fades in over
                // 300 ms, while the labels go back to resting alpha and scale over 100 ms.
                binding.textWord.apply {
                    this.translationY = 0f
                    scaleX = 1f
                    scaleY = 1f
                    alpha = 0f
                }
                
                binding.textOk.animate().setDuration(100).alpha(minAlpha).scaleX(1f).scaleY(1f)
                binding.textKo.animate().setDuration(100).alpha(minAlpha).scaleX(1f).scaleY(1f)
                binding.textWord.animateAlpha(1f, 300) {
                    // The drift waits for the fade to end, and is left to the hint's end callback
                    // while the hint plays or when the screen isn't visible.
                    if (!isHintAnimationPlaying && screenIsVisibleOnScreen) startReturnAnimation()
                }
            }
        }
        
        
        val prevCounters = prev?.counters
        val currCounters = curr.counters
        if (prevCounters != currCounters) {
            binding.counterWords.setString(currCounters.wordsTrainedCount.toString())
            binding.counterPhrases.setString(currCounters.phrasesTrainedCount.toString())
            binding.counterDuration.setString(currCounters.duration.formatDuration())
        }
        
        // State comparison uses enum order, so this covers FINISHED and any state declared after
        // it; pausing fires no end callback, so no further snap or answer follows.
        if (prev?.state != currState && currState >= FINISHED) {
            wordAnimator?.pause()
            returnAnimator?.pause()
        }
        
        // On the first draw, the timer starts at once only if the swipe hint was already shown.
        // Otherwise the hint plays after 500 ms, once; the timer and the drift start when it ends.
        if (drawCount == 0) {
            if (!GarbeTorFlag.TRAINING_SWIPE_HINT.isShown) {
                isHintAnimationPlaying = true
                launchOnViewLifecycle {
                    delay(500)
                    val binding = this@TrainingScreen.binding
                    binding.imageHandFinger.showHintAnimation {
                        binding.textWord.translationY = 0f
                        isHintAnimationPlaying = false
                        GarbeTorFlag.TRAINING_SWIPE_HINT()
                        // The state may have changed while the hint played, so the timer and drift
                        // start only if training is still running and the screen is visible.
                        if (data?.state == RUNNING && screenIsVisibleOnScreen) {
                            viewModel.startTimer()
                            startReturnAnimation()
                        }
                    }
                }
            } else if (currState == RUNNING) viewModel.startTimer()
        }
    }
    
    override fun onResume() {
        super.onResume()
        
        data?.run {
            if (state == RUNNING) {
                viewModel.startTimer()
                wordAnimator?.resume()
                returnAnimator?.resume()
            }
        }
    }
    
    override fun handleBack() {
        when {
            // While data exists, leaving goes through the view model, which answers with an action
            // handled by the collector in onViewCreated.
            data != null -> viewModel.onAction(POP_BACK)
            else -> super.handleBack()
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        
        binding.buttonBack.setOnClickListener {
            handleBack()
        }
        
        val gestureDetector = GestureDetectorCompat(requireContext(), SwipeGestureListener())
        binding.textWord.setOnTouchListener { view, event ->
            // Letting go of a dragged word answers by where it is.
            if (event.action == MotionEvent.ACTION_UP && isDragging) snapToTarget()
            // The detector's result is returned, and onDown returns true, so the view keeps
            // receiving the move and up events of the gesture.
            gestureDetector.onTouchEvent(event)
        }
        
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.actions.filterNotNull().collect { event ->
                val action = event.data
                // SHOW_POPUP carries the final counters as its second value for the finish popup;
                // every other action leaves the screen.
                when (action.first) {
                    SHOW_POPUP -> {
                        showPopup(TrainingFinishPopup().apply {
                            arguments = bundleOf(
                                "ARG_COUNTERS" to (action.second as TrainingCounters),
                            )
                        })
                    }
                    
                    else -> findNavController().popBackStack()
                }
                event.consume()
            }
        }
        
        // The rectangles need final positions; if the view isn't laid out yet, they're measured on
        // the first layout change, and the listener removes itself so this runs once.
        if (!requireView().run { isLaidOut && !isLayoutRequested }) {
            requireView().addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                ) {
                    v.removeOnLayoutChangeListener(this)
                    imageOkBackgroundRect = binding.imageOkBackground.viewRect().run(::RectF)
                    imageKoBackgroundRect = binding.imageKoBackground.viewRect().run(::RectF)
                    textOkRect = binding.textOk.viewRect().run(::RectF)
                    textKoRect = binding.textKo.viewRect().run(::RectF)
                    // Example: an OK label centred at y=100 with its background's bottom at 300
                    // gives okDistance 200; koDistance runs from the KO background's top down to
                    // the KO label centre.
                    okDistance = imageOkBackgroundRect.bottom - textOkRect.centerY()
                    koDistance = textKoRect.centerY() - imageKoBackgroundRect.top
                }
            })
        } else {
            imageOkBackgroundRect = binding.imageOkBackground.viewRect().run(::RectF)
            imageKoBackgroundRect = binding.imageKoBackground.viewRect().run(::RectF)
            textOkRect = binding.textOk.viewRect().run(::RectF)
            textKoRect = binding.textKo.viewRect().run(::RectF)
            okDistance = imageOkBackgroundRect.bottom - textOkRect.centerY()
            koDistance = textKoRect.centerY() - imageKoBackgroundRect.top
        }
        
        bindViewModel(viewModel)
        
        binding.textDebugCounter.visibility = View.GONE
    }
    
    
    /**
     * Derives label and word looks from the word's vertical centre: inside the OK background,
     * percentage is the distance to the OK centre over okDistance, inside the KO background
     * likewise, and between them it stays 1. Example: okDistance 200 and a centre 100 px below the
     * OK centre give 0.5, so OK scales to 1.1 with alpha 0.75 and the word to 0.75 with alpha 0.5;
     * on the centre itself OK is at 1.2 and opaque while the word is at half size and invisible.
     */
    private fun updateDragPosition() {
        // Расчёт позиций и размеров объектов
        val currentPosition = binding.textWord.y + binding.textWord.height / 2f
        
        // Масштаб и прозрачность надписи OK или KO, к которой приближается слово
        var targetView: View? = null
        var percentage = 1f
        if (currentPosition <= imageOkBackgroundRect.bottom) {
            targetView = binding.textOk
            val distance = currentPosition - textOkRect.centerY()
            percentage = distance / okDistance
        } else if (currentPosition >= imageKoBackgroundRect.top) {
            targetView = binding.textKo
            val distance = textKoRect.centerY() - currentPosition
            percentage = distance / koDistance
        }
        
        targetView?.apply {
            val newScale = ((maxScale - 1f) * (1f - percentage)) + 1f
            alpha = ((1f - minAlpha) * (1f - percentage)) + minAlpha
            scaleX = newScale
            scaleY = newScale
        }
        
        
        // Прозрачность и масштаб самого слова
        val startAlpha = 0f
        val endAlpha = 1f
        // The word fades and shrinks in step as it nears either label, and is fully shown in the
        // middle zone.
        val alpha = startAlpha + (endAlpha - startAlpha) * percentage
        val startScale = 0.5f
        val endScale = 1f
        val scale = startScale + (endScale - startScale) * percentage
        
        binding.textWord.apply {
            this.alpha = alpha
            this.scaleX = scale
            this.scaleY = scale
        }
    }
    
    /**
     * Called on release and when glides and drifts end. A centre exactly on a label submits the
     * answer, OK as true and KO as false; inside a background it glides there and calls itself
     * again when the glide ends; in between it restarts the drift.
     */
    private fun snapToTarget() {
        isDragging = false
        val textWordCenter = binding.textWord.y + binding.textWord.height / 2f
        
        // Если слово уже находится на целевой позиции, отправляем ответ
        if (textWordCenter == textOkRect.centerY()) return viewModel.submitAnswer(true)
        else if (textWordCenter == textKoRect.centerY()) return viewModel.submitAnswer(false)
        
        // Определяем, какой сnap использовать (Ok или Ko), или начать анимацию возврата
        val targetY = when {
            textWordCenter <= imageOkBackgroundRect.bottom -> textOkRect.centerY()
            textWordCenter >= imageKoBackgroundRect.top -> textKoRect.centerY()
            else -> {
                startReturnAnimation()
                return
            }
        }
        
        // Пересчёт расстояния, которое нужно проехать
        val distance = targetY - textWordCenter
        
        // Moving the translation by the remaining gap lands the word's centre on the target, and
        // the look is refreshed on every frame.
        val animator = ValueAnimator.ofFloat(binding.textWord.translationY, binding.textWord.translationY + distance)
        wordAnimator = animator
        animator.duration = 300
        animator.addUpdateListener { animation ->
            binding.textWord.translationY = animation.animatedValue as Float
            updateDragPosition()
        }
        
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            
            override fun onAnimationEnd(animation: Animator) {
                // cancel() from a new touch also triggers onAnimationEnd, and the isDragging check
                // keeps that from snapping in the middle of a drag.
                if (!isDragging) {
                    snapToTarget()
                }
            }
            
            override fun onAnimationCancel(animation: Animator) {
            }
            
            override fun onAnimationRepeat(animation: Animator) {}
        })
        
        animator.bindViewLifecycleForAutoCancel(binding.textWord)
    }
    
    private fun startReturnAnimation() {
        // No drift while a finger holds the word or while a glide is running.
        if (isDragging || wordAnimator?.isRunning == true) return
        
        val startPosition = binding.textWord.translationY
        // Сдвиг, при котором центр слова совпадает с центром надписи KO
        val distance = textKoRect.centerY() - binding.textWord.viewRect().let(::RectF).centerY()
        
        val animator = ValueAnimator.ofFloat(startPosition, distance)
        returnAnimator = animator
        animator.apply {
            duration = 3_000
            // The drift starts slowly and speeds up, and its end snaps toward KO, so a word left
            // untouched ends as a KO answer.
            interpolator = AccelerateInterpolator(2f)
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                binding.textWord.translationY = value
                updateDragPosition()
            }
            
            addListener(object : Animator.AnimatorListener {
                // Set on cancel, so the end callback that follows a cancel doesn't snap.
                var cancelled = false
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {
                    cancelled = true
                }
                override fun onAnimationEnd(animator: Animator) {
                    if (!cancelled) {
                        snapToTarget()
                    }
                }
                override fun onAnimationRepeat(animator: Animator) {}
            })
            
            bindViewLifecycleForAutoCancel(binding.textWord)
        }
    }
    
    private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {
        private var startY = 0f
        
        override fun onDown(e: MotionEvent): Boolean {
            // Storing the finger's offset from the current translation keeps the word from jumping
            // under the finger.
            startY = e.rawY - binding.textWord.translationY
            isDragging = true
            
            // Touching stops any drift or glide, so only the finger moves the word.
            returnAnimator?.cancel()
            returnAnimator = null
            wordAnimator?.cancel()
            wordAnimator = null
            return true
        }
        
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            var newY = e2.rawY - startY
            
            val realWordTopY = binding.textWord.top + newY
            val textWordCenter = realWordTopY + binding.textWord.height / 2f
            // Не даём центру слова выйти за центры надписей OK и KO
            if (textWordCenter <= textOkRect.centerY()) {
                // Example: with the OK centre at 100 and a computed word centre of 90, newY grows
                // by 10, so the centre stops at 100.
                newY -= textWordCenter - textOkRect.centerY()
            } else if (textWordCenter >= textKoRect.centerY()) {
                newY -= textWordCenter - textKoRect.centerY()
            }
            binding.textWord.translationY = newY
            updateDragPosition()
            return true
        }
    }
    
    /**
     * Set while the first-run hint plays, so the fade-in of a word doesn't start the drift; the
     * hint's end callback clears it.
     */
    private var isHintAnimationPlaying: Boolean = false
}
