/*
 * Bundles a root view, an ImageView and one more view under ViewBinding. imageView keeps its
 * ImageView type, so callers can set images on it without a cast.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Holds two views and an image view. getRoot() only ever returns firstView, whatever the kind.
 */
public final class ViewImageBinding implements ViewBinding {
  public final int kind;

  public final @NonNull View firstView;

  public final @NonNull ImageView imageView;

  public final @NonNull View secondView;

  /**
   * The image view comes between firstView and secondView in the parameter list, and kind comes
   * last. No argument is checked for null.
   */
  public ViewImageBinding(@NonNull View firstView, @NonNull ImageView imageView,
      @NonNull View secondView, int kind) {
    this.kind = kind;
    this.firstView = firstView;
    this.imageView = imageView;
    this.secondView = secondView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The root's type depends on which layout this binding wraps.
    switch (this.kind) {
      // Kind 0 needs firstView to be a FrameLayout, or this throws ClassCastException.
      case 0:
        return (FrameLayout) firstView;
      default:
        return firstView;
    }
  }

}
