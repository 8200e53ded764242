/*
 * Inflates and validates the item_data_field_number_update layout, a ConstraintLayout root with
 * one EditText and two TextViews. Both inflate overloads route the inflated root through bind.
 * bind looks up et_field_value, tv_field_name and tv_field_tip in that order, and stops with a
 * NullPointerException at the first absent one. The binding then exposes just the root.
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

public final class ItemDataFieldNumberUpdateBinding implements ViewBinding {
  /**
   * Must be a ConstraintLayout, because bind casts its argument to that type without checking it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  private ItemDataFieldNumberUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etFieldValue, @NonNull TextView tvFieldName, @NonNull TextView tvFieldTip) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataFieldNumberUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataFieldNumberUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout's root instead of parent, and parent only
    // contributes layout params; attaching happens explicitly afterwards.
    View root = inflater.inflate(R.layout.item_data_field_number_update, parent, false);
    // A true flag requires a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataFieldNumberUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id always names the lookup in progress. If tv_field_name and tv_field_tip were both absent,
    // the break after tv_field_name would leave id there, and tv_field_tip would never be checked.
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

      id = R.id.tv_field_tip;
      TextView tvFieldTip = ViewBindings.findChildViewById(rootView, id);
      if (tvFieldTip == null) {
        break missingId;
      }

      return new ItemDataFieldNumberUpdateBinding((ConstraintLayout) rootView, etFieldValue,
          tvFieldName, tvFieldTip);
    }
    // The name returned ends with the entry name, for example id/tv_field_tip when only that view
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
