/*
 * On a recorder error, resets the fragment to READY rather than STOPPED and shows a short snackbar
 * with the audio-record error text.
 */
package com.synoza.ui.homework

import com.google.android.material.snackbar.Snackbar
import com.studyless.R
import extensions.showSnackbarMessage

internal class RecordingErrorCallback(private val fragment: HomeworkEditFragment) : () -> Unit {
    override fun invoke() {
        fragment.setPlaybackState(HomeworkEditFragment.PlaybackState.READY)
        fragment.showSnackbarMessage(R.string.error_record_audio, Snackbar.LENGTH_SHORT)
    }
}
