/*
 * Starts recording into a fresh audio file with progress and error callbacks, then resets the
 * tracked duration and switches the fragment to the recording state.
 */
package com.synoza.ui.homework

import com.google.android.material.snackbar.Snackbar
import com.studyless.R
import extensions.showSnackbarMessage

internal class StartRecordingCoroutine(private val fragment: HomeworkEditFragment) {
    suspend fun run() {
        try {
            fragment.audioRecorder?.startRecording(
                fragment.createAudioFile(),
                RecordingProgressListener(fragment),
                RecordingErrorCallback(fragment)
            )
            fragment.playbackDuration = 0
            fragment.setPlaybackState(HomeworkEditFragment.PlaybackState.RECORDING)
        } catch (e: Exception) {
            // If recording fails to start, the record-error message is shown and the state is not
            // changed.
            fragment.showSnackbarMessage(R.string.error_record_audio, Snackbar.LENGTH_SHORT)
        }
    }
}
