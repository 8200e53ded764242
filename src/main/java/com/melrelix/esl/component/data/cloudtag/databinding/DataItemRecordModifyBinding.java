/*
 * Binds the record-modify item layout, a LinearLayout root with a FrameLayout and three TextViews.
 * Its root doubles as the clDataDetail field. inflate produces the view tree and hands it to bind,
 * which casts the root first and then resolves the four children by id. When all four are found it
 * returns a binding whose rootView and clDataDetail refer to the same object. Otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.data.cloudtag.R;

public final class DataItemRecordModifyBinding implements ViewBinding {
  /**
   * The layout root; getRoot returns it, and the same instance is also stored in clDataDetail.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind assigns the root to this field, so layout changes to this field's
   * view affect the whole item.
   */
  @NonNull
  public final LinearLayout clDataDetail;

  @NonNull
  public final FrameLayout flLine;

  @NonNull
  public final TextView tvRecordDate;

  @NonNull
  public final TextView tvRecordId;

  @NonNull
  public final TextView tvRecordResult;

  private DataItemRecordModifyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clDataDetail, @NonNull FrameLayout flLine,
      @NonNull TextView tvRecordDate, @NonNull TextView tvRecordId, @NonNull TextView tvRecordResult) {
    this.rootView = rootView;
    this.clDataDetail = clDataDetail;
    this.flLine = flLine;
    this.tvRecordDate = tvRecordDate;
    this.tvRecordId = tvRecordId;
    this.tvRecordResult = tvRecordResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataItemRecordModifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataItemRecordModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflated root, not the parent, comes back and can be cast to
    // LinearLayout in bind.
    View root = inflater.inflate(R.layout.data_item_record_modify, parent, false);
    if (attachToParent) {
      // Attachment happens only after inflation, keeping bind's input the same in both modes.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataItemRecordModifyBinding bind(@NonNull View rootView) {
    // The root view itself is the data detail container.
    LinearLayout clDataDetail = (LinearLayout) rootView;

    // Each lookup sets id first, so a missing view is reported by its id.
    int id;
    missingId: {
      id = R.id.fl_line;
      // Example: if fl_line is absent, the block exits here, and the error names fl_line even when
      // the three TextViews are also missing.
      FrameLayout flLine = ViewBindings.findChildViewById(rootView, id);
      if (flLine == null) {
        break missingId;
      }

      id = R.id.tv_record_date;
      TextView tvRecordDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordDate == null) {
        break missingId;
      }

      id = R.id.tv_record_id;
      TextView tvRecordId = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordId == null) {
        break missingId;
      }

      id = R.id.tv_record_result;
      TextView tvRecordResult = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordResult == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts yield the same object, so rootView and
      // clDataDetail are identical.
      return new DataItemRecordModifyBinding((LinearLayout) rootView, clDataDetail, flLine,
          tvRecordDate, tvRecordId, tvRecordResult);
    }
    // id still holds the failing lookup's value, and it is turned into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
