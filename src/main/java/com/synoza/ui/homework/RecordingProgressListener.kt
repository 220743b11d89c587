/*
 * Receives the elapsed recording time and copies it into the fragment's duration, progress bar and
 * position label, then ends the recording once the fragment's maximum duration is reached.
 */
package com.synoza.ui.homework

import util.formatTime

internal class RecordingProgressListener(private val fragment: HomeworkEditFragment) :
    Function1<Long, Unit> {
    override fun invoke(duration: Long) {
        fragment.playbackDuration = duration

        val elapsed = duration.toFloat()
        val max = fragment.maxDuration

        // With a maxDuration of 60000 and 15000 elapsed, the bar shows 25.
        fragment.binding.progressBar.setProgress((elapsed / max) * 100f)
        fragment.binding.positionText.text = formatTime(duration) + " / "

        if (elapsed >= max) {
            // Stop the recorder once the maximum duration is reached
            val recorder = fragment.audioRecorder
            // Only an active recording is stopped, and its progress job is cancelled and cleared
            // before the MediaRecorder stops.
            if (recorder != null && recorder.recording) {
                recorder.progressJob?.cancel(null)
                recorder.progressJob = null
                recorder.mediaRecorder.stop()
                recorder.recording = false
            }
            fragment.recordedFile = fragment.createAudioFile()
            fragment.setPlaybackState(HomeworkEditFragment.PlaybackState.STOPPED)
            fragment.updateRecordingUi()
        }
    }
}
