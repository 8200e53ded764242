/*
 * Binds the tag_item_store_gateway layout: a LinearLayout root with a FrameLayout, an ImageView,
 * an inner LinearLayout and three TextViews. The inflate overloads build the tree and pass its
 * root to bind. bind checks the six IDs in a fixed order and, only if all are present, calls the
 * private constructor. Otherwise it throws a NullPointerException naming the first absent ID. The
 * public fields are final and set once, so callers read the views directly.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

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

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagItemStoreGatewayBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot, which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flLine;

  @NonNull
  public final ImageView ivGatewaySelected;

  @NonNull
  public final LinearLayout llRight;

  @NonNull
  public final TextView tvGatewayMac;

  @NonNull
  public final TextView tvGatewayName;

  @NonNull
  public final TextView tvGatewayState;

  /**
   * Stores what bind found. None of the arguments can be null, because bind breaks out before
   * reaching this call.
   */
  private TagItemStoreGatewayBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLine,
      @NonNull ImageView ivGatewaySelected, @NonNull LinearLayout llRight,
      @NonNull TextView tvGatewayMac, @NonNull TextView tvGatewayName,
      @NonNull TextView tvGatewayState) {
    this.rootView = rootView;
    this.flLine = flLine;
    this.ivGatewaySelected = ivGatewaySelected;
    this.llRight = llRight;
    this.tvGatewayMac = tvGatewayMac;
    this.tvGatewayName = tvGatewayName;
    this.tvGatewayState = tvGatewayState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagItemStoreGatewayBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemStoreGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent lets the root receive layout params for that container while staying detached.
    // Attaching happens on the next line, and only when attachToParent is true; that path needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tag_item_store_gateway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemStoreGatewayBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // id is updated before each lookup, so the labelled break carries out which ID failed. If only
    // tv_gateway_state is missing, the first five lookups pass and id ends as
    // R.id.tv_gateway_state.
    missingId: {
      id = R.id.fl_line;
      FrameLayout flLine = ViewBindings.findChildViewById(rootView, id);
      if (flLine == null) {
        break missingId;
      }

      id = R.id.iv_gateway_selected;
      ImageView ivGatewaySelected = ViewBindings.findChildViewById(rootView, id);
      if (ivGatewaySelected == null) {
        break missingId;
      }

      id = R.id.ll_right;
      // The result is cast to LinearLayout at this assignment, so a view with ID ll_right of
      // another class fails with ClassCastException.
      LinearLayout llRight = ViewBindings.findChildViewById(rootView, id);
      if (llRight == null) {
        break missingId;
      }

      id = R.id.tv_gateway_mac;
      TextView tvGatewayMac = ViewBindings.findChildViewById(rootView, id);
      if (tvGatewayMac == null) {
        break missingId;
      }

      id = R.id.tv_gateway_name;
      TextView tvGatewayName = ViewBindings.findChildViewById(rootView, id);
      if (tvGatewayName == null) {
        break missingId;
      }

      id = R.id.tv_gateway_state;
      TextView tvGatewayState = ViewBindings.findChildViewById(rootView, id);
      if (tvGatewayState == null) {
        break missingId;
      }

      // Runs only after all six checks pass. The root must be a LinearLayout, or the cast throws.
      return new TagItemStoreGatewayBinding((LinearLayout) rootView, flLine, ivGatewaySelected,
          llRight, tvGatewayMac, tvGatewayName, tvGatewayState);
    }
    // Converts the stored ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
