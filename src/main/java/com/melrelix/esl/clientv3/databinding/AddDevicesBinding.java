/*
 * Binds the add_devices layout under a LinearLayout root. bind() resolves twelve required child
 * views by id, one of them an included layout that it turns into an
 * IncludeSearchScanGomeetingBinding, and throws naming the first one missing. Of these views,
 * btnLabel and tvIng are exposed as public fields, and the root is returned by getRoot().
 * inflate() inflates the layout unattached, optionally adds it to the parent, and delegates to
 * bind().
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class AddDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Button found at R.id.btn_label. It is set once in the constructor and is non-null whenever
   * bind() returns.
   */
  @NonNull
  public final AppCompatButton btnLabel;

  /**
   * TextView found at R.id.tv_ing. The layout also has iv_ing, which is a separate ImageView and
   * is not stored.
   */
  @NonNull
  public final TextView tvIng;

  private AddDevicesBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnLabel,
      @NonNull TextView connectDevicesTv, @NonNull ImageView ivEmptyPic, @NonNull ImageView ivIng,
      @NonNull ConstraintLayout listContentView, @NonNull LinearLayout listEmptyView,
      @NonNull LinearLayout scaningView, @NonNull IncludeSearchScanGomeetingBinding searchlayout,
      @NonNull RecyclerView tagDevicesRecyclerView,
      @NonNull SwipeRefreshLayout tagSwipeRefreshLayout, @NonNull TextView tvEmptyText,
      @NonNull TextView tvIng) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.tvIng = tvIng;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps inflate from attaching the view itself; the addView below does it
    // only on request. That call needs a non-null parent.
    View root = inflater.inflate(R.layout.add_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddDevicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiler's optimization passes.
    int id;
    // Labelled block: every failed null check breaks out with id still holding the id just
    // searched. A successful run returns from inside the block, so the throw after it is never
    // reached.
    missingId: {
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.connect_devices_tv;
      TextView connectDevicesTv = ViewBindings.findChildViewById(rootView, id);
      if (connectDevicesTv == null) {
        break missingId;
      }

      id = R.id.iv_empty_pic;
      ImageView ivEmptyPic = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyPic == null) {
        break missingId;
      }

      id = R.id.iv_ing;
      ImageView ivIng = ViewBindings.findChildViewById(rootView, id);
      if (ivIng == null) {
        break missingId;
      }

      id = R.id.list_contentView;
      ConstraintLayout listContentView = ViewBindings.findChildViewById(rootView, id);
      if (listContentView == null) {
        break missingId;
      }

      id = R.id.list_empty_view;
      LinearLayout listEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (listEmptyView == null) {
        break missingId;
      }

      id = R.id.scaning_view;
      LinearLayout scaningView = ViewBindings.findChildViewById(rootView, id);
      if (scaningView == null) {
        break missingId;
      }

      id = R.id.searchlayout;
      // The include is found as a plain View and only then converted. The constructor receives the
      // resulting binding object, not the View.
      View searchlayout = ViewBindings.findChildViewById(rootView, id);
      if (searchlayout == null) {
        break missingId;
      }
      IncludeSearchScanGomeetingBinding binding_searchlayout = IncludeSearchScanGomeetingBinding.bind(searchlayout);

      id = R.id.tag_devices_recyclerView;
      RecyclerView tagDevicesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tagDevicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.tag_swipeRefreshLayout;
      SwipeRefreshLayout tagSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_empty_text;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      id = R.id.tv_ing;
      TextView tvIng = ViewBindings.findChildViewById(rootView, id);
      if (tvIng == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. connectDevicesTv, tvEmptyText and
      // tvIng are all TextViews, so swapping two of them would still compile but would bind the
      // wrong view.
      return new AddDevicesBinding((LinearLayout) rootView, btnLabel, connectDevicesTv, ivEmptyPic,
          ivIng, listContentView, listEmptyView, scaningView, binding_searchlayout,
          tagDevicesRecyclerView, tagSwipeRefreshLayout, tvEmptyText, tvIng);
    }
    // Example: if scaning_view is absent, the block is left right after its check with id equal to
    // R.id.scaning_view. The later lookups never run, and the message names scaning_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
