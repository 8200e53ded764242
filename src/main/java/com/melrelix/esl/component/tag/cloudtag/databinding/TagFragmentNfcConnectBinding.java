/*
 * Gives typed access to the five required views of the tag_fragment_nfc_connect layout: three
 * AppCompatButtons and two LinearLayouts. inflate produces the view tree and hands it to bind.
 * bind finds each id under the root in a fixed order and either builds the instance or throws with
 * the first missing id's resource name.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagFragmentNfcConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnBrush;

  @NonNull
  public final AppCompatButton btnSlice;

  @NonNull
  public final AppCompatButton btnUnbind;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llTips;

  /**
   * Private so that instances come only from bind, once each of the five views has passed its null
   * check.
   */
  private TagFragmentNfcConnectBinding(@NonNull LinearLayout rootView,
                                       @NonNull AppCompatButton btnBrush, @NonNull AppCompatButton btnSlice,
                                       @NonNull AppCompatButton btnUnbind, @NonNull LinearLayout llButtons,
                                       @NonNull LinearLayout llTips) {
    this.rootView = rootView;
    this.btnBrush = btnBrush;
    this.btnSlice = btnSlice;
    this.btnUnbind = btnUnbind;
    this.llButtons = llButtons;
    this.llTips = llTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagFragmentNfcConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentNfcConnectBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand; attachToParent true requires a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.tag_fragment_nfc_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static TagFragmentNfcConnectBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which names it in the error below.
    int id;
    missingId: {
      // Each id is assigned before its lookup so a break leaves it naming the missing view; if
      // btn_brush is absent, id holds R.id.btn_brush at the throw and the four later ids are never
      // checked.
      id = R.id.btn_brush;
      AppCompatButton btnBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnBrush == null) {
        break missingId;
      }

      id = R.id.btn_slice;
      AppCompatButton btnSlice = ViewBindings.findChildViewById(rootView, id);
      if (btnSlice == null) {
        break missingId;
      }

      id = R.id.btn_unbind;
      AppCompatButton btnUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnUnbind == null) {
        break missingId;
      }

      id = R.id.ll_buttons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.ll_tips;
      LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
      if (llTips == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root class throws
      // ClassCastException here.
      return new TagFragmentNfcConnectBinding((LinearLayout) rootView, btnBrush, btnSlice, btnUnbind,
              llButtons, llTips);
    }
    // getResourceName turns the numeric id into its package:id/name form so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
