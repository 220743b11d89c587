/*
 * Shows the user's profile fields and lets the user edit one field at a time, saving it, or pick
 * and upload a new profile photo. The view model's data drives updateViews through drawData. The
 * section property decides which editor is open. openSection fills that editor from the loaded
 * user and shows it. save checks the open editor's fields and starts a request that carries only
 * that field, while runRequest keeps the save button disabled. Back closes an open editor before
 * it leaves the screen.
 */
package com.synoza.ui.edit_profile

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.data.ActionViewModel
import app.ui.base.ApiRequestScope
import app.ui.util.launchWithLifecycle
import app.ui.util.trimmedText
import app.ui.validation.EmailValidator
import app.ui.validation.FormValidator
import app.ui.validation.NameValidator
import app.ui.validation.PasswordMatchValidator
import app.ui.validation.PhoneValidator
import app.ui.validation.createPasswordLengthValidator
import com.bumptech.glide.Glide
import com.studyless.R
import com.synoza.api.ApiException
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.databinding.ScreenEditProfileBinding
import delegates.viewBinding
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import util.EditorActionListener

/**
 * The user's own profile: the fields as the backend holds them; a field's row opens its editor,
 * whose value is checked and saved (PATCH userInfoEdit); the photo is picked and uploaded.
 */
class EditProfileScreen : ApiRequestScope<EditProfileScreenViewModel.Data>(R.layout.screen_edit_profile) {

    /** What the screen shows: the fields, or the editor of one of them. */
    enum class Section { USER_INFO, NAME, EMAIL, PHONE, SOCIAL, ABOUT_ME, PASSWORD }

    override val screenName = "EditProfileScreen"

    override val dataViewModel: EditProfileScreenViewModel by viewModels()
    /**
     * The same instance as dataViewModel, under a shorter name for the helpers in this package.
     */
    val viewModel get() = dataViewModel

    val binding by viewBinding(ScreenEditProfileBinding::bind)
    /**
     * A second binding of the same layout, handed to the save coroutine.
     */
    private val form by viewBinding(ScreenEditProfileBindFunction())

    val apiService get() = ActionViewModel.component
    val notifier get() = snackbarHelper
    /**
     * Null until the first load completes; every method that needs the user returns early while it
     * is null.
     */
    val profileData get() = viewModel.dataFlow.value

    /**
     * Kept on the fragment rather than the view, so an editor that was open is shown again when
     * the view is recreated, through the refreshSection call at the end of onViewCreated.
     */
    var section = Section.USER_INFO
        private set

