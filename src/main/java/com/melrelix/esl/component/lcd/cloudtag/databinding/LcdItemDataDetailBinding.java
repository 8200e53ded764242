/*
 * Binds a row inflated from lcd_item_data_detail, whose root is a LinearLayout, to typed
 * references for a FrameLayout, a modify button and six text labels. Callers either use inflate,
 * which builds the view tree and passes its root to bind, or call bind on a tree they already
 * have. The constructor is private and runs only after bind has found every child, so a finished
 * instance never holds a null view. A missing child instead ends in a NullPointerException that
 * names its id.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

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

import com.melrelix.esl.component.lcd.cloudtag.R;

public final class LcdItemDataDetailBinding implements ViewBinding {
  /**
   * Root of the tree. bind fills it by casting the view it was given, and getRoot returns it.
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

  private LcdItemDataDetailBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLine,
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

  /**
   * Passes no parent, so the root gets no parent layout params and stays detached until the caller
   * adds it somewhere.
   */
  @NonNull
  public static LcdItemDataDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LcdItemDataDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so that its layout params apply, and attaching is left to addView
    // below. Because of that, passing attachToParent as true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.lcd_item_data_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LcdItemDataDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when a break leaves this block, id holds the first child
    // that was not found. For example, if tv_data_label_3 is absent, fl_line, modify_data_btn and
    // labels 1 and 2 were found, and the error names tv_data_label_3.
    missingId: {
      id = R.id.fl_line;
      // The generic return is cast to the declared type on assignment. A view that has this id but
      // is another class therefore throws ClassCastException here instead of breaking.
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

      // Reached only when all eight lookups succeeded. rootView must itself be a LinearLayout, or
      // this cast throws ClassCastException.
      return new LcdItemDataDetailBinding((LinearLayout) rootView, flLine, modifyDataBtn,
          tvDataLabel1, tvDataLabel2, tvDataLabel3, tvDataLabel4, tvDataLabel5, tvDataLabel6);
    }
    // Turns the numeric id into its resource name so that the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
