/*
 * Inflates the empty_list layout and checks that its image view iv_empty_pic and text view
 * tv_empty_text both exist beneath the LinearLayout root. inflate builds the view, optionally
 * attaches it, then calls bind. bind verifies the children in that order and returns a binding
 * that exposes the root through getRoot.
 */
package com.melrelix.esl.clientv3_base.databinding;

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

import resources.ViewIds;
import resources.LayoutIds;

public final class EmptyListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private EmptyListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmptyPic,
      @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.empty_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = ViewIds.iv_empty_pic;
      ImageView ivEmptyPic = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyPic == null) {
        break missingId;
      }

      // Checked only after iv_empty_pic was found, so when both are absent the message names
      // iv_empty_pic.
      id = ViewIds.tv_empty_text;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      return new EmptyListBinding((LinearLayout) rootView, ivEmptyPic, tvEmptyText);
    }
    // Runs only after a break; id then holds the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
