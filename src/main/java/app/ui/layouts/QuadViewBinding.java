/*
 * Bundles four views the caller has already found under one ViewBinding, with kind fixed at
 * construction. secondView, thirdView and fourthView are held only as public final fields for the
 * code that built the binding.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of four views whose root type varies with kind. getRoot() only ever uses firstView.
 */
public final class QuadViewBinding implements ViewBinding {
  public final int kind;

  public final @NonNull View firstView;

  public final @NonNull View secondView;

  public final @NonNull View thirdView;

  public final @NonNull View fourthView;

  public QuadViewBinding(@NonNull View firstView, @NonNull View secondView,
      @NonNull View thirdView, @NonNull View fourthView, int kind) {
    this.kind = kind;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The root's type depends on which layout this binding wraps.
    switch (this.kind) {
      // Kind 0 requires firstView to be a FrameLayout, otherwise this throws ClassCastException.
      case 0:
        return (FrameLayout) firstView;
      // Every other kind returns firstView unchecked.
      default:
        return firstView;
    }
  }

}
