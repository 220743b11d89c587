package app.ui.layouts;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Holds a frame root and one WebView; getRoot() returns the frame, not the WebView.
 */
public final class WebViewBinding implements ViewBinding {
  public final FrameLayout root;

  public final WebView webView;

  public WebViewBinding(FrameLayout root, WebView webView) {
    this.root = root;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

}
