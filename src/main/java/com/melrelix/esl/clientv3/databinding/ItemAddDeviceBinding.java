/*
 * Wraps one item_add_device row, a LinearLayout that exposes the text views deviceMacTv and
 * deviceRssiTv. bind checks five child IDs, among them a Guideline, img_select and ll_select, and
 * fails on the first one absent. inflate builds the row and routes through bind, and callers fill
 * the row through the two public fields.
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

public final class ItemAddDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Non-null after construction, because bind returns only when the device_mac_tv lookup
   * succeeded.
   */
  @NonNull
  public final TextView deviceMacTv;

  @NonNull
  public final TextView deviceRssiTv;

  private ItemAddDeviceBinding(@NonNull LinearLayout root, @NonNull TextView deviceMacTv,
      @NonNull TextView deviceRssiTv, @NonNull Guideline guideline,
      @NonNull ImageView imgSelect, @NonNull LinearLayout llSelect) {
    this.root = root;
    this.deviceMacTv = deviceMacTv;
    this.deviceRssiTv = deviceRssiTv;
  }

  @NonNull
  public static ItemAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, supplies layout params only. Passing attachToParent true adds the row to
    // parent straight away and requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddDeviceBinding bind(@NonNull View rootView) {
    int id;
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
      // A Guideline is a View, so findChildViewById finds it like any other child. If it is
      // absent, bind fails just as it would for a missing text view.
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

      // The root cast expects a LinearLayout. Any other root type throws ClassCastException here,
      // after every child check has passed.
      return new ItemAddDeviceBinding((LinearLayout) rootView, deviceMacTv, deviceRssiTv, guideline,
          imgSelect, llSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
