/*
 * Drives the record button as a state machine over the ordinal of the fragment's playbackState:
 * start recording, stop recording, start playing, or stop playing. The recorder and player are
 * created on the fragment when first needed and then reused. The start work runs in coroutines on
 * the fragment's lifecycleScope. Without the audio permission, the button either shows a rationale
 * dialog or asks the permission launcher.
 */
package homework.listeners

import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import app.common.AudioPlayer
import app.common.AudioRecorder
import app.ui.util.findHostFragment
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.ui.homework.StartPlayingCoroutine
import com.synoza.ui.homework.StartRecordingCoroutine
import com.studyless.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class RecordClickListener(private val fragment: HomeworkEditFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val ordinal = fragment.playbackState.ordinal
        // Ordinal 0 starts recording if RECORD_AUDIO is granted; otherwise it asks for the
        // permission.
        if (ordinal == 0) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                if (fragment.audioRecorder == null) {
                    fragment.audioRecorder = AudioRecorder()
                }
                fragment.lifecycleScope.launch { StartRecordingCoroutine(fragment).run() }
            } else {
                // The dialog's positive button runs RecordRationaleAction, which calls
                // requestRecordAudio on the fragment.
                if (fragment.shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
                    fragment.findHostFragment().showDialog(
                        message = fragment.getString(R.string.homework_permission_record_audio_rationale),
                        negativeButtonText = fragment.getString(R.string.common_cancel),
                        positiveButtonText = fragment.getString(R.string.common_grant_permission),
                        onPositiveClick = RecordRationaleAction(fragment)
                    )
                } else {
                    fragment.permissionLauncher.launch("android.permission.RECORD_AUDIO")
                }
            }
        } else if (ordinal == 1) {
            // Stop an ongoing recording
            val audioRecorder = fragment.audioRecorder
            // When nothing is recording, the stop is skipped, but the file and the state are still
            // updated below.
            if (audioRecorder != null && audioRecorder.recording) {
                // The progress job is cancelled and cleared before the MediaRecorder stops.
                audioRecorder.progressJob?.cancel(null)
                audioRecorder.progressJob = null
                audioRecorder.mediaRecorder.stop()
                audioRecorder.recording = false
            }
            // recordedFile comes from createAudioFile after the stop; the state then becomes
            // STOPPED and the UI is refreshed.
            fragment.recordedFile = fragment.createAudioFile()
            fragment.setPlaybackState(HomeworkEditFragment.PlaybackState.STOPPED)
            fragment.updateRecordingUi()
        } else if (ordinal == 2) {
            if (fragment.audioPlayer == null) {
                fragment.audioPlayer = AudioPlayer(fragment.requireContext())
            }
            fragment.lifecycleScope.launch { StartPlayingCoroutine(fragment).run() }
        } else if (ordinal == 3) {
            fragment.audioPlayer?.let(AudioPlayer::releasePlayer)
            fragment.setPlaybackState(HomeworkEditFragment.PlaybackState.STOPPED)
        }
    }
}
