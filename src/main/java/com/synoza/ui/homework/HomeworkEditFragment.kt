/*
 * Holds a homework answer as the user writes it, either on the homework screens or as an exercise
 * inside a deck. bindQuestion or bindExercise fills it, and the click listeners in
 * homework.listeners change its state through the public methods. Those methods are
 * setPlaybackState, addAttachment, addFile, readFile and refreshAttachments. playbackState and
 * data.mode together decide whether the text or the recording is sent. Every state change ends in
 * updateViews, which rebuilds the visible controls and the list of attachments from photos and
 * files. Files copied from picked content are tracked and deleted in onDestroy.
 */
package com.synoza.ui.homework

import android.animation.ValueAnimator
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.viewModels
import app.data2.AppPrefs
import app.ui.util.getColorCompat
import app.common.AudioPlayer
import app.common.AudioRecorder
import com.google.android.material.snackbar.Snackbar
import extensions.showSnackbarMessage
import homework.listeners.HomeworkSelectFileFunction
import homework.listeners.HomeworkSelectPhotoAction
import homework.listeners.AnimationUpdateListener
import homework.listeners.HomeworkTakePhotoAction
import homework.listeners.PlaybackResetClickListener
import homework.listeners.RecordClickListener
import homework.listeners.DeckProgressConfirmAction
import homework.listeners.EditMessageClickListener
import homework.listeners.SubmitClickListener
import util.formatTime
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseFragment
import com.studyless.R
import com.synoza.models.ApiFileUrl
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.models.learn.homeworks.AnswerType
import com.synoza.models.learn.homeworks.HomeworkStatus
import com.synoza.models.learn.homeworks.HomeworkOne
import com.synoza.ui.learn.tabs.exercises.DeckProgressExerciseFragment
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import com.synoza.ui.main.tabs.home.HomeViewModel
import delegates.viewBinding
import ui.learn.deck.DeckProgressFragment
import kotlinx.coroutines.launch
import java.io.File

/**
 * The answer to a homework, inside the homework screens: the question, the teacher's review, and
 * the answer's text, photos (camera or gallery), files and a recorded audio, which the parent
 * screen (a Listener) sends.
 */
class HomeworkEditFragment : BaseFragment(R.layout.fragment_homework_edit) {

    /** The screen that sends the answer. */
    interface Listener {
        /**
         * Called when the answer is reset.
         */
        fun onReset()
        fun onSubmit(
            text: String?,
            recording: Attachment?,
            photos: ArrayList<Attachment>,
            files: ArrayList<Attachment>,
            passCode: String,
            submitMessage: String?
        )
    }

    /** A file of the answer: a local one still to upload, or one the backend already holds. */
    class Attachment(val file: File?, val remote: ApiFileUrl?) {
        /**
         * Only a remote attachment has a url; a local file has none until it is uploaded.
         */
        val url: ApiFileUrl? get() = remote
        /**
         * A local file's name comes first, then the remote one's, then an empty string.
         */
        val name: String get() = file?.name ?: remote?.name ?: ""
    }

    /** The recorder's and player's states; the record button's click follows their order. */
    enum class PlaybackState { READY, RECORDING, STOPPED, PLAYING }

    /** What the submit sends: the text, or the recording. */
    enum class Mode { ANSWER_TEXT, ANSWER_AUDIO }

    /** The homework shown, if it was answered before, and what the answer is made of. */
    class Data(val homework: HomeworkOne<*>?, val mode: Mode)

    /**
     * The view binding of this fragment's layout.
     */
    val binding by viewBinding(HomeworkEditFragmentBinder)

    /**
     * Starts as a text answer with no homework; bindQuestion and setPlaybackState replace it as a
     * whole.
     */
    var data = Data(null, Mode.ANSWER_TEXT)
        private set

    /** The home tab's data (the user's info), shared through the activity. */
    val homeViewModel by createViewModelLazy(HomeViewModel::class, FragmentViewModelStoreProvider(this),
        FragmentCreationExtrasProvider(this), FragmentDefaultFactoryProvider(this))

    /** In a deck, the exercises tab's view model, shared with the exercise around the form (its errors' messages). */
    val tabExercisesViewModel = viewModels<TabExercisesViewModel>(ownerProducer = { requireParentFragment().requireParentFragment() })

    /** The deck's progress bar's listener (the exercises tab, around the exercise) when the fragment is shown in a deck; none on the homework screens. */
    val deckProgressListener get() = parentFragment?.parentFragment as? DeckProgressFragment.DeckProgressListener

    /** The size of the texts at scale 1, in pixels. */
    val baseTextSize = lazy { resources.getDimension(R.dimen.homework_text_size) }

