/*
 * Binds the tag_item_tag_scan_device layout: a LinearLayout root with two TextViews, a Guideline,
 * an ImageView and an inner LinearLayout. It uses the same device_mac_tv, device_rssi_tv and
 * guideline ID constants as TagItemScanDeviceBinding, then adds img_select and ll_select. The two
 * classes differ in root type, so each bind accepts only its own layout's root. inflate builds the
 * tree, and bind either returns a holder with all five children or throws for the first one
 * missing.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagItemTagScanDeviceBinding implements ViewBinding {
  /**
   * Exposed by getRoot as a LinearLayout. The other scan-device holder uses ConstraintLayout here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceMacTv;

  @NonNull
  public final TextView deviceRssiTv;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final LinearLayout llSelect;

  private TagItemTagScanDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceMacTv, @NonNull TextView deviceRssiTv, @NonNull Guideline guideline,
      @NonNull ImageView imgSelect, @NonNull LinearLayout llSelect) {
    this.rootView = rootView;
    this.deviceMacTv = deviceMacTv;
    this.deviceRssiTv = deviceRssiTv;
    this.guideline = guideline;
    this.imgSelect = imgSelect;
    this.llSelect = llSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagItemTagScanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemTagScanDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. addView attaches the root when attachToParent is
    // true, and that path requires a non-null parent.
    View root = inflater.inflate(R.layout.tag_item_tag_scan_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemTagScanDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // The checks run in field order, so the first missing ID wins. If img_select and ll_select are
    // both absent, only img_select is reported.
    missingId: {
      id = R.id.device_mac_tv;
      TextView deviceMacTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceMacTv == null) {
        break missingId;
      }

      id = R.id.device_rssi_tv;
      TextView deviceRssiTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceRssiTv == null) {
        break missingId;
      }

      id = R.id.guideline;
      // The Guideline is required like any other child. If it is missing, bind stops here before
      // img_select is checked.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.ll_select;
      LinearLayout llSelect = ViewBindings.findChildViewById(rootView, id);
      if (llSelect == null) {
        break missingId;
      }

      // Reached after all five lookups succeed. If a ConstraintLayout root from the other
      // scan-device layout were passed in, the three shared IDs could match, but this cast would
      // still throw ClassCastException.
      return new TagItemTagScanDeviceBinding((LinearLayout) rootView, deviceMacTv, deviceRssiTv,
          guideline, imgSelect, llSelect);
    }
    // Resolves the ID left at the break to its full resource name, which the exception message
    // then reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
