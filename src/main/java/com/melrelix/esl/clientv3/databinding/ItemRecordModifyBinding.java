/*
 * Binds the item_record_modify layout, a LinearLayout holding a FrameLayout and three TextViews
 * for date, id and result. inflate builds the tree and passes it to bind, which casts the root
 * first and then checks four child ids in order, throwing on the first one absent. The FrameLayout
 * is required but not exposed; the three text views become public fields.
 */
package com.melrelix.esl.clientv3.databinding;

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

import com.melrelix.esl.clientv3.R;

public final class ItemRecordModifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView idText;

  @NonNull
  public final TextView resultText;

  /**
   * root and rootView receive the same object, the cast of bind's argument.
   */
  private ItemRecordModifyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull FrameLayout flLine, @NonNull TextView dateText, @NonNull TextView idText,
      @NonNull TextView resultText) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.idText = idText;
    this.resultText = resultText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; attachToParent true adds the
    // root below and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_record_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordModifyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when child views are also missing, and the missing-view message is
      // never reached.
      LinearLayout root = (LinearLayout) rootView;

      // fl_line is checked first, so a layout missing both it and the date view reports
      // com.melrelix.esl.clientv3:id/fl_line.
      id = R.id.fl_line;
      FrameLayout flLine = ViewBindings.findChildViewById(rootView, id);
      if (flLine == null) {
        break missingId;
      }

      id = R.id.tv_record_date;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tv_record_id;
      TextView idText = ViewBindings.findChildViewById(rootView, id);
      if (idText == null) {
        break missingId;
      }

      id = R.id.tv_record_result;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      return new ItemRecordModifyBinding((LinearLayout) rootView, root, flLine, dateText, idText,
          resultText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
