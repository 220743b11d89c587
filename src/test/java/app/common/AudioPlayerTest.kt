/*
 * A Robolectric test that plays a local sound twice, injects a player error and waits for playback
 * to end. It then checks that the error was reported once and that no progress arrives afterwards.
 */
package app.common

import android.net.Uri
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner
import java.io.File
import java.io.IOException

/** The audio player that plays a word's sound and a homework's recording. */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
    @Test
    fun aSecondPlayAndALateErrorLeaveNoProgressAfterTheSoundEnds() {
        val player = AudioPlayer(RuntimeEnvironment.getApplication())
        val sound = Uri.fromFile(File("stubs/backend/files/greetings.wav").absoluteFile)
        val reports = mutableListOf<Float>()
        val errors = mutableListOf<ExoPlaybackException>()
        val scope = CoroutineScope(Dispatchers.Main)
        // Played again as soon as its progress runs: the one-second sound ends at once here.
        repeat(2) {
            // The progress callback collects its first value, and the error callback collects each
            // error.
            val play = scope.launch { player.play(sound, { done, _ -> reports += done }, {}, { errors += it }) }
            // Waits up to 3 s of real time, in 5 ms steps, until the play coroutine has started a
            // child job.
            AppRunner.settle(realMillis = 3000, stepMillis = 5) { play.children.any() }
        }
        // The source fails once it plays; then the sound ends.
        val error = ExoPlaybackException.createForSource(IOException("connection lost"), PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED)
        // The error is fed straight to the player's listener method instead of being raised by the
        // media source.
        player.onPlayerError(error)
        AppRunner.settle(realMillis = 3000) { player.player.playbackState == Player.STATE_ENDED }
        // Progress reported before the end is dropped, so only reports made in the following 300
        // ms count.
        reports.clear()
        AppRunner.settle(realMillis = 300)
        scope.cancel()
        // Comparing both lists as one pair shows either failure in a single message.
        assertEquals(listOf(error) to emptyList<Float>(), errors to reports)
    }
}
