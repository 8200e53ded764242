/*
 * Wraps a layout with one required button. inflate adds the layout's views straight into a
 * caller-supplied parent and then binds against that parent, so the parent becomes the root
 * returned by getRoot.
 */
package com.melrelix.esl.component.user.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.user.cloudtag.R;

/**
 * 底部按钮公共布局
 */
public final class UserIncludeBottomButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatButton btnBottom;

  private UserIncludeBottomButtonBinding(@NonNull View rootView, @NonNull AppCompatButton btnBottom
  ) {
    this.rootView = rootView;
    this.btnBottom = btnBottom;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UserIncludeBottomButtonBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends a missing view to the single throw below, and the message names the
    // resource of the id being looked up.
    missingId: {
      id = R.id.btn_bottom;
      AppCompatButton btnBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnBottom == null) {
        break missingId;
      }

      return new UserIncludeBottomButtonBinding((View) rootView, btnBottom);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static UserIncludeBottomButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent must fail, because the layout is inflated into it and it then serves as the
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.user_include_bottom_button, parent);
    return bind(parent);
  }
}
