/*
 * Pairs a FrameLayout root with two ImageButtons; the constructor stores them as passed and
 * getRoot() returns the frame.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class NavButtonsBinding implements ViewBinding {
  public final FrameLayout root;

  public final ImageButton leftButton;

  public final ImageButton rightButton;

  /**
   * Both buttons share a type, so argument order alone decides which becomes leftButton and which
   * rightButton.
   */
  public NavButtonsBinding(FrameLayout root, ImageButton leftButton, ImageButton rightButton) {
    this.root = root;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

}
