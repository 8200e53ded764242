/*
 * Binds the views of the search-and-scan layout to typed fields, either by inflating that layout
 * or by taking an existing root view. Both inflate overloads end in bind. bind looks up eight ids
 * in a fixed order, stops at the first one not found and throws with that id's resource name. On
 * success every field holds a non-null view and getRoot returns the root LinearLayout, so callers
 * attach that root and then read the fields directly.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

public final class LcdEslIncludeSearchScanBinding implements ViewBinding {
  /**
   * bind casts the passed view to LinearLayout, so a root of another type fails there with
   * ClassCastException.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchInput;

  @NonNull
  public final ImageView imgSelectAll;

  @NonNull
  public final ImageView ivDeviceTypeArrow;

  @NonNull
  public final ImageView ivSearchScan;

  @NonNull
  public final LinearLayout llDeviceType;

  @NonNull
  public final LinearLayout llSelectAll;

  @NonNull
  public final ImageView searchInputCleanBtn;

  @NonNull
  public final TextView tvDeviceType;

  private LcdEslIncludeSearchScanBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchInput, @NonNull ImageView imgSelectAll,
      @NonNull ImageView ivDeviceTypeArrow, @NonNull ImageView ivSearchScan,
      @NonNull LinearLayout llDeviceType, @NonNull LinearLayout llSelectAll,
      @NonNull ImageView searchInputCleanBtn, @NonNull TextView tvDeviceType) {
    this.rootView = rootView;
    this.etSearchInput = etSearchInput;
    this.imgSelectAll = imgSelectAll;
    this.ivDeviceTypeArrow = ivDeviceTypeArrow;
    this.ivSearchScan = ivSearchScan;
    this.llDeviceType = llDeviceType;
    this.llSelectAll = llSelectAll;
    this.searchInputCleanBtn = searchInputCleanBtn;
    this.tvDeviceType = tvDeviceType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LcdEslIncludeSearchScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LcdEslIncludeSearchScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the layout, while a non-null parent still
    // lets it build fitting layout params. The attach is done by hand just below, and only when
    // asked.
    View root = inflater.inflate(R.layout.lcd_esl_include_search_scan, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LcdEslIncludeSearchScanBinding bind(@NonNull View rootView) {
    // The id of the first missing view is kept so it can be reported by name.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was missing.
    // Success only comes from the return at the end of the block.
    missingId: {
      id = R.id.et_search_input;
      EditText etSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (etSearchInput == null) {
        break missingId;
      }

      id = R.id.img_select_all;
      ImageView imgSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (imgSelectAll == null) {
        break missingId;
      }

      id = R.id.iv_device_type_arrow;
      ImageView ivDeviceTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceTypeArrow == null) {
        break missingId;
      }

      id = R.id.iv_search_scan;
      ImageView ivSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchScan == null) {
        break missingId;
      }

      id = R.id.ll_device_type;
      LinearLayout llDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceType == null) {
        break missingId;
      }

      id = R.id.ll_select_all;
      LinearLayout llSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAll == null) {
        break missingId;
      }

      id = R.id.search_input_clean_btn;
      ImageView searchInputCleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchInputCleanBtn == null) {
        break missingId;
      }

      id = R.id.tv_device_type;
      TextView tvDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceType == null) {
        break missingId;
      }

      // The cast needs the root view itself to be a LinearLayout; the lookups above search below
      // it.
      return new LcdEslIncludeSearchScanBinding((LinearLayout) rootView, etSearchInput,
          imgSelectAll, ivDeviceTypeArrow, ivSearchScan, llDeviceType, llSelectAll,
          searchInputCleanBtn, tvDeviceType);
    }
    // Reached only through a break. For example, if iv_search_scan is absent, id still holds
    // R.id.iv_search_scan, and the message ends with its full resource name in the form
    // package:id/iv_search_scan rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
