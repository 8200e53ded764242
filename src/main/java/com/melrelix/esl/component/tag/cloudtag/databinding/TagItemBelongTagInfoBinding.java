/*
 * Binds one tag-info row whose root is a SwipeMenuLayout, exposing its two LinearLayouts and five
 * TextViews. The root itself is also exposed as slideItem, so two fields point at the same view.
 * inflate creates the row detached and passes it to bind, which resolves the seven children in
 * order. If any child is missing, bind throws and names it, rather than returning a partly filled
 * binding.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.common.views.swipemenu.SwipeMenuLayout;
import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagItemBelongTagInfoBinding implements ViewBinding {
  /**
   * Same object as slideItem; getRoot returns it typed as SwipeMenuLayout.
   */
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final LinearLayout llTag;

  /**
   * Unlike the other fields, this is not found through a child lookup. bind takes it by casting
   * the root, so it is always identical to getRoot().
   */
  @NonNull
  public final SwipeMenuLayout slideItem;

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

  private TagItemBelongTagInfoBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull LinearLayout llMore, @NonNull LinearLayout llTag, @NonNull SwipeMenuLayout slideItem,
      @NonNull TextView tvDelete, @NonNull TextView tvTagMac, @NonNull TextView tvTagSize,
      @NonNull TextView tvTagState, @NonNull TextView tvTagTime) {
    this.rootView = rootView;
    this.llMore = llMore;
    this.llTag = llTag;
    this.slideItem = slideItem;
    this.tvDelete = tvDelete;
    this.tvTagMac = tvTagMac;
    this.tvTagSize = tvTagSize;
    this.tvTagState = tvTagState;
    this.tvTagTime = tvTagTime;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagItemBelongTagInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemBelongTagInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind below receives the SwipeMenuLayout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.tag_item_belong_tag_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemBelongTagInfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The seven child lookups run in field order. Whichever is first found missing is the one
    // named in the exception.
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

      // ViewBindings.findChildViewById only searches below rootView, so the root element's own id
      // could not be found that way. The view is therefore taken by casting, which throws
      // ClassCastException if the root is another type.
      SwipeMenuLayout slideItem = (SwipeMenuLayout) rootView;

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

      id = R.id.tv_tag_time;
      TextView tvTagTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTime == null) {
        break missingId;
      }

      // The root is cast a second time here, so slideItem and rootView hold the same reference.
      return new TagItemBelongTagInfoBinding((SwipeMenuLayout) rootView, llMore, llTag, slideItem,
          tvDelete, tvTagMac, tvTagSize, tvTagState, tvTagTime);
    }
    // Only ids of child views can reach this line. The root is never looked up by id, so it cannot
    // be the one reported missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
