/*
 * Binds one add-device item layout: two TextViews, a Guideline, an ImageView and a LinearLayout
 * under a LinearLayout root. inflate creates the view detached, attaches it only on request, and
 * passes it to bind. bind resolves each child by id and returns the filled holder, or throws
 * naming the first missing id. The Guideline is a child view too, so it must exist in the layout
 * like the others.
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

public final class TagItemAddDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceMacTv;

  @NonNull
  public final TextView deviceRssiTv;

  /**
   * Exposed so callers can adjust the guide position at runtime; it is looked up and null-checked
   * like any visible view.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final LinearLayout llSelect;

  private TagItemAddDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView deviceMacTv,
      @NonNull TextView deviceRssiTv, @NonNull Guideline guideline, @NonNull ImageView imgSelect,
      @NonNull LinearLayout llSelect) {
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
  public static TagItemAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so nothing is attached and the caller decides where
    // the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tag_item_add_device, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemAddDeviceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each id is stored before its lookup, so the error path can name whichever view was not
    // found. For example, if device_rssi_tv is absent, the loop stops there and guideline is never
    // looked up.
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

      // All five children are confirmed non-null here; the root cast assumes the layout's top
      // element is a LinearLayout.
      return new TagItemAddDeviceBinding((LinearLayout) rootView, deviceMacTv, deviceRssiTv,
          guideline, imgSelect, llSelect);
    }
    // The message carries the full resource name, not the raw integer id, which makes the missing
    // entry readable in a crash log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
