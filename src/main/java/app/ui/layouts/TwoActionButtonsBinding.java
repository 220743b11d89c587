/*
 * Pairs a FrameLayout root with two CompanyColorMaterialButtons; the constructor stores each
 * argument as given, with no lookup or checks, and getRoot() returns the frame.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton;

import androidx.viewbinding.ViewBinding;

public final class TwoActionButtonsBinding implements ViewBinding {
  public final FrameLayout root;

  public final CompanyColorMaterialButton firstButton;

  public final CompanyColorMaterialButton secondButton;

  /**
   * firstButton and secondButton share a type, so swapping the two arguments still compiles but
   * exchanges the fields.
   */
  public TwoActionButtonsBinding(FrameLayout root,
      CompanyColorMaterialButton firstButton,
      CompanyColorMaterialButton secondButton) {
    this.root = root;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

}
