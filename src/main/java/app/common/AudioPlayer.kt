/*
 * Plays one uri through an ExoPlayer and reports progress, completion and errors through callbacks
 * kept in fields shared with the listener methods. playInternal saves the callbacks and a fresh
 * CompletableDeferred, builds a progressive source and prepares the player, then suspends on the
 * deferred. The first ready state completes the deferred, and an error before then fails it. After
 * resuming, a coroutine polls the position every progressInterval ms until the end, an error,
 * releasePlayer or cancellation of the caller. A later play replaces the callbacks of the one
 * before.
 */
package app.common

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.BundledExtractorsAdapter
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Collections
import kotlin.coroutines.coroutineContext

/**
 * Plays one uri at a time; state and error callbacks from the player arrive through
 * onPlayerStateChanged and onPlayerError below.
 */
class AudioPlayer(context: Context) : Player.Listener {
    val player = ExoPlayer.Builder(context).build()
    private val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName))

    /**
     * The running progress loop, or null; it is cancelled before a new loop starts, and on end, on
     * release and on errors after the first ready state.
     */
    private var progressJob: Job? = null
    private var progressInterval: Int = 0
    /**
     * The loop calls this with position divided by duration, a fraction such as 1500/3000 = 0.5;
     * at the end it is called once with 100f instead.
     */
    private var onProgress: ((percentage: Float, durationMs: Long) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null
    private var onError: ((ExoPlaybackException) -> Unit)? = null
    /**
     * Non-null only from the start of playInternal until the first ready state or an error;
     * onPlayerError uses it to tell those two phases apart.
     */
    private var pendingContinuation: CompletableDeferred<Unit>? = null

    init {
        player.addListener(this)
    }

    /**
     * Cancels the loop before stopping so no progress is reported for a stopped player; the player
     * itself stays built, and a later play can reuse it.
     */
    fun releasePlayer() {
        progressJob?.cancel()
        progressJob = null
        player.stop()
        player.clearMediaItems()
        player.setPlayWhenReady(false)
    }

    /**
     * Plays at normal speed with a progress report about every 33 ms, some 30 a second; suspends
     * until ready and throws if an error comes first.
     */
    suspend fun play(
        uri: Uri,
        onProgress: (percentage: Float, durationMs: Long) -> Unit,
        onComplete: () -> Unit,
        onError: (ExoPlaybackException) -> Unit
    ) = playInternal(uri, 1f, 33, onProgress, onComplete, onError)

    private suspend fun playInternal(
        uri: Uri,
        speed: Float,
        progressInterval: Int,
        onProgress: (percentage: Float, durationMs: Long) -> Unit,
        onComplete: () -> Unit,
        onError: (ExoPlaybackException) -> Unit
    ) {
        this.progressInterval = progressInterval
        this.onProgress = onProgress
        this.onComplete = onComplete
        this.onError = onError
        // Created before prepare so a ready state that arrives at any point after this is not
        // missed.
        this.pendingContinuation = CompletableDeferred()

        // Progressive media source for the uri, with DRM only when the item asks for it
        val extractorsFactory = DefaultExtractorsFactory()
        val extractorFactory = ProgressiveMediaExtractor.Factory { BundledExtractorsAdapter(extractorsFactory) }
        val drmLock = Any()
        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
        val mediaItemBuilder = MediaItem.Builder()
        mediaItemBuilder.setUri(uri)
        val mediaItem = mediaItemBuilder.build()
        // The item was given a uri, so its local configuration exists and the assertion holds.
        val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
        val drmSessionManager: DrmSessionManager =
            if (drmConfiguration != null && Util.SDK_INT >= 18) {
                synchronized(drmLock) {
                    val manager: DefaultDrmSessionManager? = if (!Util.areEqual(drmConfiguration, null)) {
                        DefaultDrmSessionManagerProvider().get(mediaItem) as DefaultDrmSessionManager
                    } else {
                        null
                    }
                    manager!!
                }
            } else {
                // Chosen when the item has no DRM configuration or the device runs below API 18.
                DrmSessionManager.DRM_UNSUPPORTED
            }
        val source = ProgressiveMediaSource.Factory(
            dataSourceFactory,
            extractorFactory,
            DrmSessionManagerProvider { drmSessionManager },
            loadErrorHandlingPolicy,
            ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES
        ).createMediaSource(mediaItem)
        with(player) {
            setPlaybackParameters(PlaybackParameters(speed))
            // Set before prepare so playback starts as soon as the player is ready;
            // setMediaSources replaces any item from an earlier call.
            setPlayWhenReady(true)
            val mediaSources = Collections.singletonList<MediaSource>(source)
            setMediaSources(mediaSources)
            prepare()
        }
        // Suspends until the first ready state, or throws the error handed to onPlayerError.
        pendingContinuation?.await()
        // The loop is a child of the caller's job, so cancelling the caller also stops it; an
        // earlier play's loop stops here.
        progressJob?.cancel()
        progressJob = CoroutineScope(coroutineContext).launch {
            while (isActive) {
                delay(this@AudioPlayer.progressInterval.toLong())
                this@AudioPlayer.onProgress?.invoke(player.currentPosition.toFloat() / player.duration, player.duration)
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // Only the first ready state after a play resumes playInternal; later ones, such as
            // after buffering, find the deferred null and do nothing.
            Player.STATE_READY -> {
                pendingContinuation?.complete(Unit)
                pendingContinuation = null
            }
            // The loop is cancelled first so it stops polling a finished player; then comes one
            // final 100f report and onComplete.
            Player.STATE_ENDED -> {
                progressJob?.cancel()
                progressJob = null
                onProgress?.invoke(100f, player.duration)
                onComplete?.invoke()
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Before the first ready state, makes the await in playInternal throw this error instead
        // of waiting forever; after it, the loop stops and onError is told.
        val pending = pendingContinuation
        pendingContinuation = null
        if (pending != null) pending.completeExceptionally(error)
        else {
            progressJob?.cancel()
            progressJob = null
            onError?.invoke(error as ExoPlaybackException)
        }
    }
}
