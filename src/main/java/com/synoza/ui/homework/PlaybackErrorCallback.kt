/*
 * Reacts to a playback error from the audio player by marking playback stopped and showing a short
 * snackbar with the audio-play error text.
 */
package com.synoza.ui.homework

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.material.snackbar.Snackbar
import com.studyless.R
import extensions.showSnackbarMessage

internal class PlaybackErrorCallback(private val fragment: HomeworkEditFragment) :
    Function1<ExoPlaybackException, Unit> {
    override fun invoke(error: ExoPlaybackException) {
        fragment.setPlaybackState(HomeworkEditFragment.PlaybackState.STOPPED)
        fragment.showSnackbarMessage(R.string.error_play_audio, Snackbar.LENGTH_SHORT)
    }
}
