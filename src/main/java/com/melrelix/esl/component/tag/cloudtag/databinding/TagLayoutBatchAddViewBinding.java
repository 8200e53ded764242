/*
 * Wraps the batch-add layout: a LabelsView inside a ScrollView plus four text views. inflate
 * builds the layout and delegates to bind, which resolves the six children in declaration order.
 * bind throws as soon as one is absent, so every public field of a returned binding refers to a
 * real view. Fields are final and set once in the private constructor, so the binding is tied to
 * the one hierarchy it was built from.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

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
import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagLayoutBatchAddViewBinding implements ViewBinding {
  /**
   * Root of the hierarchy. It must be a LinearLayout because bind casts to that type before
   * constructing.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabelsView labels;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvFail;

  @NonNull
  public final TextView tvSet2;

  @NonNull
  public final TextView tvSuccess;

  @NonNull
  public final TextView tvTitle;

  private TagLayoutBatchAddViewBinding(@NonNull LinearLayout rootView,
      @NonNull LabelsView labels, @NonNull ScrollView scrollView, @NonNull TextView tvFail,
      @NonNull TextView tvSet2, @NonNull TextView tvSuccess, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.labels = labels;
    this.scrollView = scrollView;
    this.tvFail = tvFail;
    this.tvSet2 = tvSet2;
    this.tvSuccess = tvSuccess;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagLayoutBatchAddViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the resulting root is detached and has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagLayoutBatchAddViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, even when attachToParent is true. The explicit addView
    // below does that, which needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.tag_layout_batch_add_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagLayoutBatchAddViewBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    // Lookups run labels, scrollView, tv_fail, tv_set2, tv_success, tv_title. The first null wins.
    // For example, if only tv_success and tv_fail are missing, the error names tv_fail because it
    // is checked earlier.
    missingId: {
      id = R.id.labels;
      LabelsView labels = ViewBindings.findChildViewById(rootView, id);
      if (labels == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_fail;
      TextView tvFail = ViewBindings.findChildViewById(rootView, id);
      if (tvFail == null) {
        break missingId;
      }

      id = R.id.tv_set2;
      TextView tvSet2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSet2 == null) {
        break missingId;
      }

      id = R.id.tv_success;
      TextView tvSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccess == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached once all six lookups succeeded. The cast is unchecked until here, so a root
      // of another type fails at this point, not at the lookups.
      return new TagLayoutBatchAddViewBinding((LinearLayout) rootView, labels, scrollView, tvFail,
          tvSet2, tvSuccess, tvTitle);
    }
    // id holds whichever resource failed, and getResourceName turns it into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
