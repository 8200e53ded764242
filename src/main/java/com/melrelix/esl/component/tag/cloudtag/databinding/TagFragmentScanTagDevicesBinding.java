/*
 * Binds the tag_fragment_scan_tag_devices layout: inflate builds the tree and passes its root to
 * bind, which looks up eleven children by id, among them a RecyclerView, a SwipeRefreshLayout, a
 * Guideline and an included search section. The included section is not stored as a raw view but
 * wrapped in its own CommonIncludeSearchScanBinding, so its children are reached through that
 * nested binding. Construction is private and all-or-nothing: bind returns a fully populated
 * object or throws with the name of the first id it could not find.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchScanBinding;
import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagFragmentScanTagDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView connectDevicesTv;

  @NonNull
  public final Guideline guideline;

  /**
   * Holds the nested binding for the include, not the include's root view, built from that root
   * inside bind.
   */
  @NonNull
  public final CommonIncludeSearchScanBinding includeSearchScan;

  @NonNull
  public final ImageView ivEmptyPic;

  @NonNull
  public final ConstraintLayout listContentView;

  @NonNull
  public final LinearLayout listEmptyView;

  @NonNull
  public final LinearLayout scaningView;

  @NonNull
  public final RecyclerView tagDevicesRecyclerView;

  @NonNull
  public final SwipeRefreshLayout tagSwipeRefreshLayout;

  @NonNull
  public final ConstraintLayout tagsView;

  @NonNull
  public final TextView tvEmptyText;

  private TagFragmentScanTagDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView connectDevicesTv, @NonNull Guideline guideline,
      @NonNull CommonIncludeSearchScanBinding includeSearchScan, @NonNull ImageView ivEmptyPic,
      @NonNull ConstraintLayout listContentView, @NonNull LinearLayout listEmptyView,
      @NonNull LinearLayout scaningView, @NonNull RecyclerView tagDevicesRecyclerView,
      @NonNull SwipeRefreshLayout tagSwipeRefreshLayout, @NonNull ConstraintLayout tagsView,
      @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
    this.connectDevicesTv = connectDevicesTv;
    this.guideline = guideline;
    this.includeSearchScan = includeSearchScan;
    this.ivEmptyPic = ivEmptyPic;
    this.listContentView = listContentView;
    this.listEmptyView = listEmptyView;
    this.scaningView = scaningView;
    this.tagDevicesRecyclerView = tagDevicesRecyclerView;
    this.tagSwipeRefreshLayout = tagSwipeRefreshLayout;
    this.tagsView = tagsView;
    this.tvEmptyText = tvEmptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagFragmentScanTagDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root receives no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentScanTagDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps layout params from a supplied parent
    // while attaching only when asked; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.tag_fragment_scan_tag_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagFragmentScanTagDevicesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Breaking out of this block skips the constructor and lands on the error path, where id names
    // the lookup that failed.
    missingId: {
      id = R.id.connect_devices_tv;
      TextView connectDevicesTv = ViewBindings.findChildViewById(rootView, id);
      if (connectDevicesTv == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.include_search_scan;
      // The include is fetched as a plain View, since only its presence matters here; the typed
      // wrapper is created right after the null check.
      View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchScan == null) {
        break missingId;
      }
      // Wrapping happens before the later lookups, so any failure inside
      // CommonIncludeSearchScanBinding.bind would propagate from here, ahead of checks for the
      // remaining ids.
      CommonIncludeSearchScanBinding binding_includeSearchScan = CommonIncludeSearchScanBinding.bind(includeSearchScan);

      id = R.id.iv_empty_pic;
      ImageView ivEmptyPic = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyPic == null) {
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

      id = R.id.tags_view;
      ConstraintLayout tagsView = ViewBindings.findChildViewById(rootView, id);
      if (tagsView == null) {
        break missingId;
      }

      id = R.id.tv_empty_text;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the nested binding is passed instead of the
      // include view.
      return new TagFragmentScanTagDevicesBinding((LinearLayout) rootView, connectDevicesTv,
          guideline, binding_includeSearchScan, ivEmptyPic, listContentView, listEmptyView,
          scaningView, tagDevicesRecyclerView, tagSwipeRefreshLayout, tagsView, tvEmptyText);
    }
    // For example, if connect_devices_tv and guideline resolve but include_search_scan is absent,
    // id still holds R.id.include_search_scan, the nested bind is never called, and the message
    // carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
