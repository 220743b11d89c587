/*
 * Returns the fragment to the stopped playback state when the player reports that playback ended.
 */
package com.synoza.ui.homework

internal class PlaybackStoppedCallback(private val fragment: HomeworkEditFragment) : () -> Unit {
    override fun invoke() {
        fragment.setPlaybackState(HomeworkEditFragment.PlaybackState.STOPPED)
    }
}
