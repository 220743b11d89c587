/*
 * Wraps the views of either of two layouts in one binding type, recording in kind which layout it
 * came from so getRoot() can cast the root, firstView, to that layout's root class. Each static
 * factory looks up two required children by ID and stops at the first one missing, throwing a
 * NullPointerException that names that ID's resource. Otherwise it builds the binding from the
 * root and both children.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton;
import com.synoza.ui.company_custom_elements.CompanyFontTextView;
import com.studyless.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AnswerButtonsBinding implements ViewBinding {
  /**
   * 0 casts the root to ConstraintLayout, 1 returns it uncast, and any other value casts it to
   * FrameLayout; a root of another class then throws ClassCastException.
   */
  public final int kind;

  public final @NonNull View firstView;

  public final @NonNull View secondView;

  public final @NonNull View thirdView;

  public AnswerButtonsBinding(@NonNull View firstView, @NonNull View secondView,
      @NonNull View thirdView, int kind) {
    this.kind = kind;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The root's type depends on which layout this binding wraps.
    switch (this.kind) {
      case 0:
        return (ConstraintLayout) firstView;
      case 1: 
        return firstView;
      default:
        return (FrameLayout) firstView;
    }
  }

  @NonNull
  public static AnswerButtonsBinding bindAnswerButtons(@NonNull View rootView) {
    int id;
    // A failed lookup sets id and breaks out of this block to the throw, so the return is reached
    // only when every child is found.
    missingId: {
      // Checked before buttonAnswerStart, so when both are absent the message names
      // buttonAnswerEnd; a view found under this ID with another class throws ClassCastException.
      MaterialButton buttonAnswerEnd = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.buttonAnswerEnd);
      if (buttonAnswerEnd == null) {
        id = R.id.buttonAnswerEnd;
        break missingId;
      }

      CompanyColorMaterialButton buttonAnswerStart = (CompanyColorMaterialButton) ViewBindings.findChildViewById(rootView, R.id.buttonAnswerStart);
      if (buttonAnswerStart == null) {
        id = R.id.buttonAnswerStart;
        break missingId;
      }

      // Kind 0 matches the ConstraintLayout cast here; secondView is the end button and thirdView
      // the start button.
      return new AnswerButtonsBinding((ConstraintLayout) rootView, buttonAnswerEnd, buttonAnswerStart, 0);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AnswerButtonsBinding bindArrowText(@NonNull View rootView) {
    int id;
    missingId: {
      ImageView imageArrow = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageArrow);
      if (imageArrow == null) {
        id = R.id.imageArrow;
        break missingId;
      }

      CompanyFontTextView text = (CompanyFontTextView) ViewBindings.findChildViewById(rootView, R.id.text);
      if (text == null) {
        id = R.id.text;
        break missingId;
      }

      // secondView is the arrow image and thirdView the text. Kind 2 makes getRoot() cast the root to
      // FrameLayout, matching this cast.
      return new AnswerButtonsBinding((FrameLayout) rootView, imageArrow, text, 2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
