/*
 * Wraps the include_search_scan_gomeeting layout, a RelativeLayout root that must contain an
 * EditText and two ImageViews. bind verifies those three IDs in order before building the object,
 * and both inflate overloads route through it. The binding publishes the root through getRoot().
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class IncludeSearchScanGomeetingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  private IncludeSearchScanGomeetingBinding(@NonNull RelativeLayout root,
      @NonNull EditText etSearchInput, @NonNull ImageView ivSearchScan,
      @NonNull ImageView searchInputCleanBtn) {
    this.root = root;
  }

  @NonNull
  public static IncludeSearchScanGomeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params. The view is attached afterwards when attachToParent
    // is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.include_search_scan_gomeeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSearchScanGomeetingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_search_input;
      EditText etSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (etSearchInput == null) {
        break missingId;
      }

      id = R.id.iv_search_scan;
      ImageView ivSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchScan == null) {
        break missingId;
      }

      id = R.id.search_input_clean_btn;
      ImageView searchInputCleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchInputCleanBtn == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null. The cast assumes the layout root is
      // a RelativeLayout and throws ClassCastException otherwise.
      return new IncludeSearchScanGomeetingBinding((RelativeLayout) rootView, etSearchInput,
          ivSearchScan, searchInputCleanBtn);
    }
    // getResourceName turns the ID left by the break into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IncludeSearchScanGomeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
