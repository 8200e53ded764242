/*
 * Binds the item_store_gateway layout, a LinearLayout holding a FrameLayout, a selected-icon
 * ImageView, a right-side LinearLayout and three TextViews for gateway MAC, name and state.
 * inflate builds the tree and passes it to bind, which checks six child ids in a fixed order and
 * throws on the first one absent. Five of the views become public fields; the FrameLayout must
 * exist but has no field, and getRoot returns the root.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class ItemStoreGatewayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from iv_gateway_selected; like the other fields, it is non-null once bind returns.
   */
  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView macText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView stateText;

  private ItemStoreGatewayBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLine,
      @NonNull ImageView selectedIcon, @NonNull LinearLayout rightLayout, @NonNull TextView macText,
      @NonNull TextView nameText, @NonNull TextView stateText) {
    this.rootView = rootView;
    this.selectedIcon = selectedIcon;
    this.rightLayout = rightLayout;
    this.macText = macText;
    this.nameText = nameText;
    this.stateText = stateText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreGatewayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; attachToParent true adds the
    // root below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_store_gateway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreGatewayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // fl_line is checked first, so a layout missing both it and ll_right reports
      // com.melrelix.esl.clientv3:id/fl_line.
      id = R.id.fl_line;
      FrameLayout flLine = ViewBindings.findChildViewById(rootView, id);
      if (flLine == null) {
        break missingId;
      }

      id = R.id.iv_gateway_selected;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.ll_right;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.tv_gateway_mac;
      TextView macText = ViewBindings.findChildViewById(rootView, id);
      if (macText == null) {
        break missingId;
      }

      id = R.id.tv_gateway_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_gateway_state;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      // The LinearLayout cast runs after all six lookups, so a root of another type throws
      // ClassCastException instead of the missing-view message.
      return new ItemStoreGatewayBinding((LinearLayout) rootView, flLine, selectedIcon, rightLayout,
          macText, nameText, stateText);
    }
    // Only the failing lookup's id reaches here. A layout lacking just the state text is reported
    // as com.melrelix.esl.clientv3:id/tv_gateway_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
