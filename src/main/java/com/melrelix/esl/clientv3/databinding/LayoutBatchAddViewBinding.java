/*
 * Binds layout_batch_add_view, a LinearLayout holding a LabelsView from the
 * com.donkingliang.labels library, a ScrollView and four TextViews. Both inflate overloads end in
 * bind, which can also wrap an existing view. bind requires all six children before it builds the
 * object. Only the root is retained, and getRoot is the single accessor for reaching the children.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.donkingliang.labels.LabelsView;
import com.melrelix.esl.clientv3.R;

public final class LayoutBatchAddViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutBatchAddViewBinding(@NonNull LinearLayout rootView, @NonNull LabelsView labels,
      @NonNull ScrollView scrollView, @NonNull TextView tvFail, @NonNull TextView tvSet2,
      @NonNull TextView tvSuccess, @NonNull TextView tvTitle) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root's layout_ attributes are not turned into LayoutParams until the
   * caller adds the view to a container.
   */
  @NonNull
  public static LayoutBatchAddViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBatchAddViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given; the explicit addView below attaches
    // the view, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_batch_add_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches labels, scrollView, tv_fail, tv_set2, tv_success and tv_title in that order, breaking
   * out at the first null so later IDs are never looked up.
   */
  @NonNull
  public static LayoutBatchAddViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The found view must be a LabelsView or a subclass; any other class throws
      // ClassCastException at this cast, not the missing-view error.
      LabelsView labels = (LabelsView) ViewBindings.findChildViewById(rootView, R.id.labels);
      if (labels == null) {
        id = R.id.labels;
        break missingId;
      }

      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.scrollView);
      if (scrollView == null) {
        id = R.id.scrollView;
        break missingId;
      }

      TextView tvFail = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_fail);
      if (tvFail == null) {
        id = R.id.tv_fail;
        break missingId;
      }

      // tv_set2 also appears in layout_config_view; each bind searches only its own root, so the
      // two IDs never collide.
      TextView tvSet2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_set2);
      if (tvSet2 == null) {
        id = R.id.tv_set2;
        break missingId;
      }

      TextView tvSuccess = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_success);
      if (tvSuccess == null) {
        id = R.id.tv_success;
        break missingId;
      }

      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }

      // Reached only when all six lookups succeed; the root cast requires a LinearLayout.
      return new LayoutBatchAddViewBinding((LinearLayout) rootView, labels, scrollView, tvFail,
          tvSet2, tvSuccess, tvTitle);
    }
    // The message includes the package:type/entry name of the first missing ID, for example the
    // tv_success entry when that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
