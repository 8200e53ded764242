/*
 * Wraps the new template list layout, exposing an empty-state frame, a nested binding for an
 * included search block, a swipe-refresh container and the RecyclerView. Callers inflate it or
 * bind an existing tree; bind checks the four required ids in order and wraps the included view in
 * its own binding type. Any missing id stops construction with an exception naming it, so each
 * public field is non-null on a returned instance.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagFragmentTemplateListNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flEmpty;

  /**
   * A binding for the included layout, not a view; its children are reached through this object's
   * own fields.
   */
  @NonNull
  public final TagIncludeSearchScanGomeetingBinding includeSearch;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvList;

  private TagFragmentTemplateListNewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flEmpty, @NonNull TagIncludeSearchScanGomeetingBinding includeSearch,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.flEmpty = flEmpty;
    this.includeSearch = includeSearch;
    this.refreshLayout = refreshLayout;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagFragmentTemplateListNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentTemplateListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tag_fragment_template_list_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagFragmentTemplateListNewBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.include_search;
      // The include is first found as a plain View, since the next step wraps it in its own
      // binding type.
      View includeSearch = ViewBindings.findChildViewById(rootView, id);
      if (includeSearch == null) {
        break missingId;
      }
      // Wrapping happens right after the lookup, before refresh_layout and rv_list are checked, so
      // the include's own binding is built even if a later lookup in this method then fails.
      TagIncludeSearchScanGomeetingBinding binding_includeSearch = TagIncludeSearchScanGomeetingBinding.bind(includeSearch);

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // Requires rootView to be a LinearLayout; any other root type throws here after all four
      // lookups passed.
      return new TagFragmentTemplateListNewBinding((LinearLayout) rootView, flEmpty,
          binding_includeSearch, refreshLayout, rvList);
    }
    // id holds the lookup that failed, so the message names that one view, such as rv_list when
    // only the list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
