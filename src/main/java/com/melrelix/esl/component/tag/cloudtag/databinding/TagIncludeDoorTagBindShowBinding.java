/*
 * Binds the door-tag bind-show layout, a LinearLayout root with two RelativeLayout containers and
 * two ImageViews, to typed fields. inflate builds the view tree and bind resolves the four
 * children in declaration order. If any child is absent, bind fails with a NullPointerException
 * that names it. A half-filled binding is never returned.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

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

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagIncludeDoorTagBindShowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgMultiple;

  @NonNull
  public final ImageView imgSingle;

  @NonNull
  public final RelativeLayout rlMultiple;

  @NonNull
  public final RelativeLayout rlSingle;

  private TagIncludeDoorTagBindShowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgMultiple, @NonNull ImageView imgSingle,
      @NonNull RelativeLayout rlMultiple, @NonNull RelativeLayout rlSingle) {
    this.rootView = rootView;
    this.imgMultiple = imgMultiple;
    this.imgSingle = imgSingle;
    this.rlMultiple = rlMultiple;
    this.rlSingle = rlSingle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagIncludeDoorTagBindShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagIncludeDoorTagBindShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached; the root is added to the parent only when asked. This means
    // bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.tag_include_door_tag_bind_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagIncludeDoorTagBindShowBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // ViewBindings.findChildViewById searches only below rootView, so an id placed on the root
    // element itself would count as missing here.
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

      // Reached only when all four lookups returned views; the root must also be a LinearLayout or
      // the cast fails.
      return new TagIncludeDoorTagBindShowBinding((LinearLayout) rootView, imgMultiple, imgSingle,
          rlMultiple, rlSingle);
    }
    // If img_single is absent, the lookup for img_multiple has already succeeded, and only
    // img_single's name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
