/*
 * Binds the item_tag_scan_device layout, whose LinearLayout root holds the device_mac_tv and
 * device_rssi_tv TextViews, a ConstraintLayout Guideline, and the img_select image inside
 * ll_select. Both inflate overloads end in bind, which can also wrap an existing view. bind
 * requires all five children before it builds the object. Only deviceMacTv and the root are kept
 * for callers.
 */
package com.melrelix.esl.clientv3.databinding;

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

import com.melrelix.esl.clientv3.R;

public final class ItemTagScanDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * MAC
   */
  @NonNull
  public final TextView deviceMacTv;

  private ItemTagScanDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView deviceMacTv,
      @NonNull TextView deviceRssiTv, @NonNull Guideline guideline, @NonNull ImageView imgSelect,
      @NonNull LinearLayout llSelect) {
    this.rootView = rootView;
    this.deviceMacTv = deviceMacTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagScanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagScanDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params; the view is added separately and only when
    // attachToParent is true, which therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tag_scan_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks device_mac_tv, device_rssi_tv, guideline, img_select and ll_select in that order, and
   * the first null ends the labeled block early, so later IDs are never searched. A found view of
   * the wrong class fails at its cast with ClassCastException instead of the NullPointerException
   * below.
   */
  @NonNull
  public static ItemTagScanDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView deviceMacTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.device_mac_tv);
      if (deviceMacTv == null) {
        id = R.id.device_mac_tv;
        break missingId;
      }

      TextView deviceRssiTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.device_rssi_tv);
      if (deviceRssiTv == null) {
        id = R.id.device_rssi_tv;
        break missingId;
      }

      // The Guideline must be present even though it only positions its siblings, because bind
      // treats every listed ID as required.
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline);
      if (guideline == null) {
        id = R.id.guideline;
        break missingId;
      }

      ImageView imgSelect = (ImageView) ViewBindings.findChildViewById(rootView, R.id.img_select);
      if (imgSelect == null) {
        id = R.id.img_select;
        break missingId;
      }

      LinearLayout llSelect = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_select);
      if (llSelect == null) {
        id = R.id.ll_select;
        break missingId;
      }

      // Casting rootView assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new ItemTagScanDeviceBinding((LinearLayout) rootView, deviceMacTv, deviceRssiTv,
          guideline, imgSelect, llSelect);
    }
    // The message carries the full resource name of the first missing ID, for example the
    // guideline entry when only that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
