/*
 * Binds a view that must contain a child with ID btn_bottom, and exposes that view through
 * getRoot(). Only bind is offered, so the caller supplies a view that is already inflated.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class IncludeBottomButtonBinding implements ViewBinding {
  @NonNull
  private final View root;

  private IncludeBottomButtonBinding(@NonNull View root, @NonNull AppCompatButton btnBottom) {
    this.root = root;
  }

  @NonNull
  public static IncludeBottomButtonBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the labelled block keeps the failing ID in id. The code after the block
    // turns that ID into a readable resource name for the exception, so a missing btn_bottom is
    // reported by name instead of causing a null return.
    missingId: {
      AppCompatButton btnBottom = ViewBindings.findChildViewById(rootView, R.id.btn_bottom);
      if (btnBottom == null) {
        id = R.id.btn_bottom;
        break missingId;
      }

      return new IncludeBottomButtonBinding(rootView, btnBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  @Override
  public View getRoot() {
    return root;
  }
}