    /**
     * A null uri means the user cancelled the picker. Each pick overwrites the same cache file,
     * because the file name is fixed.
     */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri ?: return@registerForActivityResult
        // The picked image is copied into the app's cache, from where it is uploaded.
        val file = File(requireContext().cacheDir, "profile_photo.jpg")
        // When the resolver returns no stream, the elvis operator returns before uploadPhoto, so
        // nothing is uploaded.
        requireContext().contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        } ?: return@registerForActivityResult
        uploadPhoto(file)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is bound before the listeners are set, so data that is already loaded is
        // drawn first.
        bindViewModel(viewModel)
        with(binding) {
            buttonBack.setOnClickListener { handleBack() }
            buttonName.setOnClickListener { openSection(Section.NAME) }
            buttonEmail.setOnClickListener { openSection(Section.EMAIL) }
            buttonPhone.setOnClickListener { openSection(Section.PHONE) }
            buttonSocial.setOnClickListener { openSection(Section.SOCIAL) }
            buttonAboutMe.setOnClickListener { openSection(Section.ABOUT_ME) }
            buttonPassword.setOnClickListener { openSection(Section.PASSWORD) }
            buttonPrivacySettings.setOnClickListener { PrivacySettingsNavigation(this, this@EditProfileScreen)() }
            imageProfile.setOnClickListener { pickPhoto.launch("image/*") }
            buttonSave.setOnClickListener { save() }
            // The keyboard action saves from the name, email, phone, social and repeated-password
            // fields; the about-me field and the first two password fields have no such listener.
            editName.setOnEditorActionListener(EditorActionListener(SaveAction(this@EditProfileScreen)))
            editEmail.setOnEditorActionListener(EditorActionListener(SaveAction(this@EditProfileScreen)))
            editPhone.setOnEditorActionListener(EditorActionListener(SaveAction(this@EditProfileScreen)))
            editSocial.setOnEditorActionListener(EditorActionListener(SaveAction(this@EditProfileScreen)))
            editNewPasswordRepeat.setOnEditorActionListener(EditorActionListener(SaveAction(this@EditProfileScreen)))
        }
        refreshSection(section)
    }

    /**
     * Each new data redraws all the fields, so a save or a photo upload that refreshes the view
     * model shows up here.
     */
    override suspend fun drawData(oldData: EditProfileScreenViewModel.Data?, newData: EditProfileScreenViewModel.Data) {
        super.drawData(oldData, newData)
        updateViews()
    }

    /** Shows the loaded user's fields; an empty optional field shows its hint. */
    fun updateViews() {
        val data = profileData ?: return
        val user = data.userInfo
        with(binding) {
            textCompanyName.text = data.company.company.name
            textName.text = user.name
            textEmail.text = user.email
            // Both null and an empty string show the hint, because ifEmpty turns "" into null
            // before the elvis operator; a phone of "" shows edit_hint_phone.
            textPhone.text = user.phone?.ifEmpty { null } ?: getString(R.string.edit_hint_phone)
            textSocial.text = user.personalLink?.ifEmpty { null } ?: getString(R.string.edit_hint_social)
            textAboutMe.text = user.aboutMe?.ifEmpty { null } ?: getString(R.string.edit_hint_about_me)
            // With no photo, the image view keeps whatever it showed before.
            user.photo?.let { Glide.with(this@EditProfileScreen).load(it.url).circleCrop().into(imageProfile) }
        }
    }

    private fun openSection(section: Section) {
        // Before the data has loaded, tapping a row does nothing.
        val user = profileData?.userInfo ?: return
        with(binding) {
            when (section) {
                // Each editor starts from the value the backend holds, not from what was typed
                // last time.
                Section.NAME -> editName.setText(user.name)
                Section.EMAIL -> editEmail.setText(user.email)
                Section.PHONE -> editPhone.setText(user.phone)
                Section.SOCIAL -> editSocial.setText(user.personalLink)
                Section.ABOUT_ME -> editAboutMe.setText(user.aboutMe)
                // The password fields never come from the loaded data; they are emptied each time
                // so earlier input does not stay.
                Section.PASSWORD -> listOf(editCurrentPassword, editNewPassword, editNewPasswordRepeat).forEach { it.setText("") }
                Section.USER_INFO -> Unit
            }
        }
        refreshSection(section)
    }

    /** Shows the fields (USER_INFO) or the editor of one section. */
    fun refreshSection(section: Section) {
        // The section is stored first, because save and handleBack read it to decide what they act
        // on.
        this.section = section
        with(binding) {
            layoutUserInfo.isVisible = section == Section.USER_INFO
            layoutEdit.isVisible = section != Section.USER_INFO
            textLayoutName.isVisible = section == Section.NAME
            textLayoutEmail.isVisible = section == Section.EMAIL
            textLayoutPhone.isVisible = section == Section.PHONE
            textLayoutSocial.isVisible = section == Section.SOCIAL
            textLayoutAboutMe.isVisible = section == Section.ABOUT_ME
            textLayoutCurrentPassword.isVisible = section == Section.PASSWORD
            textLayoutNewPassword.isVisible = section == Section.PASSWORD
            textLayoutNewPasswordRepeat.isVisible = section == Section.PASSWORD
        }
    }

    /** Checks the open editor's fields and, when they pass, saves the changed value. */
    fun save() {
        // Nothing is saved until the profile has loaded.
        val user = profileData?.userInfo ?: return
        val request = with(binding) {
            // A new validator is made on each call, so it checks only the fields of the section
            // that is open now; SOCIAL and ABOUT_ME add no checks.
            val validator = FormValidator(requireContext())
            when (section) {
                Section.NAME -> validator.addField(editName, NameValidator(true))
                // Besides the format check, the email gets the screen's own
                // EmailValidationFunction.
                Section.EMAIL -> validator.addField(editEmail, EmailValidator(true), EmailValidationFunction(this@EditProfileScreen))
                // An empty phone clears it; any other value must be a valid number.
                Section.PHONE -> validator.addField(editPhone, { context, value ->
                    if (value.isEmpty()) Pair(true, null) else PhoneValidator(true)(context, value)
                })
                Section.PASSWORD -> {
                    validator.addField(editCurrentPassword, createPasswordLengthValidator())
                    validator.addField(editNewPassword, createPasswordLengthValidator())
                    validator.addField(editNewPasswordRepeat, PasswordMatchValidator(editNewPassword))
                }
                else -> Unit
            }
            // If a check fails, the method returns and no request is built or sent.
            if (!validator.isValid()) return
            // The request sets only the edited field, so the other fields of UserInfoEditRequest
            // keep their default values.
            when (section) {
                Section.NAME -> UserInfoEditRequest(name = editName.trimmedText)
                Section.EMAIL -> UserInfoEditRequest(email = editEmail.trimmedText)
                Section.PHONE -> UserInfoEditRequest(phone = editPhone.trimmedText)
                Section.SOCIAL -> UserInfoEditRequest(social = editSocial.trimmedText)
                Section.ABOUT_ME -> UserInfoEditRequest(aboutMe = editAboutMe.trimmedText)
                // The new password travels with the current one; the repeat field is only checked
                // against the new one and is never sent.
                Section.PASSWORD -> UserInfoEditRequest(password = editNewPassword.trimmedText, oldPassword = editCurrentPassword.trimmedText)
                // With no editor open, there is nothing to send.
                Section.USER_INFO -> return
            }
        }
        // The coroutine gets the user as it was loaded and the form binding, alongside the
        // request.
        launchWithLifecycle { SaveProfileCoroutine(this@EditProfileScreen, request, user, form) }
    }

    /** Runs a save request while the save button is disabled. */
    suspend fun <R> runRequest(request: suspend () -> R): R {
        // Disabling the button keeps a second tap from starting another save while this one runs.
        binding.buttonSave.isEnabled = false
        try {
            return request()
        } finally {
            // The button is enabled again even when the request throws.
            binding.buttonSave.isEnabled = true
        }
    }

    /**
     * Load errors (and null, which clears them) go to the error view; an error while the data is
     * shown, as a save's, shows at the bottom of the screen.
     */
    public override suspend fun showError(exception: ApiException?) {
        // A drawCount above zero means the data has been drawn at least once, so the error goes to
        // handleApiException instead of the full-screen error view.
        if (exception != null && drawCount > 0) handleApiException(null, exception) else super.showError(exception)
    }

    /** Uploads the photo, then sets it as the user's; the screen then shows it. */
    fun uploadPhoto(file: File) {
        // The scope is the view model's, so the upload keeps running if the view is destroyed.
        // Only an ApiException is passed to the view model, under Action.UPLOAD_PHOTO.
        val scope = viewModel.viewModelScope + CoroutineExceptionHandler { _, e ->
            if (e is ApiException) viewModel.viewModelScope.launch { viewModel.emitException(Action.UPLOAD_PHOTO, e) }
        }
        with(UploadProfilePhotoCoroutine(viewModel, file)) {
            // A null cause means the upload finished normally. refresh then reloads the profile,
            // and drawData shows the new photo.
            scope.invoke().invokeOnCompletion { if (it == null) viewModel.refresh() }
        }
    }

    /**
     * The key under which upload errors are emitted.
     */
    enum class Action { UPLOAD_PHOTO }

    /**
     * Back in an editor discards any unsaved input, because openSection fills the fields again the
     * next time.
     */
    override fun handleBack() {
        // An open editor closes first; back then leaves the screen.
        if (section != Section.USER_INFO) refreshSection(Section.USER_INFO) else super.handleBack()
    }
}
