/*
 * Wraps the LCD template-list layout, and callers reach its views through the LinearLayout
 * returned by getRoot. bind still requires fl_empty, include_search, refresh_layout and rv_list
 * under the root, checked in that order. It throws NullPointerException naming the first one
 * missing. While checking, it wraps include_search in an IncludeSearchScanGomeetingBinding.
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

public final class FragmentTemplateListLcdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentTemplateListLcdBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout emptyLayout, @NonNull IncludeSearchScanGomeetingBinding includeSearch,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView listView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateListLcdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateListLcdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; when attachToParent is true it is
    // added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_template_list_lcd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateListLcdBinding bind(@NonNull View rootView) {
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
      // The include is bound right after it is found, before refresh_layout and rv_list are looked
      // up.
      IncludeSearchScanGomeetingBinding binding_includeSearch = IncludeSearchScanGomeetingBinding.bind(includeSearch);

      // With refresh_layout and rv_list both absent, the message names refresh_layout, the earlier
      // check.
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the given root is a LinearLayout.
      return new FragmentTemplateListLcdBinding((LinearLayout) rootView, emptyLayout,
          binding_includeSearch, refreshLayout, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
