/*
 * Inflates the item_data_field_icon_update layout, a LinearLayout root with two TextViews, and
 * checks that both are present. Either inflate overload passes the fresh root to bind. bind looks
 * up tv_field_icon_value and then tv_field_name, and throws a NullPointerException naming the
 * first id that has no matching view. The resulting binding exposes only the root.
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

public final class ItemDataFieldIconUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemDataFieldIconUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvFieldIconValue, @NonNull TextView tvFieldName) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataFieldIconUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataFieldIconUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, not parent, which is what bind
    // must receive; addView below does any attaching.
    View root = inflater.inflate(R.layout.item_data_field_icon_update, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataFieldIconUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Because id is reassigned just before each lookup, breaking out leaves it pointing at the
    // absent view. With only tv_field_name absent, the message ends in id/tv_field_name.
    missingId: {
      id = R.id.tv_field_icon_value;
      TextView tvFieldIconValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFieldIconValue == null) {
        break missingId;
      }

      id = R.id.tv_field_name;
      TextView tvFieldName = ViewBindings.findChildViewById(rootView, id);
      if (tvFieldName == null) {
        break missingId;
      }

      return new ItemDataFieldIconUpdateBinding((LinearLayout) rootView, tvFieldIconValue,
          tvFieldName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
