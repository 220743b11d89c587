/*
 * Runs when the letter tracing is completed: it marks the fragment's animation as finished,
 * centres the overlay image's pivot on the letter's strokes, copies the drawing view's bitmap into
 * that image, shows it and launches Exercise6FinishAnimator once the fragment is started.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.graphics.PointF
import android.view.View
import app.exercise.callbacks.Exercise6FinishAnimator
import extensions.launchWhenStarted

internal class Exercise6PivotLambda(
    private val fragment: Exercise6Fragment
) : () -> Unit {
    override operator fun invoke() {
        fragment.animationFinished = true
        val arabicLetter = fragment.binding.letterDrawView.getArabicLetter()
        val paths = arabicLetter?.tracks
        // Centre of the letter's bounding box in view coordinates
        val pivot = if (paths != null) {
            // The first point of the first track seeds all four edges, so the box starts as that
            // one point and only grows as the other points are checked.
            var left = fragment.binding.letterDrawView.toPixels(paths[0][0]).x
            var right = left
            var top = fragment.binding.letterDrawView.toPixels(paths[0][0]).y
            var bottom = top
            paths.forEach { track: List<PointF> ->
                track.forEach { point: PointF ->
                    val position = fragment.binding.letterDrawView.toPixels(point)
                    val x = position.x
                    if (x > right) right = x
                    if (x < left) left = x
                    val y = position.y
                    if (y > bottom) bottom = y
                    if (y < top) top = y
                }
            }
            // For example, left 10, right 90, top 20 and bottom 60 give a pivot of (50, 40).
            PointF(((left + right) / 2f), ((top + bottom) / 2f))
        } else null
        // Without a loaded letter the image keeps whatever pivot it already had.
        if (pivot != null) {
            fragment.binding.imageLetter.pivotX = pivot.x
            fragment.binding.imageLetter.pivotY = pivot.y
        }
        fragment.binding.imageLetter.setImageBitmap(fragment.binding.letterDrawView.getBitmap())
        fragment.binding.imageLetter.visibility = View.VISIBLE
        fragment.launchWhenStarted(Exercise6FinishAnimator(fragment))
    }
}