    /** Pulses the record button's background while recording. */
    private var recordingAnimator: ValueAnimator? = null

    /**
     * Changed only through setPlaybackState, so updateViews always follows a change.
     */
    var playbackState = PlaybackState.READY
        private set
    var audioRecorder: AudioRecorder? = null
    var audioPlayer: AudioPlayer? = null
    /**
     * The recording's file, deleted in onDestroy.
     */
    var recordedFile: File? = null
    /**
     * The length of the last recording in milliseconds, shown in updateRecordingUi once the
     * recording has stopped.
     */
    var playbackDuration = 0L

    /** The longest recording, in milliseconds. */
    val maxDuration = 180_000L

    /**
     * A limit of five on the answer's attachments.
     */
    val maxAttachments = 5

    /** The photos of the answer. */
    val photos = ArrayList<Attachment>()
    /**
     * The files of the answer, drawn after the photos.
     */
    val files = ArrayList<Attachment>()

    /** Files made from picked content, deleted with the fragment. */
    private val madeFiles = ArrayList<File>()

    private var answerType: AnswerType = AnswerType.ANY
    /**
     * Set in bindQuestion; when true, updateViews shows the code input and its button.
     */
    private var hasCodeToApprove = false

    /**
     * Handles every photo picked in one go.
     */
    val selectPhotosLauncher = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        lifecycleScope.launch { SelectPhotosCoroutine(uris, this@HomeworkEditFragment).run() }
    }

    /**
     * Handles a document picked through OpenDocument, inside the fragment's lifecycle scope.
     */
    val selectFileLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        lifecycleScope.launch { selectFileCallback(uri) }
    }

    /** The file the camera is writing the photo into. */
    private var photoFile: File? = null

    val takePhotoLauncher = registerForActivityResult(TakePhotoContract()) { taken ->
        val file = photoFile
        // The photo is kept only when the camera reports success and a target file was set in
        // onClickTakePhoto.
        if (taken && file != null) lifecycleScope.launch { TakePhotoCoroutine(this@HomeworkEditFragment, file).run() }
    }

    /**
     * Once the permission is granted, the record click is run again, so the user does not have to
     * tap a second time.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) RecordClickListener(this).onClick(binding.buttonRecord)
        else showSnackbarMessage(R.string.homework_permission_record_audio_denied, Snackbar.LENGTH_SHORT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button hands the fragment itself to its listener, which calls back into the public
        // methods.
        binding.buttonAddPhoto.setOnClickListener { HomeworkSelectPhotoAction(this).invoke() }
        binding.buttonTakePhoto.setOnClickListener { HomeworkTakePhotoAction(this).invoke() }
        binding.buttonRecord.setOnClickListener(RecordClickListener(this))
        binding.buttonDelete.setOnClickListener(PlaybackResetClickListener(this))
        binding.buttonAddFile.setOnClickListener { HomeworkSelectFileFunction(this).invoke() }
        binding.imageSendMedia.setOnClickListener(SubmitClickListener(this))
        binding.buttonEditMessage.setOnClickListener(EditMessageClickListener(this))
        // The texts follow the text size the user set for the learn pages.
        TextSizeScaler(this).apply { scale = AppPrefs.textScale.value ?: 1f }.applyScale()
        // Draws the default text answer before any bind call.
        updateViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator and the media objects hold on to the view and to audio resources, so they
        // are released with the view.
        recordingAnimator?.cancel()
        recordingAnimator = null
        audioPlayer?.releasePlayer()
        audioPlayer = null
        audioRecorder?.release()
        audioRecorder = null
        // Once the recorder and player are released, a running state would no longer be true. It
        // becomes STOPPED when a recording file exists, so the recording can still be played, and
        // READY otherwise.
        if (playbackState == PlaybackState.RECORDING || playbackState == PlaybackState.PLAYING) {
            playbackState = if (recordedFile != null) PlaybackState.STOPPED else PlaybackState.READY
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The copies and the recording live in the cache and are removed only when the fragment
        // itself is destroyed, so they survive a recreated view.
        madeFiles.forEach { it.delete() }
        recordedFile?.delete()
    }

    /**
     * Shows the question and, for a homework already answered, its status, the answer and the
     * teacher's review; the answer may be given again unless the homework is approved.
     */
    fun bindQuestion(
        answerType: AnswerType,
        question: ExerciseDataQuestion,
        text: String?,
        attachment: Attachment?,
        homework: HomeworkOne<*>?,
        hasCodeToApprove: Boolean?
    ) {
        this.answerType = answerType
        // The mode follows the answer type: an AUDIO question starts in ANSWER_AUDIO, and any
        // other type starts in ANSWER_TEXT.
        data = Data(homework, if (answerType == AnswerType.AUDIO) Mode.ANSWER_AUDIO else Mode.ANSWER_TEXT)
        // A null flag counts as false.
        this.hasCodeToApprove = hasCodeToApprove == true
        binding.textTitle.text = question.text
        binding.textStatus.isVisible = homework != null
        binding.textTeacherComment.isVisible = homework?.teacherData != null
        if (homework != null) {
            binding.textStatus.setText(homework.status.textRes)
            binding.textTeacherComment.text = homework.teacherData?.comment
            // Text passed in takes precedence over the answer saved on the homework.
            binding.editMessage.setText(text ?: homework.userData.text)
            // The lists are replaced by the answer's remote files, so attachments from an earlier
            // bind do not remain. Without a homework they are left as they were.
            photos.clear()
            homework.userData.photos.forEach { photos.add(Attachment(null, it)) }
            files.clear()
            homework.userData.files.forEach { files.add(Attachment(null, it)) }
        } else if (text != null) {
            binding.editMessage.setText(text)
        }
        // A new homework, with a null status, can also be edited, because null differs from
        // APPROVED.
        binding.layoutEditMessage.isVisible = homework?.status != HomeworkStatus.APPROVED
        updateViews()
    }

    /**
     * Shown in a deck as the exercise's answer: the deck's progress bar, whose arrows go to the previous and
     * the next exercise, and the messages of a failed send, one dialog at a time.
     */
    fun bindExercise(learnDeck: LearnDeck, exercise: Exercise<*>) {
        binding.deckProgressExerciseFragment.isVisible = true
        val deckProgress = childFragmentManager.findFragmentById(R.id.deckProgressExerciseFragment) as DeckProgressExerciseFragment
        // The progress bar is a child fragment that is already in the layout; it only becomes
        // visible and gets its data here.
        deckProgress.setData(learnDeck, exercise.passed, exercise.learned)
        deckProgress.onPreviousClick = { deckProgressListener?.onCancel() }
        deckProgress.onNextClick = DeckProgressConfirmAction(this)
        // The errors are collected in the view's lifecycle scope, so collection stops when the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { ExerciseErrorCollector(this@HomeworkEditFragment).collectErrors() }
    }

    fun onClickSelectPhoto() = selectPhotosLauncher.launch("image/*")

    /** The camera takes a photo into a new file of the cache, shared with it through the file provider. */
    fun onClickTakePhoto() {
        // Each photo gets a name based on the time, so the camera never writes over an earlier
        // photo in the same directory.
        val dir = File(requireContext().cacheDir, "homework").apply { mkdirs() }
        val file = File(dir, "photo_${System.currentTimeMillis()}.jpg")
        // Stored so the result callback knows which file the camera wrote into.
        photoFile = file
        // The authority is the package name plus .homework.fileprovider; it must match a
        // FileProvider declared by the app, or getUriForFile throws.
        takePhotoLauncher.launch(FileProvider.getUriForFile(requireContext(), "${requireContext().packageName}.homework.fileprovider", file))
    }

    fun requestRecordAudio() = permissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO)

    /** The file the recording goes into. */
    fun createAudioFile(): File = File(requireContext().cacheDir, "homework_recording.aac")

    fun setPlaybackState(state: PlaybackState) {
        playbackState = state
        // A recording makes the answer an audio one; a reset gives the text back.
        if (state == PlaybackState.STOPPED) data = Data(data.homework, Mode.ANSWER_AUDIO)
        // For an AUDIO question, a reset keeps the audio mode, because there is no text to go back
        // to.
        if (state == PlaybackState.READY && answerType != AnswerType.AUDIO) data = Data(data.homework, Mode.ANSWER_TEXT)
        updateViews()
    }

    /** The record button shows and names what a click does; the time shows once something is recorded. */
    fun updateRecordingUi() {
        // Returns while the view is gone, because async callbacks may still call it.
        if (view == null) return
        binding.buttonRecord.contentDescription = getString(when (playbackState) {
            PlaybackState.READY -> R.string.homework_record
            PlaybackState.RECORDING -> R.string.homework_record_stop
            PlaybackState.STOPPED -> R.string.homework_play
            PlaybackState.PLAYING -> R.string.homework_play_stop
        })
        binding.imageRecordButtonFirst.isVisible = playbackState == PlaybackState.READY
        binding.imageRecordButtonSecond.isVisible = playbackState != PlaybackState.READY
        binding.imageRecordButtonSecond.setImageResource(
            if (playbackState == PlaybackState.STOPPED) R.drawable.ic_audio_play else R.drawable.ic_audio_pause)
        // The null check stops a second animator from starting when the state is drawn again
        // during a recording.
        if (playbackState == PlaybackState.RECORDING && recordingAnimator == null) {
            recordingAnimator = ValueAnimator.ofArgb(android.graphics.Color.WHITE, requireContext().getColorCompat(R.color.homework_record_pulse)).apply {
                // The tint moves from white to the pulse colour over 600 ms, then back, and
                // repeats for as long as the animator runs.
                duration = 600
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(AnimationUpdateListener(0, this@HomeworkEditFragment))
                start()
            }
        } else if (playbackState != PlaybackState.RECORDING) {
            recordingAnimator?.cancel()
            recordingAnimator = null
            // Clearing the tint removes the last colour the pulse left behind.
            binding.backgroundRecordButton.backgroundTintList = null
        }
        binding.buttonDelete.isVisible = playbackState == PlaybackState.STOPPED
        binding.layoutAudio.isVisible = playbackState != PlaybackState.READY
        // After a stop, the time shows the whole length and the position is blank.
        if (playbackState == PlaybackState.STOPPED) {
            binding.positionText.text = ""
            binding.durationText.text = formatTime(playbackDuration)
        }
    }

    /** Removes the drawn photos and files; the flow stays the media layout's first child. */
    fun clearAttachments() {
        if (view == null) return
        // Index 0 is the Flow helper, so only the views added after it are removed; with one
        // child, nothing is removed.
        binding.layoutMedia.removeViews(1, binding.layoutMedia.childCount - 1)
        // The flow's references are emptied too, so it does not point at the ids of views that
        // were removed.
        binding.flowMedia.referencedIds = IntArray(0)
    }

    fun addAttachment(attachment: Attachment) {
        // The photo is only stored; refreshAttachments draws it.
        photos.add(attachment)
    }

    fun addFile(attachment: Attachment) {
        files.add(attachment)
    }

    fun refreshAttachments() = updateViews()

    /** Shows what the answer may hold for its answer type (the text while the text is what it sends), and its photos and files by name. */
    fun updateViews() {
        if (view == null) return
        // The text field shows only for TEXT or ANY questions in text mode; an ANY answer with a
        // stopped recording is in audio mode, so the text field is hidden.
        binding.editMessage.isVisible = (answerType == AnswerType.TEXT || answerType == AnswerType.ANY) && data.mode == Mode.ANSWER_TEXT
        binding.buttonAddPhoto.isVisible = answerType == AnswerType.PHOTO || answerType == AnswerType.ANY
        binding.buttonAddFile.isVisible = answerType == AnswerType.FILE || answerType == AnswerType.ANY
        binding.qrCodeInput.isVisible = hasCodeToApprove
        binding.qrCodeButtonImage.isVisible = hasCodeToApprove
        // The camera button appears exactly when the gallery button does.
        binding.buttonTakePhoto.isVisible = binding.buttonAddPhoto.isVisible
        binding.buttonRecord.isVisible = answerType == AnswerType.AUDIO || answerType == AnswerType.ANY
        updateRecordingUi()
        // The flow lays the photos and files out by name.
        clearAttachments()
        (photos + files).forEach { attachment ->
            val item = TextView(requireContext()).also { it.id = View.generateViewId(); it.text = attachment.name }
            binding.layoutMedia.addView(item)
            binding.flowMedia.addView(item)
        }
    }

    /** A copy of the picked content in the app's cache, under its own name. */
    fun readFile(uri: Uri): File = uriToFile(this, uri).also { registerFile(this, it) }

    /**
     * Helpers that take the fragment as an explicit argument.
     */
    companion object {
        /** Keeps file to delete with fragment. */
        fun registerFile(fragment: HomeworkEditFragment, file: File) {
            // Additions are made under the list's lock, so coroutines copying files at the same
            // time do not interleave their writes to the list.
            synchronized(fragment.madeFiles) { fragment.madeFiles.add(file) }
        }

        /** Copies the content of uri to a new file in the cache, named as the content is. */
        fun uriToFile(fragment: HomeworkEditFragment, uri: Uri): File {
            val resolver = fragment.requireContext().contentResolver
            // The name comes from the provider's display name, then from the uri's last path
            // segment after the final '/', and otherwise is "file".
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            } ?: uri.lastPathSegment?.substringAfterLast('/') ?: "file"
            // Each copy gets its own directory named after System.nanoTime, so two picks with the
            // same name do not overwrite each other.
            val dir = File(fragment.requireContext().cacheDir, "homework/${System.nanoTime()}").apply { mkdirs() }
            val file = File(dir, name)
            // If the resolver returns no stream, the !! throws.
            resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            return file
        }
    }
}
