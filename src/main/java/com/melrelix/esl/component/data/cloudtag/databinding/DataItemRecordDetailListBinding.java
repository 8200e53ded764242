/*
 * Binds the record-detail list item, a LinearLayout root with three TextViews, one per record
 * field column. The inflate overloads inflate the layout and delegate to bind. bind resolves each
 * TextView by id and returns the binding once all three exist. If one is missing, bind throws a
 * NullPointerException naming the first id it could not resolve. The returned object holds the
 * same view instances for as long as it lives.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.data.cloudtag.R;

public final class DataItemRecordDetailListBinding implements ViewBinding {
  /**
   * Root of the bound layout, exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRecordFieldAfter;

  @NonNull
  public final TextView tvRecordFieldBefore;

  @NonNull
  public final TextView tvRecordFieldName;

  private DataItemRecordDetailListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRecordFieldAfter, @NonNull TextView tvRecordFieldBefore,
      @NonNull TextView tvRecordFieldName) {
    this.rootView = rootView;
    this.tvRecordFieldAfter = tvRecordFieldAfter;
    this.tvRecordFieldBefore = tvRecordFieldBefore;
    this.tvRecordFieldName = tvRecordFieldName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataItemRecordDetailListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent with attachToParent false; the root comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataItemRecordDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view, so the value returned here is the item
    // root; with true it would be the parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.data_item_record_detail_list, parent, false);
    if (attachToParent) {
      // Attaching manually after inflation keeps one return path for both attach modes.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataItemRecordDetailListBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its id.
    int id;
    missingId: {
      id = R.id.tv_record_field_after;
      // Lookups run in the order after, before, name; each sets id before searching so a failure
      // reports the right view.
      TextView tvRecordFieldAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordFieldAfter == null) {
        break missingId;
      }

      id = R.id.tv_record_field_before;
      TextView tvRecordFieldBefore = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordFieldBefore == null) {
        break missingId;
      }

      id = R.id.tv_record_field_name;
      TextView tvRecordFieldName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordFieldName == null) {
        break missingId;
      }

      // Every field is now non-null, as the annotations promise; a non-LinearLayout root throws
      // ClassCastException on this cast.
      return new DataItemRecordDetailListBinding((LinearLayout) rootView, tvRecordFieldAfter,
          tvRecordFieldBefore, tvRecordFieldName);
    }
    // The only route here is a break from a failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
