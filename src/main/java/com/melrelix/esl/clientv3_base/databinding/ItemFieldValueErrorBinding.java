package com.melrelix.esl.clientv3_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.ViewIds;
import resources.LayoutIds;

/**
 * Binds the item_field_value_error layout and exposes the name and value text views.
 */
public final class ItemFieldValueErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fieldName;

  @NonNull
  public final TextView fieldValue;

  private ItemFieldValueErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView fieldName,
      @NonNull TextView fieldValue) {
    this.rootView = rootView;
    // fieldName and fieldValue hold the views with ids tv_field_name and tv_field_value.
    this.fieldName = fieldName;
    this.fieldValue = fieldValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFieldValueErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFieldValueErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only. The addView below attaches, and it requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.item_field_value_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFieldValueErrorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The name view is checked first, so if both are missing only tv_field_name appears in the
    // message.
    missingId: {
      id = ViewIds.tv_field_name;
      TextView fieldName = ViewBindings.findChildViewById(rootView, id);
      if (fieldName == null) {
        break missingId;
      }

      id = ViewIds.tv_field_value;
      TextView fieldValue = ViewBindings.findChildViewById(rootView, id);
      if (fieldValue == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ItemFieldValueErrorBinding((LinearLayout) rootView, fieldName, fieldValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
