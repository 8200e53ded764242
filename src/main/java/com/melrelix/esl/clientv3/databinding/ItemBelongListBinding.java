/*
 * Wraps one item_belong_list row with a ConstraintLayout root, exposing an ImageView and two
 * TextViews as fields. bind casts the root first, then looks up the three children in order and
 * throws a NullPointerException naming the first missing ID. inflate creates the row and delegates
 * to bind.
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

public final class ItemBelongListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView ivItemBelongPicture;

  @NonNull
  public final TextView tvItemBelongAddress;

  @NonNull
  public final TextView tvItemBelongTitle;

  /**
   * itemBelong is the same ConstraintLayout that is passed as root, since bind derives it from
   * rootView.
   */
  private ItemBelongListBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout itemBelong,
      @NonNull ImageView ivItemBelongPicture, @NonNull TextView tvItemBelongAddress,
      @NonNull TextView tvItemBelongTitle) {
    this.root = root;
    this.ivItemBelongPicture = ivItemBelongPicture;
    this.tvItemBelongAddress = tvItemBelongAddress;
    this.tvItemBelongTitle = tvItemBelongTitle;
  }

  @NonNull
  public static ItemBelongListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the row's own root. Adding it to
    // parent when attachToParent is true requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_belong_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBelongListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any child lookup. A root that is not a ConstraintLayout therefore
      // throws ClassCastException even if all children exist, and the missing-ID path is never
      // reached.
      ConstraintLayout itemBelong = (ConstraintLayout) rootView;
      id = R.id.iv_item_belong_picture;
      ImageView ivItemBelongPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivItemBelongPicture == null) {
        break missingId;
      }

      id = R.id.tv_item_belong_address;
      TextView tvItemBelongAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvItemBelongAddress == null) {
        break missingId;
      }

      id = R.id.tv_item_belong_title;
      TextView tvItemBelongTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemBelongTitle == null) {
        break missingId;
      }

      return new ItemBelongListBinding((ConstraintLayout) rootView, itemBelong,
          ivItemBelongPicture, tvItemBelongAddress, tvItemBelongTitle);
    }
    // Only reached through a break, when id holds the last lookup tried. For example, a missing
    // tv_item_belong_title leaves id at R.id.tv_item_belong_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemBelongListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }
}
