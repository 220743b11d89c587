package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.synoza.utils.CustomPlayerView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds both a CustomPlayerView and a YouTubePlayerView under one frame root. getRoot() returns the
 * frame, not either player.
 */
public final class VideoPlayerBinding implements ViewBinding {
  public final FrameLayout root;

  public final CustomPlayerView playerView;

  public final YouTubePlayerView videoPlayer;

  public VideoPlayerBinding(FrameLayout root, CustomPlayerView playerView,
      YouTubePlayerView videoPlayer) {
    this.root = root;
    this.playerView = playerView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

}
