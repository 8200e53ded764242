/*
 * Wraps the tag-list layout, whose root must be a LinearLayout, and exposes its empty-state frame,
 * included search-and-scan section, list and pull-to-refresh container as final fields. Both
 * inflate overloads end in bind, which can also be called with an already inflated root. bind
 * checks eight ids in a fixed order and throws NullPointerException naming the first id it cannot
 * find. A binding is only built once every lookup has succeeded, so none of its fields is null.
 */
package com.melrelix.esl.clientv3.databinding;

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

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchScanBinding;

public final class FragmentTagListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout emptyLayout;

  @NonNull
  public final CommonIncludeSearchScanBinding includeSearchScan;

  @NonNull
  public final RecyclerView tagList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Called only from bind after all eight lookups succeeded, so every argument is non-null.
   */
  private FragmentTagListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout emptyLayout,
      @NonNull CommonIncludeSearchScanBinding includeSearchScan,
      @NonNull ImageView ivTitleRight, @NonNull RecyclerView tagList,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull Toolbar toolbar,
      @NonNull TextView tvTitle, @NonNull TextView tvTitleRight) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.includeSearchScan = includeSearchScan;
    this.tagList = tagList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTagListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static FragmentTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the call returns the layout's own root rather than parent, which is
    // what bind needs; passing parent still lets the inflater create layout params for it.
    View root = inflater.inflate(R.layout.fragment_tag_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search the children of rootView, not rootView itself, and rootView must be a
   * LinearLayout or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static FragmentTagListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Check order decides the report: if both fl_empty and rv_tag are absent, the message names
    // fl_empty.
    missingId: {
      id = R.id.fl_empty;
      FrameLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.include_search_scan;
      View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchScan == null) {
        break missingId;
      }
      // The include is wrapped in its own binding before the remaining ids are checked.
      CommonIncludeSearchScanBinding binding_includeSearchScan = CommonIncludeSearchScanBinding.bind(includeSearchScan);

      id = R.id.iv_title_right;
      ImageView ivTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleRight == null) {
        break missingId;
      }

      id = R.id.rv_tag;
      RecyclerView tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      id = R.id.srl_tag;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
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

      return new FragmentTagListBinding((LinearLayout) rootView, emptyLayout,
          binding_includeSearchScan, ivTitleRight, tagList, refreshLayout, toolbar, tvTitle,
          tvTitleRight);
    }
    // Reached only by a break, so id holds the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
