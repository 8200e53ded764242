/*
 * Binds the views of the dialog_policy layout: inflate builds the view tree and hands it to bind,
 * which looks up four TextViews by id and stores them, with the root, in final fields. Callers
 * reach the title, message and two button views through the public fields and the whole tree
 * through getRoot.
 */
package com.melrelix.esl.component.login.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.login.cloudtag.R;

public final class DialogPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDialogBtnCancel;

  @NonNull
  public final TextView tvDialogBtnOk;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogPolicyBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDialogBtnCancel,
      @NonNull TextView tvDialogBtnOk, @NonNull TextView tvDialogMessage,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.tvDialogBtnCancel = tvDialogBtnCancel;
    this.tvDialogBtnOk = tvDialogBtnOk;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root; attaching happens
    // separately below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPolicyBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id".
    int id;
    // Views are looked up in a fixed order, and the first one not found ends the search, so with
    // both the message and title missing the exception names only tv_dialog_message.
    missingId: {
      id = R.id.tv_dialog_btn_cancel;
      TextView tvDialogBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogBtnCancel == null) {
        break missingId;
      }

      id = R.id.tv_dialog_btn_ok;
      TextView tvDialogBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogBtnOk == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a LinearLayout; any other type throws
      // ClassCastException here.
      return new DialogPolicyBinding((LinearLayout) rootView, tvDialogBtnCancel, tvDialogBtnOk,
          tvDialogMessage, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
