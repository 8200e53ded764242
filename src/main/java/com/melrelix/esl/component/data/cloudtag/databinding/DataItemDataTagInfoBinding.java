/*
 * Binds the tag-info item layout, a ConstraintLayout root with one ImageView and four TextViews,
 * so adapters can fill those views without their own lookups. inflate creates the view tree and
 * passes it to bind. bind checks the five children in declaration order and constructs the binding
 * once all are present. Otherwise it stops at the first missing child and throws with that child's
 * resource name. getRoot returns the bound root for attaching or recycling.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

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

import com.melrelix.esl.component.data.cloudtag.R;

public final class DataItemDataTagInfoBinding implements ViewBinding {
  /**
   * Inflated root; it stays private and is read through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTagLight;

  @NonNull
  public final TextView tvTagMac;

  @NonNull
  public final TextView tvTagSize;

  @NonNull
  public final TextView tvTagState;

  @NonNull
  public final TextView tvTagTime;

  private DataItemDataTagInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTagLight, @NonNull TextView tvTagMac, @NonNull TextView tvTagSize,
      @NonNull TextView tvTagState, @NonNull TextView tvTagTime) {
    this.rootView = rootView;
    this.ivTagLight = ivTagLight;
    this.tvTagMac = tvTagMac;
    this.tvTagSize = tvTagSize;
    this.tvTagState = tvTagState;
    this.tvTagTime = tvTagTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataItemDataTagInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataItemDataTagInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent, because false is always passed; attachment
    // is handled separately below.
    View root = inflater.inflate(R.layout.data_item_data_tag_info, parent, false);
    if (attachToParent) {
      // Done after inflation so bind always receives the layout's own root view.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataItemDataTagInfoBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its id.
    int id;
    missingId: {
      // Example: if iv_tag_light and tv_tag_mac are found but tv_tag_size is missing, id is left
      // at tv_tag_size's id, the loop breaks, and tv_tag_state and tv_tag_time are never checked.
      id = R.id.iv_tag_light;
      ImageView ivTagLight = ViewBindings.findChildViewById(rootView, id);
      if (ivTagLight == null) {
        break missingId;
      }

      id = R.id.tv_tag_mac;
      TextView tvTagMac = ViewBindings.findChildViewById(rootView, id);
      if (tvTagMac == null) {
        break missingId;
      }

      id = R.id.tv_tag_size;
      TextView tvTagSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTagSize == null) {
        break missingId;
      }

      id = R.id.tv_tag_state;
      TextView tvTagState = ViewBindings.findChildViewById(rootView, id);
      if (tvTagState == null) {
        break missingId;
      }

      id = R.id.tv_tag_time;
      TextView tvTagTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTime == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views; the root must be a ConstraintLayout or
      // this cast throws ClassCastException.
      return new DataItemDataTagInfoBinding((ConstraintLayout) rootView, ivTagLight, tvTagMac,
          tvTagSize, tvTagState, tvTagTime);
    }
    // Resolves the failing id to its resource name so the message identifies the view; the numeric
    // id alone would not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
