/*
 * Opens the profile editor through ProfileTestSupport for user 8 and checks edits of name, email,
 * password, phone, photo and privacy settings, reading the stored user back from AppRunner.backend
 * as JSON. Each test begins with openEditor, which waits for the user's data to load before any
 * field is touched; edit bundles the open-row, type, save and settle steps. Local validation
 * errors are read from a TextInputLayout right after the save click, with no settle. Refusals from
 * the backend need a settle and are looked for among shownTexts.
 */
package com.synoza.ui.edit_profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import com.studyless.R
import com.synoza.ui.profile.ProfileScreen
import com.synoza.ui.profile.ProfileTestSupport.activity
import com.synoza.ui.profile.ProfileTestSupport.clickTo
import com.synoza.ui.profile.ProfileTestSupport.current
import com.synoza.ui.profile.ProfileTestSupport.openProfile
import com.synoza.ui.profile.ProfileTestSupport.shownTexts
import com.synoza.models.FieldsToBePublic
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import java.io.File

/** Editing the profile and its privacy settings, from the profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EditProfileScreenTest {
    /**
     * The default user id 8 is the same one backendUser reads; changing one without the other
     * would compare against a different record.
     */
    private fun openEditor(token: String = "token-marta", userId: Int = 8): View {
        openProfile(token = token, userId = userId)
        val screen = clickTo<EditProfileScreen>(R.id.buttonUserEdit)
        // A non-empty textName marks that the user's data has reached the screen.
        AppRunner.settle(realMillis = 5000) { screen.view?.findViewById<TextView>(R.id.textName)?.text?.isNotEmpty() == true }
        return screen.requireView()
    }

    /**
     * row is the view whose click opens the form and field is its EditText; the settle after
     * saving lets any request finish before the caller checks.
     */
    private fun edit(view: View, row: Int, field: Int, value: String) {
        view.findViewById<View>(row)!!.performClick()
        view.findViewById<EditText>(field)!!.setText(value)
        view.findViewById<View>(R.id.buttonSave)!!.performClick()
        AppRunner.settle(realMillis = 1500)
    }

    /**
     * Gives null when the layout shows no error, so asserting a message also fails when no error
     * was set.
     */
    private fun error(view: View, layout: Int) = view.findViewById<TextInputLayout>(layout)!!.error?.toString()

    /**
     * getValue on this object throws if the backend's user lacks the key asked for.
     */
    private fun backendUser() = AppRunner.backend.userInfoOf(8)

    @Test
    fun aSavedNameShowsOnTheProfile() {
        val view = openEditor()
        assertEquals("marta@academy.example", view.findViewById<TextView>(R.id.textEmail)!!.text.toString())
        view.findViewById<View>(R.id.buttonName)!!.performClick()
        view.findViewById<EditText>(R.id.editName)!!.setText("Marta Koval")
        view.findViewById<View>(R.id.buttonSave)!!.performClick()
        // First waits for the backend to hold the new name, then settles again so the screen can
        // redraw from it.
        AppRunner.settle(realMillis = 3000) { backendUser().getValue("name").jsonPrimitive.content == "Marta Koval" }
        AppRunner.settle(realMillis = 500)
        assertEquals("Marta Koval", backendUser().getValue("name").jsonPrimitive.content)
        assertEquals("Marta Koval", view.findViewById<TextView>(R.id.textName)!!.text.toString())
        // After a save the editor goes back to its user-info layout instead of staying in the name
        // form.
        assertTrue(view.findViewById<View>(R.id.layoutUserInfo)!!.isShown)

        // Back leads to ProfileScreen, whose name label must come to show the saved name.
        activity.onBackPressedDispatcher.onBackPressed()
        AppRunner.settle(realMillis = 5000) {
            (current() as? ProfileScreen)?.view?.findViewById<TextView>(R.id.textUserName)?.text?.toString() == "Marta Koval"
        }
        assertEquals("Marta Koval", current()!!.requireView().findViewById<TextView>(R.id.textUserName)!!.text.toString())
    }

    @Test
    fun emailMustBeValidAndNewAndFree() {
        val view = openEditor()
        edit(view, R.id.buttonEmail, R.id.editEmail, "marta@academy")
        // An address with no domain suffix fails local validation; the error is set on the click
        // itself.
        assertEquals("This is not a valid email", error(view, R.id.textLayoutEmail))
        view.findViewById<EditText>(R.id.editEmail)!!.setText("marta@academy.example")
        view.findViewById<View>(R.id.buttonSave)!!.performClick()
        // Entering the address already stored is refused locally as not new.
        assertEquals("Enter a new email", error(view, R.id.textLayoutEmail))
        // Taken by another user: the backend refuses it and says why.
        view.findViewById<EditText>(R.id.editEmail)!!.setText("olena@academy.example")
        view.findViewById<View>(R.id.buttonSave)!!.performClick()
        AppRunner.settle(realMillis = 1500)
        assertTrue(shownTexts().contains("An account with this email exists already"))
        // The refused address never replaces the stored one.
        assertEquals("marta@academy.example", backendUser().getValue("email").jsonPrimitive.content)
    }

    @Test
    fun passwordsMustMatchAndPhoneBeValid() {
        val view = openEditor()
        view.findViewById<View>(R.id.buttonPassword)!!.performClick()
        view.findViewById<EditText>(R.id.editCurrentPassword)!!.setText("secret6")
        view.findViewById<EditText>(R.id.editNewPassword)!!.setText("better7")
        view.findViewById<EditText>(R.id.editNewPasswordRepeat)!!.setText("better8")
        view.findViewById<View>(R.id.buttonSave)!!.performClick()
        // Differing repeats are caught locally, before any request is made.
        assertEquals("The passwords do not match", error(view, R.id.textLayoutNewPasswordRepeat))
        view.findViewById<EditText>(R.id.editNewPasswordRepeat)!!.setText("better7")
        // A wrong current password: the backend refuses the change and the screen says why.
        view.findViewById<EditText>(R.id.editCurrentPassword)!!.setText("not-my-password")
        view.findViewById<View>(R.id.buttonSave)!!.performClick()
        AppRunner.settle(realMillis = 1500)
        assertTrue(shownTexts().contains("The current password is wrong"))
        // After the refusal the backend still has the old password.
        assertEquals("secret6", AppRunner.backend.passwordOf(8))
        view.findViewById<EditText>(R.id.editCurrentPassword)!!.setText("secret6")
        view.findViewById<View>(R.id.buttonSave)!!.performClick()
        AppRunner.settle(realMillis = 1500)
        assertEquals("better7", AppRunner.backend.passwordOf(8))

        // Two digits fail the phone check.
        edit(view, R.id.buttonPhone, R.id.editPhone, "12")
        assertEquals("This is not a valid phone number", error(view, R.id.textLayoutPhone))
        // An empty phone clears it; the field then shows its hint.
        view.findViewById<EditText>(R.id.editPhone)!!.setText("")
        view.findViewById<View>(R.id.buttonSave)!!.performClick()
        AppRunner.settle(realMillis = 1500)
        // The backend stores an empty string rather than dropping the key, or getValue would throw
        // here.
        assertEquals("", backendUser().getValue("phone").jsonPrimitive.content)
        assertEquals("Add a phone", view.findViewById<TextView>(R.id.textPhone)!!.text.toString())
    }

    @Test
    fun aPickedPhotoUploadsAndBecomesTheUsers() {
        val view = openEditor()
        view.findViewById<View>(R.id.imageProfile)!!.performClick()
        // Tapping the photo starts an ACTION_GET_CONTENT picker for a result; the test answers it
        // with a temp file's uri, as a picked photo.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // Only the bytes are compared after upload, so the file can hold plain text.
        val photo = File.createTempFile("photo", ".jpg").apply { writeText("jpeg bytes") }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The photo key appears only once the upload has finished.
        AppRunner.settle(realMillis = 5000) { backendUser()["photo"] != null }
        val url = backendUser().getValue("photo").jsonObject.getValue("url").jsonPrimitive.content
        // The url is the base url without its api/v1/ suffix plus files/users/, so uploaded files
        // sit beside the API root, not under it.
        assertTrue(url.startsWith(AppRunner.backend.baseUrl.removeSuffix("api/v1/") + "files/users/"))
        // uploads maps each url to a pair whose second part is the file's content.
        assertEquals("jpeg bytes", AppRunner.backend.uploads[url]?.second)
    }

    @Test
    fun privacySettingsAreSetAndSaved() {
        openEditor()
        val screen = clickTo<PrivacySettingsScreen>(R.id.buttonPrivacySettings)
        val view = screen.requireView()
        // The settings screen heads itself with the name the backend holds.
        assertEquals(backendUser().getValue("name").jsonPrimitive.content, view.findViewById<TextView>(R.id.userName)!!.text.toString())
        // Her phone is not public, her email is.
        assertTrue(view.findViewById<MaterialCheckBox>(R.id.checkBoxHidePhone)!!.isChecked)
        assertFalse(view.findViewById<MaterialCheckBox>(R.id.checkBoxHideEmail)!!.isChecked)
        // Each click toggles its box, so the email becomes hidden and the phone shown.
        view.findViewById<MaterialCheckBox>(R.id.checkBoxHideEmail)!!.performClick()
        view.findViewById<MaterialCheckBox>(R.id.checkBoxHidePhone)!!.performClick()
        view.findViewById<View>(R.id.buttonSaveSettings)!!.performClick()
        // Waits until the screen is back on the editor and the backend holds email as false.
        AppRunner.settle(realMillis = 3000) { current() is EditProfileScreen && backendUser().getValue("fieldsToBePublic").jsonObject["email"]?.jsonPrimitive?.content == "false" }
        // Decodes with the app's own FieldsToBePublic serializer; a checked hide box means not
        // public, so hiding the email gives email false and unhiding the phone gives phone true.
        val fields = Json.decodeFromJsonElement(FieldsToBePublic.serializer(), backendUser().getValue("fieldsToBePublic"))
        assertEquals(false, fields.email)
        assertEquals(true, fields.phone)
        assertTrue(current() is EditProfileScreen)
    }
}
