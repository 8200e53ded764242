/*
 * Gives callers direct access to the six label TextViews of the item_data_detail layout, whose
 * root is a LinearLayout, so they need no view lookups of their own. Both inflate overloads
 * inflate the layout and pass the new view to bind. bind checks eight child ids in a fixed order
 * and builds the binding only when all of them are found. The first absent id ends in a
 * NullPointerException that names it. An instance holds only view references and has no other
 * state.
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

public final class ItemDataDetailBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so a layout whose root is any other type
   * fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * First of six label fields, tvDataLabel1 to tvDataLabel6, each filled from the matching
   * tv_data_label_N id and never null once bind has returned.
   */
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
   * Private, so an instance exists only after bind has found every required child.
   */
  private ItemDataDetailBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLine,
      @NonNull TextView modifyDataBtn, @NonNull TextView tvDataLabel1,
      @NonNull TextView tvDataLabel2, @NonNull TextView tvDataLabel3,
      @NonNull TextView tvDataLabel4, @NonNull TextView tvDataLabel5,
      @NonNull TextView tvDataLabel6) {
    this.rootView = rootView;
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
  public static ItemDataDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false makes the inflater return the layout's own root, with layout
    // params taken from parent, rather than parent itself. With true, bind would receive the
    // parent and look for the children in the wrong tree, so attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_data_detail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a null result breaks out with id naming that view.
    // Because the checks run in the listed order, if fl_line and tv_data_label_6 were both absent,
    // only fl_line would be reported.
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

      return new ItemDataDetailBinding((LinearLayout) rootView, flLine, modifyDataBtn, tvDataLabel1,
          tvDataLabel2, tvDataLabel3, tvDataLabel4, tvDataLabel5, tvDataLabel6);
    }
    // Converts the numeric id to its resource name, of the form package:type/entry, so a missing
    // third label gives a message ending in id/tv_data_label_3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
