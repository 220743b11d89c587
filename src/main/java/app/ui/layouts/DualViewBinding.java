/*
 * Wraps two views as a ViewBinding with firstView as the root. kind only decides whether getRoot
 * casts the root to FrameLayout, and secondView is held only for callers.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class DualViewBinding implements ViewBinding {
  /**
   * Fixed at construction; only the value 0 is told apart.
   */
  public final int kind;

  public final @NonNull View firstView;

  public final @NonNull View secondView;

  public DualViewBinding(@NonNull View firstView, @NonNull View secondView, int kind) {
    this.kind = kind;
    this.firstView = firstView;
    this.secondView = secondView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The root's type depends on which layout this binding wraps.
    switch (this.kind) {
      // Kind 0 casts firstView to FrameLayout and throws ClassCastException if it isn't one. Any
      // other kind returns firstView as given.
      case 0:
        return (FrameLayout) firstView;
      default:
        return firstView;
    }
  }

}
