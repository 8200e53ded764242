/*
 * Inflates common_include_search_scan and exposes its search EditText and two ImageViews,
 * iv_search_scan and search_input_clean_btn, as public final fields next to the LinearLayout root.
 * bind finds et_search_input, iv_search_scan and search_input_clean_btn in that order and hands
 * all three to the private constructor. If one cannot be found, bind throws a NullPointerException
 * naming the first missing id. The inflate overloads only create and optionally attach the root
 * before calling bind.
 */
package com.melrelix.esl.common.tag.databinding;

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

import com.melrelix.esl.common.tag.R;

public final class CommonIncludeSearchScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All three view fields are assigned exactly once in the constructor, with views that bind has
   * already checked for null.
   */
  @NonNull
  public final EditText etSearchInput;

  @NonNull
  public final ImageView ivSearchScan;

  @NonNull
  public final ImageView searchInputCleanBtn;

  private CommonIncludeSearchScanBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearchInput,
      @NonNull ImageView ivSearchScan, @NonNull ImageView searchInputCleanBtn) {
    this.rootView = rootView;
    this.etSearchInput = etSearchInput;
    this.ivSearchScan = ivSearchScan;
    this.searchInputCleanBtn = searchInputCleanBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonIncludeSearchScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonIncludeSearchScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the attach flag below alone decides whether the root joins parent; a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.common_include_search_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonIncludeSearchScanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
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

      // If et_search_input and iv_search_scan exist but this view does not, id stays
      // R.id.search_input_clean_btn for the message below.
      id = R.id.search_input_clean_btn;
      ImageView searchInputCleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchInputCleanBtn == null) {
        break missingId;
      }

      return new CommonIncludeSearchScanBinding((LinearLayout) rootView, etSearchInput,
          ivSearchScan, searchInputCleanBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
