/*
 * Inflates or wraps the fragment_collect_devices layout and exposes four of its views: a label
 * button, a search field, a select image and the select row. inflate builds the tree and passes it
 * to bind, and bind checks seventeen child IDs in a fixed order and throws on the first one that
 * is absent. Only a fully checked layout yields a binding.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class FragmentCollectDevicesBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so the layout's top view must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from btn_label. The lookup is typed as AppCompatButton, so that ID must sit on that
   * class or a subclass for the assignment to succeed.
   */
  @NonNull
  public final AppCompatButton labelButton;

  @NonNull
  public final EditText searchInput;

  /**
   * Filled from img_select. selectLayout below comes from ll_select.
   */
  @NonNull
  public final ImageView selectImage;

  @NonNull
  public final LinearLayout selectLayout;

  /**
   * Called only from bind, once all seventeen lookups have returned non-null views. Only the root
   * and the four public fields are stored.
   */
  private FragmentCollectDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton labelButton, @NonNull TextView connectDevicesTv,
      @NonNull EditText searchInput, @NonNull ImageView selectImage,
      @NonNull LinearLayout includeSearchScan, @NonNull ImageView ivEmptyPic, @NonNull ImageView ivIng,
      @NonNull ImageView ivSearchScan, @NonNull ConstraintLayout listContentView,
      @NonNull LinearLayout listEmptyView, @NonNull LinearLayout selectLayout,
      @NonNull LinearLayout scaningView, @NonNull ImageView searchInputCleanBtn,
      @NonNull RecyclerView tagDevicesRecyclerView, @NonNull SwipeRefreshLayout tagSwipeRefreshLayout,
      @NonNull TextView tvEmptyText, @NonNull TextView tvIng) {
    this.rootView = rootView;
    this.labelButton = labelButton;
    this.searchInput = searchInput;
    this.selectImage = selectImage;
    this.selectLayout = selectLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent, so the root is left unattached and gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here whatever attachToParent says, because with true the inflater returns
    // the parent rather than the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_collect_devices, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectDevicesBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break leaves this block with id set to the ID that failed. For example, if et_search_input
    // is missing, the first two checks pass and the error names et_search_input.
    missingId: {
      id = R.id.btn_label;
      AppCompatButton labelButton = ViewBindings.findChildViewById(rootView, id);
      if (labelButton == null) {
        break missingId;
      }

      id = R.id.connect_devices_tv;
      TextView connectDevicesTv = ViewBindings.findChildViewById(rootView, id);
      if (connectDevicesTv == null) {
        break missingId;
      }

      id = R.id.et_search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.include_search_scan;
      // Here include_search_scan is taken as a LinearLayout and checked for presence only, not
      // wrapped in a nested binding.
      LinearLayout includeSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchScan == null) {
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

      id = R.id.iv_search_scan;
      ImageView ivSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchScan == null) {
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

      id = R.id.ll_select;
      LinearLayout llSelect = ViewBindings.findChildViewById(rootView, id);
      if (llSelect == null) {
        break missingId;
      }

      id = R.id.scaning_view;
      LinearLayout scaningView = ViewBindings.findChildViewById(rootView, id);
      if (scaningView == null) {
        break missingId;
      }

      id = R.id.search_input_clean_btn;
      ImageView searchInputCleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchInputCleanBtn == null) {
        break missingId;
      }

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

      // Argument order carries the renames: imgSelect becomes selectImage and llSelect becomes
      // selectLayout. The cast needs the root to be a LinearLayout.
      return new FragmentCollectDevicesBinding((LinearLayout) rootView, labelButton,
          connectDevicesTv, searchInput, imgSelect, includeSearchScan, ivEmptyPic, ivIng,
          ivSearchScan, listContentView, listEmptyView, llSelect, scaningView, searchInputCleanBtn,
          tagDevicesRecyclerView, tagSwipeRefreshLayout, tvEmptyText, tvIng);
    }
    // Reached only by a break. The resource name replaces the raw integer so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
