package app.common

import android.media.MediaRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

class AudioRecorder : MediaRecorder.OnErrorListener {
    var progressJob: Job? = null
    private var progressInterval: Int = 0
    private var onProgress: ((Long) -> Unit)? = null
    private var onErrorCallback: (() -> Unit)? = null
    val mediaRecorder = MediaRecorder()
    var recording = false

    init {
        mediaRecorder.setOnErrorListener(this)
    }

    suspend fun startRecording(
        file: File,
        onProgress: (Long) -> Unit,
        onErrorCallback: () -> Unit
    ) {
        this.progressInterval = 33
        this.onProgress = onProgress
        this.onErrorCallback = onErrorCallback

        // MediaRecorder needs source, format, encoder and output set in this order, then prepare
        // before start; reset first brings it back from a failed start or an error.
        with(mediaRecorder) {
            reset()
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // AAC at 128 kbit/s and 44.1 kHz.
            setAudioEncodingBitRate(128000)
            setAudioSamplingRate(44100)
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }

        recording = true

        // Only one progress loop may report at a time.
        progressJob?.cancel()
        progressJob = CoroutineScope(coroutineContext).launch {
            val startTime = System.currentTimeMillis()
            try {
                while (isActive) {
                    // 33 ms between reports, about 30 per second.
                    delay(progressInterval.toLong())
                    this@AudioRecorder.onProgress?.invoke(System.currentTimeMillis() - startTime)
                }
            } catch (e: CancellationException) {
                this@AudioRecorder.onProgress?.invoke(System.currentTimeMillis() - startTime)
            }
        }
    }

    /** Stops the recording and its progress loop, which reports nothing more, and frees the microphone. */
    fun release() {
        onProgress = null
        progressJob?.cancel()
        progressJob = null
        if (recording) mediaRecorder.stop()
        recording = false
        mediaRecorder.release()
    }

    override fun onError(mr: MediaRecorder, what: Int, extra: Int) {
        // The recording has ended: its progress loop stops too.
        progressJob?.cancel()
        progressJob = null
        recording = false
        onErrorCallback?.invoke()
    }
}
