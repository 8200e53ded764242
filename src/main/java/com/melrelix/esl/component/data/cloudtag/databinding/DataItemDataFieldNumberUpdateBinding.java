/*
 * Wraps the number-update item layout, whose root is a ConstraintLayout holding one EditText and
 * two TextViews, so callers reach those views through final fields instead of repeated lookups.
 * Both inflate overloads funnel into bind. bind resolves the three children by id and either
 * builds the binding or throws, naming the first id it could not find. getRoot returns the same
 * view that bind received, so that is the view to add to a parent or hand to an adapter.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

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

import com.melrelix.esl.component.data.cloudtag.R;

public final class DataItemDataFieldNumberUpdateBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etFieldValue;

  @NonNull
  public final TextView tvFieldName;

  @NonNull
  public final TextView tvFieldTip;

  private DataItemDataFieldNumberUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etFieldValue, @NonNull TextView tvFieldName, @NonNull TextView tvFieldTip) {
    this.rootView = rootView;
    this.etFieldValue = etFieldValue;
    this.tvFieldName = tvFieldName;
    this.tvFieldTip = tvFieldTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataItemDataFieldNumberUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container; use the
    // three-argument overload when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataItemDataFieldNumberUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false so that it returns the layout root itself rather than the
    // parent; when attachment is requested, the addView below does it.
    View root = inflater.inflate(R.layout.data_item_data_field_number_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataItemDataFieldNumberUpdateBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its id.
    int id;
    missingId: {
      id = R.id.et_field_value;
      // The first null lookup breaks out with id still holding that view's id, and the remaining
      // lookups are skipped.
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

      // The cast requires the bound view to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DataItemDataFieldNumberUpdateBinding((ConstraintLayout) rootView, etFieldValue,
          tvFieldName, tvFieldTip);
    }
    // Reached only after a failed lookup; the numeric id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
