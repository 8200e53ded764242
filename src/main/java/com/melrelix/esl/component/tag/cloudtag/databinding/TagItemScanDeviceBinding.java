/*
 * Binds the tag_item_scan_device layout: a ConstraintLayout root holding two TextViews and a
 * Guideline. inflate creates the view tree and passes it to bind. bind finds the three children by
 * ID in order and either returns a holder with all of them or throws a NullPointerException naming
 * the first ID it could not find.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagItemScanDeviceBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ConstraintLayout, which is the class bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceMacTv;

  @NonNull
  public final TextView deviceRssiTv;

  @NonNull
  public final Guideline guideline;

  private TagItemScanDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deviceMacTv, @NonNull TextView deviceRssiTv, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.deviceMacTv = deviceMacTv;
    this.deviceRssiTv = deviceRssiTv;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagItemScanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemScanDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. Attaching is done by addView when
    // attachToParent is true, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.tag_item_scan_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemScanDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // If device_mac_tv is found and device_rssi_tv is not, the break leaves id at
    // R.id.device_rssi_tv and guideline is never searched.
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
      // A Guideline is itself a View, so it is looked up and required like the TextViews; without
      // it bind throws.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout, even when
      // all three children were found.
      return new TagItemScanDeviceBinding((ConstraintLayout) rootView, deviceMacTv, deviceRssiTv,
          guideline);
    }
    // Gives the package:type/entry name of the ID stored at the break, which makes the message
    // name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
