/*
 * Binds the fragment_lcd_unbind layout, a LinearLayout root holding a button and a LinearLayout
 * content container. inflate inflates the layout, attaches it to the parent only on request and
 * hands it to bind. bind checks the two ids in order and throws a NullPointerException naming the
 * first one that is absent.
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

public final class FragmentLcdUnbindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatButton btnTagUnbind;

  @NonNull
  public final LinearLayout llContent;

  private FragmentLcdUnbindBinding(@NonNull LinearLayout root,
      @NonNull AppCompatButton btnTagUnbind, @NonNull LinearLayout llContent) {
    this.root = root;
    this.btnTagUnbind = btnTagUnbind;
    this.llContent = llContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLcdUnbindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLcdUnbindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given for layout params only; when attachToParent is true it must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_lcd_unbind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLcdUnbindBinding bind(@NonNull View rootView) {
    int id;
    // If btn_tag_unbind is absent the block ends before ll_content is looked up, so only the first
    // missing id is reported.
    missingId: {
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

      // The cast requires the layout root to be a LinearLayout.
      return new FragmentLcdUnbindBinding((LinearLayout) rootView, btnTagUnbind, llContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
