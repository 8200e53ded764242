/*
 * Inflates the item_data_field_id_update layout, a LinearLayout root holding two TextViews, and
 * ensures both exist before returning a binding. The inflate overloads hand the new root to bind.
 * bind checks tv_field_name and then tv_field_value, and reports the first one absent through a
 * NullPointerException. Only getRoot is exposed.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class ItemDataFieldIdUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemDataFieldIdUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvFieldName, @NonNull TextView tvFieldValue) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataFieldIdUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving placement and layout params to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataFieldIdUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means the inflater returns the inflated root rather than the container, so bind
    // gets the tree it expects.
    View root = inflater.inflate(R.layout.item_data_field_id_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataFieldIdUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The checks stop at the first failure, so if both views are absent the exception names only
    // tv_field_name, which is checked first.
    missingId: {
      id = R.id.tv_field_name;
      TextView tvFieldName = ViewBindings.findChildViewById(rootView, id);
      if (tvFieldName == null) {
        break missingId;
      }

      id = R.id.tv_field_value;
      TextView tvFieldValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFieldValue == null) {
        break missingId;
      }

      return new ItemDataFieldIdUpdateBinding((LinearLayout) rootView, tvFieldName, tvFieldValue);
    }
    // getResourceName maps the int id to a readable name of the form package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
