/*
 * Holds direct references to the views of the tag_item_data_detail layout: a FrameLayout, a
 * TextView with ID modify_data_btn and six label TextViews, all under a LinearLayout root. Both
 * inflate overloads end in bind, and bind is the only caller of the private constructor. It looks
 * up each required child by ID in a fixed order and stops at the first one that is absent,
 * throwing with that ID's resource name. Once built, the references never change.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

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

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagItemDataDetailBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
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
   * Private, so an instance exists only after bind has found every view non-null.
   */
  private TagItemDataDetailBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLine,
      @NonNull TextView modifyDataBtn, @NonNull TextView tvDataLabel1,
      @NonNull TextView tvDataLabel2, @NonNull TextView tvDataLabel3,
      @NonNull TextView tvDataLabel4, @NonNull TextView tvDataLabel5,
      @NonNull TextView tvDataLabel6) {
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
  public static TagItemDataDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemDataDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while the fixed false
    // keeps it from attaching; attaching is done below instead. With attachToParent true, parent
    // must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.tag_item_data_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemDataDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Each step stores the ID in id before the lookup, so after a break id still names the view
    // that was not found. For example, if fl_line is found but modify_data_btn is not, the checks
    // stop there and the six labels are never looked up.
    missingId: {
      id = R.id.fl_line;
      // findChildViewById returns null when nothing below rootView has the ID. Its result is cast
      // to the declared type, so a view with the right ID but a different class throws
      // ClassCastException here rather than breaking out.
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

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // root view is not a LinearLayout.
      return new TagItemDataDetailBinding((LinearLayout) rootView, flLine, modifyDataBtn,
          tvDataLabel1, tvDataLabel2, tvDataLabel3, tvDataLabel4, tvDataLabel5, tvDataLabel6);
    }
    // getResourceName returns the package:type/entry form, so in the example above the message
    // ends with :id/modify_data_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
