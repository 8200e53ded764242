/*
 * Wraps one item_data_detail2 row, a LinearLayout containing a FrameLayout with ID fl_line and two
 * TextViews, published as modifyDataBtn and tvDataLabel1. bind confirms fl_line, modify_data_btn
 * and tv_data_label_1 in that order and throws on the first one missing. inflate routes through
 * bind.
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

public final class ItemDataDetail2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView modifyDataBtn;

  @NonNull
  public final TextView tvDataLabel1;

  private ItemDataDetail2Binding(@NonNull LinearLayout root, @NonNull FrameLayout flLine,
      @NonNull TextView modifyDataBtn, @NonNull TextView tvDataLabel1) {
    this.root = root;
    this.modifyDataBtn = modifyDataBtn;
    this.tvDataLabel1 = tvDataLabel1;
  }

  @NonNull
  public static ItemDataDetail2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the row root. attachToParent true then adds it to parent, which
    // must not be null.
    View root = inflater.inflate(R.layout.item_data_detail2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataDetail2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // fl_line is looked up first, so a layout missing it fails with fl_line named even if the
      // text views are also absent.
      id = R.id.fl_line;
      FrameLayout flLine = ViewBindings.findChildViewById(rootView, id);
      if (flLine == null) {
        break missingId;
      }

      id = R.id.modify_data_btn;
      TextView modifyDataBtn = ViewBindings.findChildViewById(rootView, id);
      if (modifyDataBtn == null) {
        break missingId;
      }

      id = R.id.tv_data_label_1;
      TextView tvDataLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDataLabel1 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found. Any other root
      // type throws ClassCastException.
      return new ItemDataDetail2Binding((LinearLayout) rootView, flLine, modifyDataBtn,
          tvDataLabel1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemDataDetail2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
