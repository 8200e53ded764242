/*
 * Inflates the item_data_field_barcode_13_update layout, whose root is a ConstraintLayout, and
 * confirms that it contains an EditText and a TextView. The inflate overloads create the view tree
 * and pass it to bind. bind looks up et_field_value and then tv_field_name, and throws a
 * NullPointerException naming whichever is absent first. getRoot returns the validated root.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class ItemDataFieldBarcode13UpdateBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so a root of another type fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  private ItemDataFieldBarcode13UpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etFieldValue, @NonNull TextView tvFieldName) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataFieldBarcode13UpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the caller decides later where the root goes and which
    // layout params it gets.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataFieldBarcode13UpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, which bind requires;
    // the parent, if any, is used only for layout params.
    View root = inflater.inflate(R.layout.item_data_field_barcode_13_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataFieldBarcode13UpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookup order decides the report: if both children are absent, only et_field_value is
    // named, because its check runs first.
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

      return new ItemDataFieldBarcode13UpdateBinding((ConstraintLayout) rootView, etFieldValue,
          tvFieldName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
