/*
 * Binds the add-devices search bar layout: a text input, three ImageViews and a LinearLayout, all
 * under a LinearLayout root. inflate creates the view and hands it to bind, which resolves the
 * five children and returns them in one immutable holder. Callers that already have the inflated
 * view call bind directly. A lookup failure ends in a NullPointerException naming the first
 * missing id.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagIncludeSearchScanAddDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Other classes here look up the same id names, such as et_search_input and img_select. A view
   * found through this field belongs to this layout's tree only.
   */
  @NonNull
  public final EditText etSearchInput;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final ImageView ivSearchScan;

  @NonNull
  public final LinearLayout llSelect;

  @NonNull
  public final ImageView searchInputCleanBtn;

  private TagIncludeSearchScanAddDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchInput, @NonNull ImageView imgSelect, @NonNull ImageView ivSearchScan,
      @NonNull LinearLayout llSelect, @NonNull ImageView searchInputCleanBtn) {
    this.rootView = rootView;
    this.etSearchInput = etSearchInput;
    this.imgSelect = imgSelect;
    this.ivSearchScan = ivSearchScan;
    this.llSelect = llSelect;
    this.searchInputCleanBtn = searchInputCleanBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagIncludeSearchScanAddDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container supplies layout params; they are set once the root is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagIncludeSearchScanAddDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose, so the returned view is this layout's root and not the
    // parent.
    View root = inflater.inflate(R.layout.tag_include_search_scan_add_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagIncludeSearchScanAddDevicesBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The lookups run in field order, so with both ll_select and search_input_clean_btn missing,
    // the error names ll_select.
    missingId: {
      id = R.id.et_search_input;
      EditText etSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (etSearchInput == null) {
        break missingId;
      }

      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.iv_search_scan;
      ImageView ivSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchScan == null) {
        break missingId;
      }

      id = R.id.ll_select;
      LinearLayout llSelect = ViewBindings.findChildViewById(rootView, id);
      if (llSelect == null) {
        break missingId;
      }

      id = R.id.search_input_clean_btn;
      ImageView searchInputCleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchInputCleanBtn == null) {
        break missingId;
      }

      // Every argument has already been checked for null, which is what the @NonNull field
      // annotations rely on.
      return new TagIncludeSearchScanAddDevicesBinding((LinearLayout) rootView, etSearchInput,
          imgSelect, ivSearchScan, llSelect, searchInputCleanBtn);
    }
    // The failure is reported as a NullPointerException, not a Resources or IllegalState
    // exception, so callers catching by type must expect that class.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
