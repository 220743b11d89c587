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
 * Holds direct references to the registration form's views so callers reach them without lookups.
 * Every field is final and set once in the constructor.
 */
public final class RegistrationFormBinding implements ViewBinding {
  public final FrameLayout root;

  public final LinearLayout headerLayout;

  public final CompanyColorImageButton backButton;

  public final LinearLayout firstRowLayout;

  public final LinearLayout secondRowLayout;

  public final LinearLayout thirdRowLayout;

  public final LinearLayout fourthRowLayout;

  public final LinearLayout fifthRowLayout;

  public final MaterialButton submitButton;

  public final LinearLayout footerLayout;

  /**
   * The field names carry index numbers only. Which input each one holds is fixed by the caller's
   * argument order, not by this class.
   */
  public final TextInputEditText inputField1;

  public final TextInputEditText inputField2;

  public final TextInputEditText inputField3;

  public final TextInputEditText inputField4;

  public final TextInputEditText inputField5;

  public final TextInputEditText inputField6;

  public final TextInputEditText inputField7;

  public final TextInputEditText inputField8;

  public final ImageView avatarImage;

  public final ConstraintLayout cardLayout;

  public final ConstraintLayout detailsLayout;

  public final ConstraintLayout contentLayout;

  public final CompanyFontTextView titleText;

  public final CompanyFontTextView subtitleText;

  /**
   * inputLayout1 to inputLayout8 are stored separately from inputField1 to inputField8. This class
   * does not link a field to its layout.
   */
  public final TextInputLayout inputLayout1;

  public final TextInputLayout inputLayout2;

  public final TextInputLayout inputLayout3;

  public final TextInputLayout inputLayout4;

  public final TextInputLayout inputLayout5;

  public final TextInputLayout inputLayout6;

  public final TextInputLayout inputLayout7;

  public final TextInputLayout inputLayout8;

  public final CompanyFontTextView errorText;

  public final CompanyFontTextView hintText;

  public final CompanyFontTextView counterText;

  /**
   * Arguments are positional, and many share a type: eight edit texts, eight input layouts and
   * five row layouts. Swapping two of them still compiles and only shows up as the wrong view at
   * run time. No argument is checked for null.
   */
  public RegistrationFormBinding(FrameLayout root, LinearLayout headerLayout,
      CompanyColorImageButton backButton, CompanyColorMaterialButton colorButton,
      LinearLayout firstRowLayout,
      LinearLayout secondRowLayout, LinearLayout thirdRowLayout, LinearLayout fourthRowLayout,
      LinearLayout fifthRowLayout, MaterialButton submitButton, LinearLayout footerLayout,
      TextInputEditText inputField1, TextInputEditText inputField2, TextInputEditText inputField3,
      TextInputEditText inputField4, TextInputEditText inputField5, TextInputEditText inputField6,
      TextInputEditText inputField7, TextInputEditText inputField8, ImageView avatarImage,
      ConstraintLayout cardLayout, ConstraintLayout detailsLayout, ConstraintLayout contentLayout,
      CompanyFontTextView titleText, CompanyFontTextView subtitleText,
      TextInputLayout inputLayout1, TextInputLayout inputLayout2, TextInputLayout inputLayout3,
      TextInputLayout inputLayout4, TextInputLayout inputLayout5, TextInputLayout inputLayout6,
      TextInputLayout inputLayout7, TextInputLayout inputLayout8, CompanyFontTextView errorText,
      CompanyFontTextView hintText, CompanyFontTextView counterText) {
    this.root = root;
    this.headerLayout = headerLayout;
    this.backButton = backButton;
    this.firstRowLayout = firstRowLayout;
    this.secondRowLayout = secondRowLayout;
    this.thirdRowLayout = thirdRowLayout;
    this.fourthRowLayout = fourthRowLayout;
    this.fifthRowLayout = fifthRowLayout;
    this.submitButton = submitButton;
    this.footerLayout = footerLayout;
    this.inputField1 = inputField1;
    this.inputField2 = inputField2;
    this.inputField3 = inputField3;
    this.inputField4 = inputField4;
    this.inputField5 = inputField5;
    this.inputField6 = inputField6;
    this.inputField7 = inputField7;
    this.inputField8 = inputField8;
    this.avatarImage = avatarImage;
    this.cardLayout = cardLayout;
    this.detailsLayout = detailsLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.inputLayout1 = inputLayout1;
    this.inputLayout2 = inputLayout2;
    this.inputLayout3 = inputLayout3;
    this.inputLayout4 = inputLayout4;
    this.inputLayout5 = inputLayout5;
    this.inputLayout6 = inputLayout6;
    this.inputLayout7 = inputLayout7;
    this.inputLayout8 = inputLayout8;
    this.errorText = errorText;
    this.hintText = hintText;
    this.counterText = counterText;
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
