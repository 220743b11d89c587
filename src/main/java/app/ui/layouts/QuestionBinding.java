/*
 * Holds typed references to the views of one question screen, rooted at a LinearLayout that
 * getRoot() returns, plus a nested AnswerButtonsBinding for the answer row. No lookup happens
 * here: the caller supplies all 32 objects and the constructor stores each as given, with no null
 * or type checks. Fields carry no nullness annotations, so any may be null if null was passed.
 */
package app.ui.layouts;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.synoza.ui.company_custom_elements.CompanyColorImageView;
import com.synoza.ui.company_custom_elements.CompanyColorTextView;
import com.synoza.ui.company_custom_elements.CompanyFontTextView;
import com.synoza.views.ArabicTextView;
import com.synoza.views.AudioView;
import com.synoza.views.GlideImageView;
import com.synoza.views.SquareProgressIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class QuestionBinding implements ViewBinding {
  public final LinearLayout rootLayout;

  public final ProgressBar loadingBar;

  public final AudioView firstAudio;

  public final AudioView secondAudio;

  /**
   * Typed as plain View, as is separator, so only View methods are available on either without a
   * cast.
   */
  public final View divider;

  public final ImageView thumbnailImage;

  public final ImageButton playButton;

  public final FrameLayout containerFrame;

  public final FragmentContainerView fragmentContainer;

  public final EditText firstInput;

  /**
   * A ConstraintLayout helper: it arranges the views it references inside their ConstraintLayout
   * parent rather than holding them as its own children.
   */
  public final Flow flowLayout;

  public final GlideImageView photoImage;

  public final CompanyColorImageView avatarImage;

  public final ImageView iconImage;

  public final ImageView secondIconImage;

  /**
   * This is a nested binding for the answer row, not a view. Its root comes from
   * answerBinding.getRoot(), whose cast depends on the kind it was built with.
   */
  public final AnswerButtonsBinding answerBinding;

  public final ConstraintLayout questionLayout;

  public final LinearLayout optionsLayout;

  public final ConstraintLayout resultLayout;

  public final ConstraintLayout bottomLayout;

  public final SquareProgressIndicator progressRing;

  public final ImageView statusImage;

  public final EditText secondInput;

  public final CompanyFontTextView titleText;

  public final CompanyColorTextView bodyText;

  public final CompanyFontTextView subtitleText;

  public final CompanyColorTextView hintText;

  public final CompanyColorTextView noteText;

  public final ArabicTextView firstArabicText;

  public final ArabicTextView secondArabicText;

  public final View separator;

  public final WebView webView;

  /**
   * Arguments are bound by position, and several pairs share a type (firstAudio and secondAudio,
   * firstInput and secondInput, firstArabicText and secondArabicText, divider and separator, plus
   * four plain ImageViews), so a swap compiles but misbinds. answerBinding arrives already built,
   * so its kind and therefore its root cast were fixed by whoever constructed it.
   */
  public QuestionBinding(LinearLayout rootLayout, ProgressBar loadingBar, AudioView firstAudio,
      AudioView secondAudio, View divider, ImageView thumbnailImage, ImageButton playButton,
      FrameLayout containerFrame, FragmentContainerView fragmentContainer, EditText firstInput,
      Flow flowLayout, GlideImageView photoImage, CompanyColorImageView avatarImage,
      ImageView iconImage, ImageView secondIconImage, AnswerButtonsBinding answerBinding,
      ConstraintLayout questionLayout, LinearLayout optionsLayout, ConstraintLayout resultLayout,
      ConstraintLayout bottomLayout, SquareProgressIndicator progressRing, ImageView statusImage,
      EditText secondInput, CompanyFontTextView titleText, CompanyColorTextView bodyText,
      CompanyFontTextView subtitleText, CompanyColorTextView hintText,
      CompanyColorTextView noteText, ArabicTextView firstArabicText,
      ArabicTextView secondArabicText, View separator, WebView webView) {
    this.rootLayout = rootLayout;
    this.loadingBar = loadingBar;
    this.firstAudio = firstAudio;
    this.secondAudio = secondAudio;
    this.divider = divider;
    this.thumbnailImage = thumbnailImage;
    this.playButton = playButton;
    this.containerFrame = containerFrame;
    this.fragmentContainer = fragmentContainer;
    this.firstInput = firstInput;
    this.flowLayout = flowLayout;
    this.photoImage = photoImage;
    this.avatarImage = avatarImage;
    this.iconImage = iconImage;
    this.secondIconImage = secondIconImage;
    this.answerBinding = answerBinding;
    this.questionLayout = questionLayout;
    this.optionsLayout = optionsLayout;
    this.resultLayout = resultLayout;
    this.bottomLayout = bottomLayout;
    this.progressRing = progressRing;
    this.statusImage = statusImage;
    this.secondInput = secondInput;
    this.titleText = titleText;
    this.bodyText = bodyText;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
    this.noteText = noteText;
    this.firstArabicText = firstArabicText;
    this.secondArabicText = secondArabicText;
    this.separator = separator;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the LinearLayout root directly; unlike AnswerButtonsBinding.getRoot(), no cast or
    // branch is involved.
    return rootLayout;
  }

}
