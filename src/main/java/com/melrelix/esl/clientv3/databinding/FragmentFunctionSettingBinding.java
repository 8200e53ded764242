/*
 * Binds the fragment_function_setting layout, whose single required child is a LabelsView from the
 * labels library. Both inflate overloads inflate the layout and call bind. bind fails with a
 * NullPointerException when that child is absent, and otherwise wraps the root LinearLayout.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.donkingliang.labels.LabelsView;
import com.melrelix.esl.clientv3.R;

public final class FragmentFunctionSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentFunctionSettingBinding(@NonNull LinearLayout rootView, @NonNull LabelsView labels) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFunctionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFunctionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout's own root and attaching happens only through
    // the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_function_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFunctionSettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.labels;
      // The generic lookup result is cast to LabelsView at this assignment, so a view with this id
      // but of another class throws ClassCastException rather than the missing-view error.
      LabelsView labels = ViewBindings.findChildViewById(rootView, id);
      if (labels == null) {
        break missingId;
      }

      return new FragmentFunctionSettingBinding((LinearLayout) rootView, labels);
    }
    // With only one id checked, a failure here always names labels.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
