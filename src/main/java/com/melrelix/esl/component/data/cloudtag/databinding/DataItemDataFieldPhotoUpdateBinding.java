/*
 * Binds the photo-update item layout, a LinearLayout root with two ImageViews and a TextView,
 * exposing each child as a final field. Inflation goes through the three-argument inflate, which
 * passes its root on to bind. bind finds the children in a fixed order and builds the binding only
 * when every lookup succeeds. If a child is absent, it throws a NullPointerException carrying that
 * child's resource name.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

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

import com.melrelix.esl.component.data.cloudtag.R;

public final class DataItemDataFieldPhotoUpdateBinding implements ViewBinding {
  /**
   * The layout root, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView ivFieldPhotoValue;

  @NonNull
  public final TextView tvFieldName;

  private DataItemDataFieldPhotoUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgDelete, @NonNull ImageView ivFieldPhotoValue,
      @NonNull TextView tvFieldName) {
    this.rootView = rootView;
    this.imgDelete = imgDelete;
    this.ivFieldPhotoValue = ivFieldPhotoValue;
    this.tvFieldName = tvFieldName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataItemDataFieldPhotoUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataItemDataFieldPhotoUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; passing false keeps the return
    // value as the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.data_item_data_field_photo_update, parent, false);
    // Attaching after inflation keeps the result identical whether or not attachToParent is set;
    // only the parent's child list changes.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataItemDataFieldPhotoUpdateBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its id.
    int id;
    missingId: {
      id = R.id.img_delete;
      // The lookup order is img_delete, iv_field_photo_value, tv_field_name; if more than one is
      // missing, the exception reports the earliest in that order.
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

      // Succeeds only for a LinearLayout root; a root of any other type fails here with
      // ClassCastException.
      return new DataItemDataFieldPhotoUpdateBinding((LinearLayout) rootView, imgDelete,
          ivFieldPhotoValue, tvFieldName);
    }
    // id holds the value set just before the failing lookup, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
