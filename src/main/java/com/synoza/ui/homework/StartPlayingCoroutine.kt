/*
 * Plays the local recording if there is one, otherwise the homework's stored audio URL, and wires
 * the progress, stop and error callbacks to the fragment before switching the UI to the playing
 * state.
 */
package com.synoza.ui.homework

import android.net.Uri
import com.google.android.material.snackbar.Snackbar
import com.studyless.R
import extensions.showSnackbarMessage
import util.formatTime

internal class StartPlayingCoroutine(private val fragment: HomeworkEditFragment) {

    suspend fun run() {
        try {
            val uri = if (fragment.recordedFile != null) {
                Uri.fromFile(fragment.recordedFile)
            } else {
                // With no recording and no stored URL, the method returns quietly and leaves the
                // state unchanged.
                val url = fragment.data.homework?.userData?.audio?.url ?: return
                Uri.parse(url)
            }

            fragment.audioPlayer?.play(
                uri,
                PlaybackProgressListener(fragment),
                PlaybackStoppedCallback(fragment),
                PlaybackErrorCallback(fragment)
            )

            fragment.binding.positionText.text = formatTime(0) + " / "

            fragment.setPlaybackState(HomeworkEditFragment.PlaybackState.PLAYING)
        } catch (e: Exception) {
            // Any exception while building the Uri or starting the player shows the play-error
            // message, and the state stays as it was.
            fragment.showSnackbarMessage(R.string.error_play_audio, Snackbar.LENGTH_SHORT)
        }
    }
}
