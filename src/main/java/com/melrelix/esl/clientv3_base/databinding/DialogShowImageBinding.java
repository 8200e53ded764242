/*
 * Inflates the dialog_show_image layout, requires its cancel ImageView and its PhotoView to be
 * present, and keeps the LinearLayout root. Both inflate overloads end in bind. bind checks
 * btn_cancel before imgage and throws a NullPointerException carrying the resource name of the
 * first one missing.
 */
package com.melrelix.esl.clientv3_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.luck.picture.lib.photoview.PhotoView;

import resources.ViewIds;
import resources.LayoutIds;

public final class DialogShowImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogShowImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnCancel,
      @NonNull PhotoView imgage) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShowImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.dialog_show_image, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = ViewIds.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ViewIds.imgage;
      // Reached only when btn_cancel was found; if imgage is then missing, id holds ViewIds.imgage
      // when the break happens.
      PhotoView imgage = ViewBindings.findChildViewById(rootView, id);
      if (imgage == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new DialogShowImageBinding((LinearLayout) rootView, btnCancel, imgage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
