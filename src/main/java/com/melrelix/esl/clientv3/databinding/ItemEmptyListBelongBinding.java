/*
 * Binds the item_empty_list_belong layout, a ConstraintLayout holding an image view and a text
 * view. inflate builds the tree and passes it to bind, which requires both child ids to be present
 * before it constructs the object. Only the root is kept, so callers reach the two children
 * through getRoot.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class ItemEmptyListBelongBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemEmptyListBelongBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEmptyImgView, @NonNull TextView tvEmptyTxtView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyListBelongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyListBelongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a given parent only supplies layout params; the explicit add below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_empty_list_belong, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyListBelongBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The image is checked first, so a layout missing both children is reported as
      // com.melrelix.esl.clientv3:id/iv_item_empty_image.
      id = R.id.iv_item_empty_image;
      ImageView ivEmptyImgView = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyImgView == null) {
        break missingId;
      }

      id = R.id.tv_item_empty_text;
      TextView tvEmptyTxtView = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTxtView == null) {
        break missingId;
      }

      // The cast runs after both lookups, so a root of another type fails with ClassCastException
      // only after both children were found.
      return new ItemEmptyListBelongBinding((ConstraintLayout) rootView, ivEmptyImgView,
          tvEmptyTxtView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
