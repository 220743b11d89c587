/*
 * Pairs a FrameLayout root with two ImageButtons stored as passed; getRoot() returns the frame,
 * never a button.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class ToggleButtonsBinding implements ViewBinding {
  public final FrameLayout root;

  public final ImageButton leftButton;

  public final ImageButton rightButton;

  /**
   * Both buttons share one type, so only argument order decides which one each field holds.
   */
  public ToggleButtonsBinding(FrameLayout root, ImageButton leftButton, ImageButton rightButton) {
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
