/*
 * Holds typed references to the views of one screen, with a FrameLayout as the root that getRoot()
 * returns. No lookup happens here: the caller must find every view and pass it to the constructor,
 * which stores the arguments as given without null or type checks. The fields carry no nullness
 * annotations, so a field is null exactly when null was passed for it.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.synoza.ui.company_custom_elements.CompanyColorImageView;
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton;
import com.synoza.ui.company_custom_elements.CompanyColorTextView;
import com.synoza.ui.company_custom_elements.CompanyFontTextView;
import com.synoza.views.BadgeView;

import androidx.viewbinding.ViewBinding;

public final class DashboardBinding implements ViewBinding {
  public final FrameLayout root;

  public final BadgeView firstBadge;

  public final BadgeView secondBadge;

  public final ImageButton backButton;

  public final ImageButton menuButton;

  public final LinearLayout toolbarLayout;

  public final LinearProgressIndicator progressIndicator;

  public final ConstraintLayout headerLayout;

  public final ConstraintLayout bodyLayout;

  public final ConstraintLayout footerLayout;

  public final CompanyColorMaterialButton actionButton;

  public final RecyclerView firstList;

  public final RecyclerView secondList;

  public final ImageView emptyImage;

  public final CompanyFontTextView titleText;

  public final CompanyFontTextView subtitleText;

  public final CompanyColorTextView infoText;

  public final CompanyColorTextView detailText;

  /**
   * Arguments are bound by position, and many neighbours share a type (two BadgeViews, two
   * ImageButtons, three ConstraintLayouts, two RecyclerViews, two CompanyColorTextViews), so
   * swapping two of them still compiles but silently puts views in the wrong fields.
   */
  public DashboardBinding(FrameLayout root, BadgeView firstBadge, BadgeView secondBadge,
      ImageButton backButton, ImageButton menuButton, LinearLayout toolbarLayout,
      CompanyFontTextView headerText, ImageView emptyIcon, CompanyColorImageView progressIcon,
      LinearProgressIndicator progressIndicator, ConstraintLayout headerLayout,
      ConstraintLayout bodyLayout, ConstraintLayout footerLayout,
      CompanyColorMaterialButton actionButton, RecyclerView firstList, RecyclerView secondList,
      ImageView emptyImage, CompanyFontTextView titleText, CompanyFontTextView subtitleText,
      CompanyColorTextView infoText, CompanyColorTextView detailText) {
    this.root = root;
    this.firstBadge = firstBadge;
    this.secondBadge = secondBadge;
    this.backButton = backButton;
    this.menuButton = menuButton;
    this.toolbarLayout = toolbarLayout;
    this.progressIndicator = progressIndicator;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.footerLayout = footerLayout;
    this.actionButton = actionButton;
    this.firstList = firstList;
    this.secondList = secondList;
    this.emptyImage = emptyImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.infoText = infoText;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same FrameLayout passed as the first constructor argument, so a caller attaching
    // this screen gets the whole hierarchy rather than any single child.
    return root;
  }

}
