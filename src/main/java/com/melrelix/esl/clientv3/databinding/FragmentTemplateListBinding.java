/*
 * Wraps the template-list layout and exposes its empty-state frame, included search section,
 * template list and pull-to-refresh container. Every inflate path ends in bind. bind looks up
 * fl_empty, include_search, rv_template and srl_template in that order among the root's children
 * and throws NullPointerException naming the first one missing. The root itself must be a
 * LinearLayout.
 */
package com.melrelix.esl.clientv3.databinding;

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

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding;

public final class FragmentTemplateListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout emptyLayout;

  /**
   * Binding built from the view found under include_search, not the view itself.
   */
  @NonNull
  public final CommonIncludeSearchLayoutBinding includeSearch;

  @NonNull
  public final RecyclerView templateList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentTemplateListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout emptyLayout, @NonNull CommonIncludeSearchLayoutBinding includeSearch,
      @NonNull RecyclerView templateList, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.includeSearch = includeSearch;
    this.templateList = templateList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout root for bind, while parent, if given,
    // still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_template_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fl_empty;
      FrameLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.include_search;
      View includeSearch = ViewBindings.findChildViewById(rootView, id);
      if (includeSearch == null) {
        break missingId;
      }
      // The include is bound as soon as it is found, before rv_template and srl_template are
      // checked.
      CommonIncludeSearchLayoutBinding binding_includeSearch = CommonIncludeSearchLayoutBinding.bind(includeSearch);

      id = R.id.rv_template;
      RecyclerView templateList = ViewBindings.findChildViewById(rootView, id);
      if (templateList == null) {
        break missingId;
      }

      // If both srl_template and rv_template are missing, the message names rv_template, since it
      // is checked first.
      id = R.id.srl_template;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentTemplateListBinding((LinearLayout) rootView, emptyLayout,
          binding_includeSearch, templateList, refreshLayout);
    }
    // id still holds the failed lookup when control leaves the block, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
