/*
 * Plays one audio file through audioPlayer, and any failure becomes a short error snackbar.
 */
package learn.tabs.words

import android.net.Uri

import app.ui.util.showSnackbarMessage

import com.google.android.material.snackbar.Snackbar

import com.studyless.R

import kotlin.math.roundToInt

import views.setColorWithAlpha

/**
 * Plays the audio at [file], showing its progress on the audio indicator,
 * which is dimmed again when playback ends or fails.
 */
internal suspend fun TabWordsFragment.playAudio(file: String) {
    try {
        // Progress is scaled by 100 and rounded, so 0.456 shows as 46.
        audioPlayer?.play(Uri.parse(file), { progress, _ ->
            binding.indicatorAudio.setProgress((progress * 100f).roundToInt())
        }, {
            // Sets the indicator to 20% opacity; the error callback does the same before it shows
            // the snackbar.
            binding.indicatorAudio.setColorWithAlpha(audioIconPlayingColor, false, 0.2f)
        }, {
            binding.indicatorAudio.setColorWithAlpha(audioIconPlayingColor, false, 0.2f)
            showSnackbarMessage(R.string.error_play_audio, Snackbar.LENGTH_SHORT)
        })
    } catch (ex: Exception) {
        // Returning here skips raising the indicator to full opacity.
        showSnackbarMessage(R.string.error_play_audio, Snackbar.LENGTH_SHORT)
        return
    }
    try {
        // This line is also reached when audioPlayer is null, because the safe call then plays
        // nothing.
        binding.indicatorAudio.setColorWithAlpha(audioIconPlayingColor, false, 1f)
    } catch (ex: Exception) {
        showSnackbarMessage(R.string.error_play_audio, Snackbar.LENGTH_SHORT)
    }
}
