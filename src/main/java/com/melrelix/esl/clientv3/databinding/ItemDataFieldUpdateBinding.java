/*
 * Inflates the item_data_field_update layout, a LinearLayout root with an EditText and a TextView,
 * and validates both before returning. The inflate overloads pass the fresh root to bind. bind
 * looks up et_field_value and then tv_field_name, and throws a NullPointerException naming the
 * first absent id. Callers get the root from getRoot.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class ItemDataFieldUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemDataFieldUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etFieldValue, @NonNull TextView tvFieldName) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataFieldUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataFieldUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root, letting parent lend only layout params;
    // the optional attach follows.
    View root = inflater.inflate(R.layout.item_data_field_update, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataFieldUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If et_field_value is absent, id stays at that value and the tv_field_name lookup is skipped,
    // so the exception reports et_field_value.
    missingId: {
      id = R.id.et_field_value;
      EditText etFieldValue = ViewBindings.findChildViewById(rootView, id);
      if (etFieldValue == null) {
        break missingId;
      }

      id = R.id.tv_field_name;
      TextView tvFieldName = ViewBindings.findChildViewById(rootView, id);
      if (tvFieldName == null) {
        break missingId;
      }

      // Reached only after both lookups return non-null views; the cast fails if the root is not a
      // LinearLayout.
      return new ItemDataFieldUpdateBinding((LinearLayout) rootView, etFieldValue, tvFieldName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
