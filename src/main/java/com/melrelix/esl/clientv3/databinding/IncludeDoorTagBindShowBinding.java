/*
 * Wraps the include_door_tag_bind_show layout, a LinearLayout root holding two ImageView and two
 * RelativeLayout children. inflate builds the tree and delegates to bind, which checks the four
 * child IDs in order and throws on the first one absent. The one-argument inflate inflates without
 * a parent, and callers reach the tree through getRoot().
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class IncludeDoorTagBindShowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  private IncludeDoorTagBindShowBinding(@NonNull LinearLayout root,
      @NonNull ImageView imgMultiple, @NonNull ImageView imgSingle,
      @NonNull RelativeLayout rlMultiple, @NonNull RelativeLayout rlSingle) {
    this.root = root;
  }

  @NonNull
  public static IncludeDoorTagBindShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root rather than parent. Because
    // the view is attached by hand afterwards, attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.include_door_tag_bind_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeDoorTagBindShowBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it naming the missing view. For example,
    // if img_single is absent, img_multiple has passed and id still holds R.id.img_single when the
    // block is left.
    missingId: {
      id = R.id.img_multiple;
      ImageView imgMultiple = ViewBindings.findChildViewById(rootView, id);
      if (imgMultiple == null) {
        break missingId;
      }

      id = R.id.img_single;
      ImageView imgSingle = ViewBindings.findChildViewById(rootView, id);
      if (imgSingle == null) {
        break missingId;
      }

      id = R.id.rl_multiple;
      RelativeLayout rlMultiple = ViewBindings.findChildViewById(rootView, id);
      if (rlMultiple == null) {
        break missingId;
      }

      id = R.id.rl_single;
      RelativeLayout rlSingle = ViewBindings.findChildViewById(rootView, id);
      if (rlSingle == null) {
        break missingId;
      }

      return new IncludeDoorTagBindShowBinding((LinearLayout) rootView, imgMultiple, imgSingle,
          rlMultiple, rlSingle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IncludeDoorTagBindShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
