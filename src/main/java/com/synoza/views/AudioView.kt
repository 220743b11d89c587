/*
 * Wraps a lazily built ExoPlayer in a view with play and pause buttons and a seek bar. setup loads
 * a file and leaves it paused, and the click listeners call onClickPlay and onClickPause. setState
 * keeps the buttons and the posted progress updater in step with playbackState. The seek bar seeks
 * when released, as a percentage of the duration, and reaching the end rewinds to the start.
 * Detaching from the window releases the player, after which the controls do nothing.
 */
package com.synoza.views

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import app.ui.widgets.AudioPauseClickListener
import app.ui.widgets.AudioPlayClickListener
import app.ui.widgets.AudioProgressUpdater
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.synoza.databinding.ViewAudioBinding
import com.synoza.models.ApiFileUrl
import kotlinx.coroutines.CompletableDeferred

/** Plays one audio file with play/pause buttons, a seek bar and the time played / duration. */
class AudioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * NONE means nothing is loaded yet, or the player was released; play and stop are ignored in
     * it.
     */
    enum class PlaybackState { NONE, PLAYING, PAUSED, ENDED }

    val binding = ViewAudioBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Lazy, so stateListener, declared further down, is already initialised when the builder block
     * reads it. The listener is attached once, here.
     */
    val player: ExoPlayer by lazy {
        ExoPlayer.Builder(context).build().also { it.addListener(stateListener) }
    }

    /** The file's length; C.TIME_UNSET until the player knows it. */
    var durationMs: Long = C.TIME_UNSET

    /** True while the user drags the seek bar. */
    var isTracking = false

    val updateIntervalMs = 200L

    /** Completed once the owner's lifecycle is created (AudioViewSetupObserver). */
    val initialized = CompletableDeferred<Unit>()

    var playbackState = PlaybackState.NONE
        private set

    private val progressUpdater = AudioProgressUpdater(this)
    /**
     * Set by release. Once it is set, every control returns early and never touches the player.
     */
    private var released = false

    private val stateListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            // At the end the player is paused and rewound to 0, so the next play starts over.
            if (state == Player.STATE_ENDED) {
                player.pause()
                player.seekTo(0)
                setState(PlaybackState.ENDED)
            }
        }
    }

    init {
        binding.buttonPlay.setOnClickListener(AudioPlayClickListener(this))
        binding.buttonPause.setOnClickListener(AudioPauseClickListener(this))
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isTracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTracking = false
                // progress is read as a percentage. For example, duration 180000 ms at progress 25
                // seeks to 45000 ms. Multiplying before dividing keeps the precision, and a drag
                // before the duration is known is ignored.
                if (durationMs != C.TIME_UNSET) player.seekTo(durationMs * seekBar.progress / 100)
            }
        })
        // The view starts with the play button shown and nothing loaded.
        setState(PlaybackState.NONE)
    }

    /** Loads file into the player (not playing yet); the owner's lifecycle marks the view initialized. */
    fun setup(lifecycle: Lifecycle, file: ApiFileUrl) {
        lifecycle.addObserver(AudioViewSetupObserver(this))
        released = false
        // Reset so that a seek before the new file's duration is known is ignored.
        durationMs = C.TIME_UNSET
        player.setMediaItem(MediaItem.fromUri(Uri.parse(file.url)))
        player.prepare()
        binding.textTitle.text = file.name
        // PAUSED rather than NONE is what allows onClickPlay to start playback.
        setState(PlaybackState.PAUSED)
    }

    fun onClickPlay() {
        if (released || playbackState == PlaybackState.NONE) return
        player.play()
        setState(PlaybackState.PLAYING)
    }

    fun onClickPause() {
        if (released) return
        player.pause()
        setState(PlaybackState.PAUSED)
    }

    /** Pauses and goes back to the start. */
    fun stop() {
        if (released || playbackState == PlaybackState.NONE) return
        player.pause()
        player.seekTo(0)
        setState(PlaybackState.PAUSED)
    }

    fun release() {
        if (released) return
        released = true
        // The updater is stopped before the player it reads is released.
        removeCallbacks(progressUpdater)
        player.release()
        setState(PlaybackState.NONE)
    }

    private fun setState(state: PlaybackState) {
        playbackState = state
        binding.buttonPlay.isVisible = state != PlaybackState.PLAYING
        binding.buttonPause.isVisible = state == PlaybackState.PLAYING
        // Always cleared first, so at most one updater is queued; only PLAYING posts it again.
        removeCallbacks(progressUpdater)
        if (state == PlaybackState.PLAYING) post(progressUpdater)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Leaving the window frees the player.
        release()
    }
}
