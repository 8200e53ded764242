/*
 * Wraps the store list item layout so callers get its views as typed fields instead of looking
 * them up by hand. Either inflate method builds the view tree and passes it to bind, which looks
 * up each required child by ID and throws if any is missing. The fields are set once in the
 * constructor, and the root doubles as itemStore.
 */
package com.melrelix.esl.component.store.cloudtag.databinding;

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

import com.melrelix.esl.component.store.cloudtag.R;

public final class StoreItemStoreListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout itemStore;

  @NonNull
  public final ImageView ivItemBelongPicture;

  @NonNull
  public final TextView tvItemBelongAddress;

  @NonNull
  public final TextView tvItemBelongTitle;

  private StoreItemStoreListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemStore, @NonNull ImageView ivItemBelongPicture,
      @NonNull TextView tvItemBelongAddress, @NonNull TextView tvItemBelongTitle) {
    this.rootView = rootView;
    this.itemStore = itemStore;
    this.ivItemBelongPicture = ivItemBelongPicture;
    this.tvItemBelongAddress = tvItemBelongAddress;
    this.tvItemBelongTitle = tvItemBelongTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemStoreListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's layout_ attributes have no parent to resolve against, so
    // the caller must supply layout params when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemStoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the item root, not the parent, is returned; a true
    // attachToParent needs a non-null parent or addView fails.
    View root = inflater.inflate(R.layout.store_item_store_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemStoreListBinding bind(@NonNull View rootView) {
    // id holds the view ID that was not found when the block is left early
    int id;
    missingId: {
      // The root is cast directly, so the layout root must be a ConstraintLayout or a
      // ClassCastException is thrown; itemStore and rootView are the same object.
      ConstraintLayout itemStore = (ConstraintLayout) rootView;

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

      return new StoreItemStoreListBinding((ConstraintLayout) rootView, itemStore,
          ivItemBelongPicture, tvItemBelongAddress, tvItemBelongTitle);
    }
    // Only the first missing view is reported, because the checks stop at the first null lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
