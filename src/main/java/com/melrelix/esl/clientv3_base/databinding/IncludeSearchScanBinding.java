package com.melrelix.esl.clientv3_base.databinding;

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

import resources.ViewIds;
import resources.LayoutIds;

/**
 * Binds the include_search_scan layout. It exposes the search field, scan icon and clear button,
 * all guaranteed non-null once built.
 */
public final class IncludeSearchScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchScanIcon;

  @NonNull
  public final ImageView searchInputCleanButton;

  private IncludeSearchScanBinding(@NonNull LinearLayout rootView, @NonNull EditText searchInput,
      @NonNull ImageView searchScanIcon, @NonNull ImageView searchInputCleanButton) {
    this.rootView = rootView;
    // Fields are named differently from their ids: et_search_input, iv_search_scan and
    // search_input_clean_btn.
    this.searchInput = searchInput;
    this.searchScanIcon = searchScanIcon;
    this.searchInputCleanButton = searchInputCleanButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSearchScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSearchScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that parent only supplies layout params. addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.include_search_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSearchScanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The order is input, scan icon, clear button, and the exception reports the first of these
    // that is absent.
    missingId: {
      id = ViewIds.et_search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.iv_search_scan;
      ImageView searchScanIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchScanIcon == null) {
        break missingId;
      }

      id = ViewIds.search_input_clean_btn;
      ImageView searchInputCleanButton = ViewBindings.findChildViewById(rootView, id);
      if (searchInputCleanButton == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new IncludeSearchScanBinding((LinearLayout) rootView, searchInput,
          searchScanIcon, searchInputCleanButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
