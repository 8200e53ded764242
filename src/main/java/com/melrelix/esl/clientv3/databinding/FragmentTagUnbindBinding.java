/*
 * Wraps the tag-unbind layout, a LinearLayout root holding an unbind button and a content layout,
 * and exposes both as final fields. The inflate overloads inflate the layout without attaching it
 * and then pass it to bind. They add it to parent first when asked. bind checks btn_tag_unbind and
 * then ll_content and throws NullPointerException naming the first id it does not find.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentTagUnbindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton unbindButton;

  @NonNull
  public final LinearLayout contentLayout;

  private FragmentTagUnbindBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton unbindButton, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.unbindButton = unbindButton;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTagUnbindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagUnbindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the result is the layout root that bind expects; addView then attaches
    // it on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tag_unbind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTagUnbindBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // If both ids are absent, the message names btn_tag_unbind because it is checked first.
    missingId: {
      id = R.id.btn_tag_unbind;
      AppCompatButton unbindButton = ViewBindings.findChildViewById(rootView, id);
      if (unbindButton == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a LinearLayout.
      return new FragmentTagUnbindBinding((LinearLayout) rootView, unbindButton, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
