/*
 * Inflates the layout_custom layout and verifies that six views sit under its LinearLayout root:
 * the img_tip image and the tv_content, tv_more, tv_set, tv_set2 and tv_title text views. The
 * inflate overloads build the root, optionally add it to a parent, and pass it to bind. bind
 * searches for the six ids in that fixed order. It returns a binding around the root when all are
 * found, and otherwise throws a NullPointerException built from the first missing id.
 */
package com.melrelix.esl.clientv3_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.ViewIds;
import resources.LayoutIds;

public final class LayoutCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutCustomBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgTip,
      @NonNull TextView tvContent, @NonNull TextView tvMore, @NonNull TextView tvSet,
      @NonNull TextView tvSet2, @NonNull TextView tvTitle) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument form with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the flag below decides, and it needs a
    // non-null parent when true.
    View root = inflater.inflate(LayoutIds.layout_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = ViewIds.img_tip;
      ImageView imgTip = ViewBindings.findChildViewById(rootView, id);
      if (imgTip == null) {
        break missingId;
      }

      id = ViewIds.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = ViewIds.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      // If tv_more and tv_set are both missing, the break happens at tv_more, so only that id
      // appears in the message.
      id = ViewIds.tv_set;
      TextView tvSet = ViewBindings.findChildViewById(rootView, id);
      if (tvSet == null) {
        break missingId;
      }

      id = ViewIds.tv_set2;
      TextView tvSet2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSet2 == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout makes this cast throw.
      return new LayoutCustomBinding((LinearLayout) rootView, imgTip, tvContent, tvMore, tvSet,
          tvSet2, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
