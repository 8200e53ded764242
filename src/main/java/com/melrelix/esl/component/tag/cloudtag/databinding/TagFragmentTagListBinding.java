/*
 * Wraps the tag list screen's inflated layout: an empty-state frame, a nested binding for an
 * included search-and-scan block, a title bar with a right-hand image and text, and a
 * swipe-refresh container with a RecyclerView. inflate creates the view tree and passes it to
 * bind, which looks up each id in order and returns a fully populated object or throws on the
 * first missing one. The included block is resolved in two steps, first as a plain view and then
 * through its own binding type.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchScanBinding;
import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagFragmentTagListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flEmpty;

  /**
   * Holds a binding object for the included layout rather than a view, so callers reach the
   * included children through this object's own fields.
   */
  @NonNull
  public final CommonIncludeSearchScanBinding includeSearchScan;

  @NonNull
  public final ImageView ivTitleRight;

  @NonNull
  public final RecyclerView rvTag;

  @NonNull
  public final SwipeRefreshLayout srlTag;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleRight;

  private TagFragmentTagListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flEmpty,
      @NonNull CommonIncludeSearchScanBinding includeSearchScan, @NonNull ImageView ivTitleRight,
      @NonNull RecyclerView rvTag, @NonNull SwipeRefreshLayout srlTag, @NonNull Toolbar toolbar,
      @NonNull TextView tvTitle, @NonNull TextView tvTitleRight) {
    this.rootView = rootView;
    this.flEmpty = flEmpty;
    this.includeSearchScan = includeSearchScan;
    this.ivTitleRight = ivTitleRight;
    this.rvTag = rvTag;
    this.srlTag = srlTag;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.tvTitleRight = tvTitleRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagFragmentTagListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout parameters only; the attachToParent flag below decides
    // whether the root is added, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.tag_fragment_tag_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagFragmentTagListBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.include_search_scan;
      // Looked up as a plain View because the include's root is wrapped in its own binding type
      // next, not stored directly.
      View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchScan == null) {
        break missingId;
      }
      // Builds the nested binding before the remaining lookups, so the include is fully resolved
      // through its own bind before the title and list views are checked.
      CommonIncludeSearchScanBinding binding_includeSearchScan = CommonIncludeSearchScanBinding.bind(includeSearchScan);

      id = R.id.iv_title_right;
      ImageView ivTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleRight == null) {
        break missingId;
      }

      id = R.id.rv_tag;
      RecyclerView rvTag = ViewBindings.findChildViewById(rootView, id);
      if (rvTag == null) {
        break missingId;
      }

      id = R.id.srl_tag;
      SwipeRefreshLayout srlTag = ViewBindings.findChildViewById(rootView, id);
      if (srlTag == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_right;
      TextView tvTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleRight == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws even after every lookup has passed.
      return new TagFragmentTagListBinding((LinearLayout) rootView, flEmpty, binding_includeSearchScan,
          ivTitleRight, rvTag, srlTag, toolbar, tvTitle, tvTitleRight);
    }
    // id still holds the lookup that failed, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
