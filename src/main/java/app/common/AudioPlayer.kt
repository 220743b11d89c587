package app.common

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Collections
import kotlin.coroutines.coroutineContext
import u3.b1_2
import u3.i0_2
import u3.r0_2
import u3.t0_2

/**
 * Plays one uri at a time; state and error callbacks from the player arrive through L and j below.
 */
class AudioPlayer(context: Context) : t0_2.b_2 {
    private val player = b1_2.a_2(context).a()
    private val dataSourceFactory = m5.n_2(context, n5.b0_2.y(context))

    private var progressJob: Job? = null
    private var progressInterval: Int = 0
    private var onProgress: ((percentage: Float, durationMs: Long) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null
    private var onError: ((ExoPlaybackException) -> Unit)? = null
    private var pendingContinuation: CompletableDeferred<Unit>? = null

    init {
        player.d.t(this)
    }

    fun releasePlayer() {
        // Stop progress polling before the player itself is torn down.
        progressJob?.cancel()
        progressJob = null
        player.c0(true)
        player.c(false)
    }

    suspend fun play(
        uri: Uri,
        onProgress: (percentage: Float, durationMs: Long) -> Unit,
        onComplete: () -> Unit,
        onError: (ExoPlaybackException) -> Unit
    ) = playInternal(uri, 1f, 33, onProgress, onComplete, onError)

    private suspend fun playInternal(
        uri: Uri,
        volume: Float,
        progressInterval: Int,
        onProgress: (percentage: Float, durationMs: Long) -> Unit,
        onComplete: () -> Unit,
        onError: (ExoPlaybackException) -> Unit
    ) {
        this.progressInterval = progressInterval
        this.onProgress = onProgress
        this.onComplete = onComplete
        this.onError = onError
        // Created before playback starts so the ready or error callback always has something to
        // complete.
        this.pendingContinuation = CompletableDeferred()

        // Progressive media source for the uri, with DRM only when the item asks for it
        val extractorsFactory = a4.f_2()
        val extractorFactory = u0.b_2(extractorsFactory)
        val drmLock = Any()
        val loadErrorHandlingPolicy = com.google.android.exoplayer2.upstream.a_2()
        val mediaItemBuilder = i0_2.b_2()
        mediaItemBuilder.b = uri
        val mediaItem = mediaItemBuilder.a()
        val drmConfiguration = mediaItem.b!!.c
        val drmSessionManager: com.google.android.exoplayer2.drm.d_2 =
            if (drmConfiguration != null && n5.b0_2.a >= 18) {
                synchronized(drmLock) {
                    val manager: DefaultDrmSessionManager? = if (!n5.b0_2.a(drmConfiguration, null)) {
                        com.google.android.exoplayer2.drm.a_2.a(drmConfiguration)
                    } else {
                        null
                    }
                    manager!!
                }
            } else {
                com.google.android.exoplayer2.drm.d_2.a
            }
        val source = v4.x_2(
            mediaItem,
            dataSourceFactory,
            extractorFactory,
            drmSessionManager,
            loadErrorHandlingPolicy,
            1048576
        )
        with(player) {
            a0(r0_2(volume))
            c(true)
            e0()
            val mediaSources = Collections.singletonList(source)
            e0()
            d.Y(mediaSources)
            b()
        }
        // Suspends until the first ready state, or throws the error handed to j.
        pendingContinuation?.await()
        // The loop is a child of the caller's job, so cancelling the caller also stops it.
        progressJob = CoroutineScope(coroutineContext).launch {
            while (isActive) {
                delay(this@AudioPlayer.progressInterval.toLong())
                // Reads the fields rather than the parameters, so a later play call's callback and
                // interval take over.
                this@AudioPlayer.onProgress?.invoke(player.P().toFloat() / player.G(), player.G())
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun L(playbackState: Int, playWhenReady: Boolean) {
        when (playbackState) {
            // ready
            3 -> {
                // Cleared after the first ready state, so later ready transitions complete
                // nothing.
                pendingContinuation?.complete(Unit)
                pendingContinuation = null
            }
            // ended
            4 -> {
                // The loop is stopped before the final report, so no progress report can arrive
                // after it.
                progressJob?.cancel()
                progressJob = null
                onProgress?.invoke(100f, player.G())
                onComplete?.invoke()
            }
        }
    }

    override fun j(error: ExoPlaybackException) {
        // Makes the await in playInternal throw this error instead of waiting forever.
        pendingContinuation?.completeExceptionally(error)
        pendingContinuation = null
    }
}
