/*
 * Wraps the include_search_scan_retail layout, a RelativeLayout root with an EditText and two
 * ImageViews, and exposes the EditText as etSearchInput. inflate builds the tree and calls bind,
 * which confirms that all three children exist, in order, before constructing the binding. The
 * one-argument inflate uses no parent.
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

public final class IncludeSearchScanRetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  /**
   * Set once in the constructor from the view that bind found, so it is never null on a
   * constructed binding.
   */
  @NonNull
  public final EditText etSearchInput;

  private IncludeSearchScanRetailBinding(@NonNull RelativeLayout root,
      @NonNull EditText etSearchInput, @NonNull ImageView ivSearchScan,
      @NonNull ImageView searchInputCleanBtn) {
    this.root = root;
    this.etSearchInput = etSearchInput;
  }

  @NonNull
  public static IncludeSearchScanRetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_search_scan_retail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSearchScanRetailBinding bind(@NonNull View rootView) {
    int id;
    // The three IDs are checked in the order shown. If both iv_search_scan and
    // search_input_clean_btn are missing, the message names iv_search_scan because that lookup
    // fails first.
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

      return new IncludeSearchScanRetailBinding((RelativeLayout) rootView, etSearchInput,
          ivSearchScan, searchInputCleanBtn);
    }
    // A missing child surfaces as a NullPointerException carrying the resource name, never as a
    // null return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IncludeSearchScanRetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
