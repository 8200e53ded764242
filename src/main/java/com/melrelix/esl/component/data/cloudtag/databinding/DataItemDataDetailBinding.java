/*
 * Binds the data_item_data_detail layout, a LinearLayout root with a line frame, a modify button
 * typed as a TextView and six numbered labels. Both inflate overloads route to bind, which checks
 * the eight children in declaration order and builds the binding only when every one is present. A
 * missing child stops the search at once and produces a NullPointerException naming that view, so
 * views later in the order are not checked.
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

public final class DataItemDataDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flLine;

  @NonNull
  public final TextView modifyDataBtn;

  @NonNull
  public final TextView tvDataLabel1;

  @NonNull
  public final TextView tvDataLabel2;

  @NonNull
  public final TextView tvDataLabel3;

  @NonNull
  public final TextView tvDataLabel4;

  @NonNull
  public final TextView tvDataLabel5;

  @NonNull
  public final TextView tvDataLabel6;

  /**
   * The constructor is private, so instances come only from bind, which only reaches it after
   * every lookup returned a non-null view.
   */
  private DataItemDataDetailBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLine,
      @NonNull TextView modifyDataBtn, @NonNull TextView tvDataLabel1,
      @NonNull TextView tvDataLabel2, @NonNull TextView tvDataLabel3,
      @NonNull TextView tvDataLabel4, @NonNull TextView tvDataLabel5, @NonNull TextView tvDataLabel6) {
    this.rootView = rootView;
    this.flLine = flLine;
    this.modifyDataBtn = modifyDataBtn;
    this.tvDataLabel1 = tvDataLabel1;
    this.tvDataLabel2 = tvDataLabel2;
    this.tvDataLabel3 = tvDataLabel3;
    this.tvDataLabel4 = tvDataLabel4;
    this.tvDataLabel5 = tvDataLabel5;
    this.tvDataLabel6 = tvDataLabel6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataItemDataDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataItemDataDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the call returns the item root rather than parent, and parent only
    // contributes layout parameters. attachToParent true adds the root by hand and then requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.data_item_data_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataItemDataDetailBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // Example: if tv_data_label_1 through tv_data_label_3 exist but tv_data_label_4 does not, id
    // is R.id.tv_data_label_4 at the break. The message names that id even if tv_data_label_5 and
    // tv_data_label_6 are missing too.
    missingId: {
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

      id = R.id.tv_data_label_2;
      TextView tvDataLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDataLabel2 == null) {
        break missingId;
      }

      id = R.id.tv_data_label_3;
      TextView tvDataLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDataLabel3 == null) {
        break missingId;
      }

      id = R.id.tv_data_label_4;
      TextView tvDataLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (tvDataLabel4 == null) {
        break missingId;
      }

      id = R.id.tv_data_label_5;
      TextView tvDataLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (tvDataLabel5 == null) {
        break missingId;
      }

      id = R.id.tv_data_label_6;
      TextView tvDataLabel6 = ViewBindings.findChildViewById(rootView, id);
      if (tvDataLabel6 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; binding any other view type fails
      // here with ClassCastException after all lookups succeed.
      return new DataItemDataDetailBinding((LinearLayout) rootView, flLine, modifyDataBtn,
          tvDataLabel1, tvDataLabel2, tvDataLabel3, tvDataLabel4, tvDataLabel5, tvDataLabel6);
    }
    // getResourceName resolves the int id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
