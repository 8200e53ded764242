/*
 * Binds the function-setting layout, whose only required child is a LabelsView. inflate builds the
 * layout and hands its root to bind. bind returns a binding when the labels view exists and
 * otherwise throws naming its resource, so callers never receive a binding with a missing labels
 * field.
 */
package com.melrelix.esl.component.user.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.donkingliang.labels.LabelsView;
import com.melrelix.esl.component.user.cloudtag.R;

public final class UserFragmentFunctionSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabelsView labels;

  private UserFragmentFunctionSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LabelsView labels) {
    this.rootView = rootView;
    this.labels = labels;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentFunctionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentFunctionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call; addView below handles attaching and needs
    // parent non-null then.
    View root = inflater.inflate(R.layout.user_fragment_function_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentFunctionSettingBinding bind(@NonNull View rootView) {
    // On a missing view, leave the block with its id to report it.
    int id;
    // With a single child, the break can only ever carry R.id.labels, so any failure message names
    // labels.
    missingId: {
      id = R.id.labels;
      LabelsView labels = ViewBindings.findChildViewById(rootView, id);
      if (labels == null) {
        break missingId;
      }

      return new UserFragmentFunctionSettingBinding((LinearLayout) rootView, labels);
    }
    // getResourceName turns the numeric id into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
