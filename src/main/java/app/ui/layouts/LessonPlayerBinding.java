/*
 * Holds typed references to 31 views of one layout plus its FrameLayout root, which getRoot()
 * returns. No views are looked up here; the caller finds them and passes all 32 to the
 * constructor, which stores each unchanged in the field of the same name. Fields have no nullness
 * annotations and nothing is checked, so a field is null exactly when null was passed.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton;
import com.synoza.ui.company_custom_elements.CompanyFontTextView;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import androidx.viewbinding.ViewBinding;

public final class LessonPlayerBinding implements ViewBinding {
  public final FrameLayout root;

  public final ImageButton closeButton;

  public final FrameLayout contentFrame;

  public final FrameLayout overlayFrame;

  public final CompanyColorMaterialButton primaryButton;

  public final CompanyColorMaterialButton secondaryButton;

  public final CheckBox checkBox;

  public final LinearLayout optionsLayout;

  /**
   * A CircularSeekBar from the circularseekbar library rather than a framework SeekBar, so its
   * progress and listener calls follow that library's API.
   */
  public final CircularSeekBar progressSeekBar;

  public final ImageView iconImage;

  public final ImageView thumbnailImage;

  public final ImageView badgeImage;

  public final ImageView statusImage;

  public final ConstraintLayout topLayout;

  public final LinearLayout bottomLayout;

  public final ConstraintLayout middleLayout;

  public final CompanyFontTextView headingText;

  public final ImageView arrowImage;

  public final FrameLayout playerFrame;

  /**
   * label1 to label7 and caption1 to caption4 share one type and differ only by number, so which
   * view each holds is fixed solely by argument position in the constructor call.
   */
  public final CompanyFontTextView label1;

  public final CompanyFontTextView label2;

  public final CompanyFontTextView label3;

  public final CompanyFontTextView label4;

  public final CompanyFontTextView label5;

  public final CompanyFontTextView label6;

  public final CompanyFontTextView label7;

  public final ImageView logoImage;

  public final CompanyFontTextView caption1;

  public final CompanyFontTextView caption2;

  public final CompanyFontTextView caption3;

  public final CompanyFontTextView caption4;

  /**
   * A FragmentContainerView accepts only views that belong to a Fragment, so its content is placed
   * through a FragmentManager transaction rather than addView().
   */
  public final FragmentContainerView fragmentContainer;

  /**
   * Parameters are matched by position and same-typed runs sit together: four FrameLayouts, six
   * ImageViews, twelve CompanyFontTextViews, two CompanyColorMaterialButtons, two
   * ConstraintLayouts and two LinearLayouts, so a swapped pair compiles and silently misbinds
   * views.
   */
  public LessonPlayerBinding(FrameLayout root, ImageButton closeButton, FrameLayout contentFrame,
      FrameLayout overlayFrame, CompanyColorMaterialButton primaryButton,
      CompanyColorMaterialButton secondaryButton, CheckBox checkBox, LinearLayout optionsLayout,
      CircularSeekBar progressSeekBar, ImageView iconImage, ImageView thumbnailImage,
      ImageView badgeImage, ImageView statusImage, ConstraintLayout topLayout,
      LinearLayout bottomLayout, ConstraintLayout middleLayout, CompanyFontTextView headingText,
      ImageView arrowImage, FrameLayout playerFrame, CompanyFontTextView label1,
      CompanyFontTextView label2, CompanyFontTextView label3, CompanyFontTextView label4,
      CompanyFontTextView label5, CompanyFontTextView label6, CompanyFontTextView label7,
      ImageView logoImage, CompanyFontTextView caption1, CompanyFontTextView caption2,
      CompanyFontTextView caption3, CompanyFontTextView caption4,
      FragmentContainerView fragmentContainer) {
    this.root = root;
    this.closeButton = closeButton;
    this.contentFrame = contentFrame;
    this.overlayFrame = overlayFrame;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.checkBox = checkBox;
    this.optionsLayout = optionsLayout;
    this.progressSeekBar = progressSeekBar;
    this.iconImage = iconImage;
    this.thumbnailImage = thumbnailImage;
    this.badgeImage = badgeImage;
    this.statusImage = statusImage;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.middleLayout = middleLayout;
    this.headingText = headingText;
    this.arrowImage = arrowImage;
    this.playerFrame = playerFrame;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
    this.logoImage = logoImage;
    this.caption1 = caption1;
    this.caption2 = caption2;
    this.caption3 = caption3;
    this.caption4 = caption4;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the first constructor argument, not playerFrame, contentFrame or overlayFrame, which
    // are also FrameLayouts.
    return root;
  }

}
