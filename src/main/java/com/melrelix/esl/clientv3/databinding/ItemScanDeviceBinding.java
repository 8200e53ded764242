/*
 * Binds the item_scan_device layout, a ConstraintLayout with a Guideline and two TextViews for MAC
 * and RSSI. inflate builds the tree and hands it to bind, which checks the three ids in order and
 * throws on the first one missing. The two text views become public fields, and getRoot returns
 * the root.
 */
package com.melrelix.esl.clientv3.databinding;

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

import com.melrelix.esl.clientv3.R;

public final class ItemScanDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView macText;

  @NonNull
  public final TextView rssiText;

  private ItemScanDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull TextView macText,
      @NonNull TextView rssiText, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.macText = macText;
    this.rssiText = rssiText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true, the add below needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_scan_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.device_mac_tv;
      TextView macText = ViewBindings.findChildViewById(rootView, id);
      if (macText == null) {
        break missingId;
      }

      id = R.id.device_rssi_tv;
      TextView rssiText = ViewBindings.findChildViewById(rootView, id);
      if (rssiText == null) {
        break missingId;
      }

      // The guideline is required too, so a layout with both text views but no guideline fails
      // with com.melrelix.esl.clientv3:id/guideline.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all three lookups.
      return new ItemScanDeviceBinding((ConstraintLayout) rootView, macText, rssiText, guideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
