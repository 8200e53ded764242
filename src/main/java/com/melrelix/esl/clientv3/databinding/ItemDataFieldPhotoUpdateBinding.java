/*
 * Inflates the item_data_field_photo_update layout, a LinearLayout root holding two ImageViews and
 * a TextView, and checks that all three are present. The inflate overloads pass the inflated root
 * to bind. bind verifies img_delete, iv_field_photo_value and tv_field_name in turn, and throws a
 * NullPointerException naming the first one absent. A successful call returns a binding whose
 * getRoot gives the LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class ItemDataFieldPhotoUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemDataFieldPhotoUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgDelete, @NonNull ImageView ivFieldPhotoValue,
      @NonNull TextView tvFieldName) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataFieldPhotoUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller must add the root to a container and supply its layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataFieldPhotoUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the root of this layout because attachToRoot is false; returning parent
    // would make bind search and cast the wrong view.
    View root = inflater.inflate(R.layout.item_data_field_photo_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataFieldPhotoUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run top to bottom and each sets id first. For example, if iv_field_photo_value is
    // absent, the break leaves id at that view, and tv_field_name is never looked up.
    missingId: {
      id = R.id.img_delete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.iv_field_photo_value;
      ImageView ivFieldPhotoValue = ViewBindings.findChildViewById(rootView, id);
      if (ivFieldPhotoValue == null) {
        break missingId;
      }

      id = R.id.tv_field_name;
      TextView tvFieldName = ViewBindings.findChildViewById(rootView, id);
      if (tvFieldName == null) {
        break missingId;
      }

      return new ItemDataFieldPhotoUpdateBinding((LinearLayout) rootView, imgDelete,
          ivFieldPhotoValue, tvFieldName);
    }
    // Builds the message from the failing id's resource name, so it reads Missing required view
    // with ID: followed by a name ending in id/iv_field_photo_value in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
