/*
 * Binds a FrameLayout-rooted screen by looking up three required children in a fixed order,
 * failing with the missing ID's resource name, and keeping the NoContentView and the RecyclerView
 * for callers.
 */
package app.ui.layouts;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.synoza.views.NoContentView;
import com.studyless.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeworkListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final NoContentView noHomework;

  @NonNull
  public final RecyclerView recyclerHomeworkList;

  public HomeworkListBinding(@NonNull FrameLayout rootView, @NonNull NoContentView noHomework,
      @NonNull RecyclerView recyclerHomeworkList) {
    this.rootView = rootView;
    this.noHomework = noHomework;
    this.recyclerHomeworkList = recyclerHomeworkList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeworkListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup sets id and breaks to the throw, skipping later checks; the order is
    // layoutContent, noHomework, recyclerHomeworkList, so only the first missing ID is reported.
    missingId: {
      // Fetched only to require its presence; the binding does not keep it.
      ConstraintLayout layoutContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.layoutContent);
      if (layoutContent == null) {
        id = R.id.layoutContent;
        break missingId;
      }

      NoContentView noHomework = (NoContentView) ViewBindings.findChildViewById(rootView, R.id.noHomework);
      if (noHomework == null) {
        id = R.id.noHomework;
        break missingId;
      }

      RecyclerView recyclerHomeworkList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recyclerHomeworkList);
      if (recyclerHomeworkList == null) {
        id = R.id.recyclerHomeworkList;
        break missingId;
      }

      // The root cast runs after all lookups succeed, so a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view error.
      return new HomeworkListBinding((FrameLayout) rootView, noHomework, recyclerHomeworkList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
