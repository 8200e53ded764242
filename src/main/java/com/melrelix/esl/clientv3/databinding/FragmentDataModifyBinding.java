/*
 * Inflates or wraps the fragment_data_modify layout and exposes only its LinearLayout root. bind
 * still requires fl_container, tv_tab_data_update and tv_tab_tag_list to exist, in that order, and
 * throws naming the first one that is missing.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentDataModifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Receives the three checked views but stores only the root, so callers reach those views
   * through getRoot.
   */
  private FragmentDataModifyBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull TextView tvTabDataUpdate,
      @NonNull TextView tvTabTagList) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent because attaching is never delegated to the
    // inflater. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_data_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataModifyBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks here with id naming that view. For example, a missing tv_tab_tag_list
    // is reported only after the first two checks pass.
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.tv_tab_data_update;
      TextView tvTabDataUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvTabDataUpdate == null) {
        break missingId;
      }

      id = R.id.tv_tab_tag_list;
      TextView tvTabTagList = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTagList == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a LinearLayout.
      return new FragmentDataModifyBinding((LinearLayout) rootView, flContainer, tvTabDataUpdate,
          tvTabTagList);
    }
    // Reached only by a break. The missing ID is reported by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
