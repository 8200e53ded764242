/*
 * Binds the gomeeting search bar layout, which has a RelativeLayout root holding a text input and
 * two ImageViews. inflate and bind follow the same path as the other bindings in this package:
 * inflate detached, optionally add to the parent, then resolve the children by id. The only
 * difference is the RelativeLayout type of the root, which getRoot returns.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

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

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagIncludeSearchScanGomeetingBinding implements ViewBinding {
  /**
   * getRoot narrows the ViewBinding return type to RelativeLayout, so code that swaps the root
   * element's type must change this field, the constructor and the casts together.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etSearchInput;

  @NonNull
  public final ImageView ivSearchScan;

  @NonNull
  public final ImageView searchInputCleanBtn;

  private TagIncludeSearchScanGomeetingBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etSearchInput, @NonNull ImageView ivSearchScan,
      @NonNull ImageView searchInputCleanBtn) {
    this.rootView = rootView;
    this.etSearchInput = etSearchInput;
    this.ivSearchScan = ivSearchScan;
    this.searchInputCleanBtn = searchInputCleanBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagIncludeSearchScanGomeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagIncludeSearchScanGomeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, so the attach step below is the only place a parent
    // gains this view.
    View root = inflater.inflate(R.layout.tag_include_search_scan_gomeeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagIncludeSearchScanGomeetingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Three lookups, each recording its id first. The first null result skips straight to the
    // error path below.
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

      // Throws ClassCastException if the bound view's root is not a RelativeLayout.
      return new TagIncludeSearchScanGomeetingBinding((RelativeLayout) rootView, etSearchInput,
          ivSearchScan, searchInputCleanBtn);
    }
    // This line runs only after a break, so id holds one of the three ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
