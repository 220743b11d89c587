/*
 * Implements ViewBinding for the edit-profile form by holding thirty-five views that the caller
 * has already found in the inflated layout and passes in one by one. Nothing here inflates, finds
 * or checks a view, so each field is exactly the argument given in its position. getRoot hands
 * back the FrameLayout passed first, and the screen's code reads every other view straight from
 * its field.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.synoza.ui.company_custom_elements.CompanyColorImageButton;
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton;
import com.synoza.ui.company_custom_elements.CompanyFontTextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds direct references to the edit-profile screen's views so callers reach them without lookups.
 * Every field is final and set once in the constructor.
 */
public final class EditProfileFormBinding implements ViewBinding {
  /**
   * The only field getRoot reads; every other view is reached through its own field.
   */
  public final FrameLayout root;

  /**
   * The seven LinearLayout fields whose names start with button are layouts, not Button widgets,
   * so any click handling on them is set by whoever holds the binding.
   */
  public final LinearLayout buttonAboutMe;

  /**
   * Typed as CompanyColorImageButton, so callers get the concrete type without a cast.
   */
  public final CompanyColorImageButton buttonBack;

  public final LinearLayout buttonEmail;

  public final LinearLayout buttonName;

  public final LinearLayout buttonPassword;

  public final LinearLayout buttonPhone;

  public final LinearLayout buttonPrivacySettings;

  /**
   * The only field typed as a plain MaterialButton; its enabled state is left as inflated.
   */
  public final MaterialButton buttonSave;

  public final LinearLayout buttonSocial;

  /**
   * The fields are named after the layout's ids, but which view each one holds is fixed by the
   * caller's argument order, not by this class.
   */
  public final TextInputEditText editAboutMe;

  /**
   * The three password inputs (current, new, repeat) are separate fields with separate input
   * layouts, and nothing here ties one to another.
   */
  public final TextInputEditText editCurrentPassword;

  public final TextInputEditText editEmail;

  public final TextInputEditText editName;

  public final TextInputEditText editNewPassword;

  public final TextInputEditText editNewPasswordRepeat;

  public final TextInputEditText editPhone;

  public final TextInputEditText editSocial;

  /**
   * A plain ImageView; this class sets no image on it.
   */
  public final ImageView imageProfile;

  /**
   * The three ConstraintLayouts are held as inflated; this class changes no visibility or layout
   * on them.
   */
  public final ConstraintLayout layoutContent;

  public final ConstraintLayout layoutEdit;

  public final ConstraintLayout layoutUserInfo;

  /**
   * A CompanyFontTextView like the other display texts; the binding sets no text on it.
   */
  public final CompanyFontTextView textCompanyName;

  /**
   * textEmail, textPhone and textSocial are display views kept apart from editEmail, editPhone and
   * editSocial, so showing a value and editing it use different views.
   */
  public final CompanyFontTextView textEmail;

  /**
   * The text input layouts are stored separately from their edit texts. This class does not link
   * an edit text to its layout.
   */
  public final TextInputLayout textLayoutAboutMe;

  public final TextInputLayout textLayoutCurrentPassword;

  public final TextInputLayout textLayoutEmail;

  public final TextInputLayout textLayoutName;

  public final TextInputLayout textLayoutNewPassword;

  public final TextInputLayout textLayoutNewPasswordRepeat;

  public final TextInputLayout textLayoutPhone;

  public final TextInputLayout textLayoutSocial;

  /**
   * Like textEmail, textName is a separate view from editName, and this binding fills neither.
   */
  public final CompanyFontTextView textName;

  public final CompanyFontTextView textPhone;

  public final CompanyFontTextView textSocial;

  /**
   * Arguments are positional, and many share a type: eight edit texts, eight input layouts and
   * seven row layouts. Swapping two of them still compiles and only shows up as the wrong view at
   * run time. No argument is checked for null.
   */
  public EditProfileFormBinding(FrameLayout root, LinearLayout buttonAboutMe,
      CompanyColorImageButton buttonBack, CompanyColorMaterialButton buttonDeleteAccount,
      LinearLayout buttonEmail,
      LinearLayout buttonName, LinearLayout buttonPassword, LinearLayout buttonPhone,
      LinearLayout buttonPrivacySettings, MaterialButton buttonSave, LinearLayout buttonSocial,
      TextInputEditText editAboutMe, TextInputEditText editCurrentPassword, TextInputEditText editEmail,
      TextInputEditText editName, TextInputEditText editNewPassword, TextInputEditText editNewPasswordRepeat,
      TextInputEditText editPhone, TextInputEditText editSocial, ImageView imageProfile,
      ConstraintLayout layoutContent, ConstraintLayout layoutEdit, ConstraintLayout layoutUserInfo,
      CompanyFontTextView textCompanyName, CompanyFontTextView textEmail,
      TextInputLayout textLayoutAboutMe, TextInputLayout textLayoutCurrentPassword, TextInputLayout textLayoutEmail,
      TextInputLayout textLayoutName, TextInputLayout textLayoutNewPassword, TextInputLayout textLayoutNewPasswordRepeat,
      TextInputLayout textLayoutPhone, TextInputLayout textLayoutSocial, CompanyFontTextView textName,
      CompanyFontTextView textPhone, CompanyFontTextView textSocial) {
    // Each final field must be assigned exactly once here or the class won't compile, so adding a
    // view takes a new field, parameter and assignment together.
    this.root = root;
    this.buttonAboutMe = buttonAboutMe;
    this.buttonBack = buttonBack;
    this.buttonEmail = buttonEmail;
    this.buttonName = buttonName;
    this.buttonPassword = buttonPassword;
    this.buttonPhone = buttonPhone;
    this.buttonPrivacySettings = buttonPrivacySettings;
    this.buttonSave = buttonSave;
    this.buttonSocial = buttonSocial;
    this.editAboutMe = editAboutMe;
    this.editCurrentPassword = editCurrentPassword;
    this.editEmail = editEmail;
    this.editName = editName;
    this.editNewPassword = editNewPassword;
    this.editNewPasswordRepeat = editNewPasswordRepeat;
    this.editPhone = editPhone;
    this.editSocial = editSocial;
    this.imageProfile = imageProfile;
    this.layoutContent = layoutContent;
    this.layoutEdit = layoutEdit;
    this.layoutUserInfo = layoutUserInfo;
    this.textCompanyName = textCompanyName;
    this.textEmail = textEmail;
    this.textLayoutAboutMe = textLayoutAboutMe;
    this.textLayoutCurrentPassword = textLayoutCurrentPassword;
    this.textLayoutEmail = textLayoutEmail;
    this.textLayoutName = textLayoutName;
    this.textLayoutNewPassword = textLayoutNewPassword;
    this.textLayoutNewPasswordRepeat = textLayoutNewPasswordRepeat;
    this.textLayoutPhone = textLayoutPhone;
    this.textLayoutSocial = textLayoutSocial;
    this.textName = textName;
    this.textPhone = textPhone;
    this.textSocial = textSocial;
  }

  /**
   * Returns the root frame. Nothing here enforces the annotation, so it is non-null only if the
   * constructor was given a non-null root.
   */
  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

}
