/*
 * Wraps one item_belong_tag_info row whose root is a SwipeMenuLayout, exposing the ll_tag
 * container and five TextViews, including tv_delete. bind checks seven child IDs in order and
 * casts the root partway through. inflate builds the row and calls bind.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.clientv3.swipemenu.SwipeMenuLayout;

public final class ItemBelongTagInfoBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout root;

  /**
   * Each public field is assigned once in the constructor from a non-null lookup result, so all
   * six are non-null on a constructed binding.
   */
  @NonNull
  public final LinearLayout llTag;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvTagMac;

  @NonNull
  public final TextView tvTagSize;

  @NonNull
  public final TextView tvTagState;

  @NonNull
  public final TextView tvTagTime;

  /**
   * swipeMenuLayout receives the same object as root, because bind obtains both from rootView.
   */
  private ItemBelongTagInfoBinding(@NonNull SwipeMenuLayout root, @NonNull LinearLayout llMore,
      @NonNull LinearLayout llTag, @NonNull SwipeMenuLayout swipeMenuLayout,
      @NonNull TextView tvDelete, @NonNull TextView tvTagMac, @NonNull TextView tvTagSize,
      @NonNull TextView tvTagState, @NonNull TextView tvTagTime) {
    this.root = root;
    this.llTag = llTag;
    this.tvDelete = tvDelete;
    this.tvTagMac = tvTagMac;
    this.tvTagSize = tvTagSize;
    this.tvTagState = tvTagState;
    this.tvTagTime = tvTagTime;
  }

  @NonNull
  public static ItemBelongTagInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is the SwipeMenuLayout root itself. attachToParent
    // true then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_belong_tag_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBelongTagInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_more;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.ll_tag;
      LinearLayout llTag = ViewBindings.findChildViewById(rootView, id);
      if (llTag == null) {
        break missingId;
      }

      // The root cast sits between the ll_tag and tv_delete lookups. A missing ll_more or ll_tag
      // is therefore reported by name before a wrong root type raises ClassCastException, while a
      // wrong root hides any missing tv_ view.
      SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) rootView;

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_tag_mac;
      TextView tvTagMac = ViewBindings.findChildViewById(rootView, id);
      if (tvTagMac == null) {
        break missingId;
      }

      id = R.id.tv_tag_size;
      TextView tvTagSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTagSize == null) {
        break missingId;
      }

      id = R.id.tv_tag_state;
      TextView tvTagState = ViewBindings.findChildViewById(rootView, id);
      if (tvTagState == null) {
        break missingId;
      }

      // This is the last check. If only tv_tag_time is missing, the six earlier lookups pass, id
      // holds R.id.tv_tag_time at the break, and the exception message names it.
      id = R.id.tv_tag_time;
      TextView tvTagTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTime == null) {
        break missingId;
      }

      return new ItemBelongTagInfoBinding((SwipeMenuLayout) rootView, llMore, llTag,
          swipeMenuLayout, tvDelete, tvTagMac, tvTagSize, tvTagState, tvTagTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemBelongTagInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public SwipeMenuLayout getRoot() {
    return root;
  }
}
