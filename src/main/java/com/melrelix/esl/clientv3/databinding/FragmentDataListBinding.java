/*
 * Inflates or wraps the fragment_data_list layout and exposes an empty-state container, a list,
 * its swipe-refresh wrapper and a nested binding for an included search-and-scan section. bind
 * checks four IDs in order. It hands the include's root to CommonIncludeSearchScanBinding.bind
 * before continuing, so the binding returned here carries the nested binding already built.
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
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchScanBinding;

public final class FragmentDataListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout emptyContainer;

  /**
   * Built by the included layout's own bind, so its inner views are reached through this field
   * rather than through fields of this class.
   */
  @NonNull
  public final CommonIncludeSearchScanBinding searchScanBinding;

  @NonNull
  public final RecyclerView dataList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentDataListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout emptyContainer, @NonNull CommonIncludeSearchScanBinding searchScanBinding,
      @NonNull RecyclerView dataList, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.searchScanBinding = searchScanBinding;
    this.dataList = dataList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root. Attaching, if
    // asked, happens on the next line.
    View root = inflater.inflate(R.layout.fragment_data_list, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.fl_empty;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.include_search_scan;
      // Typed as a plain View because only its subtree matters. The nested bind resolves the
      // include's own children.
      View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchScan == null) {
        break missingId;
      }
      // Runs before rv_data and srl_data are checked, so a broken include fails first. Any
      // exception the nested bind throws propagates as is, without this class's missing-ID
      // message.
      CommonIncludeSearchScanBinding searchScanBinding = CommonIncludeSearchScanBinding.bind(includeSearchScan);

      id = R.id.rv_data;
      RecyclerView dataList = ViewBindings.findChildViewById(rootView, id);
      if (dataList == null) {
        break missingId;
      }

      id = R.id.srl_data;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast requires fragment_data_list's top view to be a LinearLayout.
      return new FragmentDataListBinding((LinearLayout) rootView, emptyContainer, searchScanBinding,
          dataList, refreshLayout);
    }
    // id still holds the ID whose lookup failed, for example R.id.rv_data if the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
