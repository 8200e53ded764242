/*
 * Binds the item_record_detail_list layout, a LinearLayout with TextViews found by the ids
 * tv_record_field_after, tv_record_field_before and tv_record_field_name. inflate builds the tree
 * and hands it to bind, which checks the three ids and throws on the first one missing. On success
 * the three views become public final fields, and the root is returned by getRoot.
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

public final class ItemRecordDetailListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView afterText;

  @NonNull
  public final TextView beforeText;

  @NonNull
  public final TextView nameText;

  private ItemRecordDetailListBinding(@NonNull LinearLayout rootView, @NonNull TextView afterText,
      @NonNull TextView beforeText, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.afterText = afterText;
    this.beforeText = beforeText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordDetailListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Since attachToRoot is false, a parent, if given, only supplies layout params; attachToParent
    // true performs the add below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_record_detail_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordDetailListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The views are checked in the order after, before, name, so a layout missing both the
      // before and name views reports com.melrelix.esl.clientv3:id/tv_record_field_before.
      id = R.id.tv_record_field_after;
      TextView afterText = ViewBindings.findChildViewById(rootView, id);
      if (afterText == null) {
        break missingId;
      }

      id = R.id.tv_record_field_before;
      TextView beforeText = ViewBindings.findChildViewById(rootView, id);
      if (beforeText == null) {
        break missingId;
      }

      id = R.id.tv_record_field_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all three lookups succeed.
      return new ItemRecordDetailListBinding((LinearLayout) rootView, afterText, beforeText,
          nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
