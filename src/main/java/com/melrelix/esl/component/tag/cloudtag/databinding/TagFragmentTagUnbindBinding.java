/*
 * Wraps the tag unbind screen's layout, exposing a content container and an unbind button. inflate
 * creates the tree and bind checks the two required ids before building the object, throwing with
 * the missing id's resource name if either is absent.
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

public final class TagFragmentTagUnbindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The button whose handling the caller wires up; this class only exposes it.
   */
  @NonNull
  public final AppCompatButton btnTagUnbind;

  @NonNull
  public final LinearLayout llContent;

  private TagFragmentTagUnbindBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnTagUnbind, @NonNull LinearLayout llContent) {
    this.rootView = rootView;
    this.btnTagUnbind = btnTagUnbind;
    this.llContent = llContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagFragmentTagUnbindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentTagUnbindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tag_fragment_tag_unbind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagFragmentTagUnbindBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // The button is looked up first, so if both views were missing the error would name
      // btn_tag_unbind.
      id = R.id.btn_tag_unbind;
      AppCompatButton btnTagUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnTagUnbind == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout, otherwise this cast throws a
      // ClassCastException.
      return new TagFragmentTagUnbindBinding((LinearLayout) rootView, btnTagUnbind, llContent);
    }
    // Only reached after a failed lookup, with id holding the resource that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
