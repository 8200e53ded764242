/*
 * Binds the fragment_lcd_list layout. inflate inflates it, and bind resolves each required child
 * id in turn, returning an instance only when all of them exist. Only the root, the button and the
 * included search-scan section are exposed, and the included section is held as its own binding
 * object. The first id not found stops the search and is reported by resource name in a
 * NullPointerException.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchScanBinding;

public final class FragmentLcdListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatButton btnLabel;

  /**
   * Wraps the include_search_scan child through the common tag module's binding, so its inner
   * views are reached through that object.
   */
  @NonNull
  public final CommonIncludeSearchScanBinding includeSearchScan;

  private FragmentLcdListBinding(@NonNull LinearLayout root, @NonNull AppCompatButton btnLabel,
      @NonNull FrameLayout flEmpty, @NonNull CommonIncludeSearchScanBinding includeSearchScan,
      @NonNull ImageView ivTitleRight, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView rvList, @NonNull Toolbar toolbar, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleRight) {
    this.root = root;
    this.btnLabel = btnLabel;
    this.includeSearchScan = includeSearchScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLcdListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating without a container: the root gets no parent layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLcdListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the root's layout params here; adding the root to it happens in the
    // next step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_lcd_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLcdListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, which is the alphabetical order of the id names. The first
    // null breaks out with id still set to that view's id, so a layout lacking rv_list fails with
    // R.id.rv_list even if later views are also absent.
    missingId: {
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.include_search_scan;
      View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchScan == null) {
        break missingId;
      }
      // The found view is turned into a CommonIncludeSearchScanBinding before the next lookup.
      CommonIncludeSearchScanBinding binding_includeSearchScan = CommonIncludeSearchScanBinding.bind(includeSearchScan);

      id = R.id.iv_title_right;
      ImageView ivTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleRight == null) {
        break missingId;
      }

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

      // Reached only if all nine child lookups succeeded; the cast requires the root to be a
      // LinearLayout.
      return new FragmentLcdListBinding((LinearLayout) rootView, btnLabel, flEmpty,
          binding_includeSearchScan, ivTitleRight, refreshLayout, rvList, toolbar, tvTitle,
          tvTitleRight);
    }
    // getResourceName gives the readable name for the message, and would itself throw
    // Resources.NotFoundException if the id were not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
